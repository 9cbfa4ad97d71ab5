// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.utils.http.mimetypes;

import javax.mail.internet.ContentType;

public interface ContentTypeEncodingMatcher {
    boolean matches(ContentType contentType);

    String getEncoding(byte[] content);

    String getDefaultEncoding();
}
