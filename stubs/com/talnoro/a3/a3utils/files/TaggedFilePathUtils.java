// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.a3.a3utils.files;

/** Outside the host there is no project, so a path stays as it is and has no project-relative part. */
public final class TaggedFilePathUtils {
    private TaggedFilePathUtils() {
    }

    public static String asProjectPath(String path) {
        return path;
    }

    public static String getTaggedProjectRelativePathPortion(String path) {
        return null;
    }
}
