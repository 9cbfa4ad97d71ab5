// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagFrameProvider;
import com.talnoro.utils.BinaryLoader;

import javax.swing.JComponent;

public interface FieldActionComponentFactory {
    JComponent create(Object source, FieldAction fieldAction, TagDataStore tagDataStore, TagFrameProvider tagFrameProvider,
            BinaryLoader binaryLoader, Object context, String baseDir);
}
