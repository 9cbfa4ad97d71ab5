package com.talnoro.json.mimetypes;

import com.talnoro.utils.EncodingTypes;
import com.talnoro.utils.http.mimetypes.ContentTypeEncodingMatcher;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.mail.internet.ContentType;

public class ApplicationJsonEncodingMatcher implements ContentTypeEncodingMatcher {

	/**
	 * Byte patterns of the leading bytes of JSON text per encoding.
	 */
	private enum JsonEncodingBytePattern implements Predicate<byte[]> {
		/**
		 * Patterns are mutually exclusive, so order does not change the result. For example, "{\""
		 * in UTF-16LE is 7B 00 22 00, and "{" in UTF-32LE is 7B 00 00 00.
		 */
		JSON_UTF8_PATTERN("UTF-8", Arrays.asList(nonZero(), nonZero())),
		JSON_UTF16BE_PATTERN("UTF-16BE", Arrays.asList(isZero(), nonZero(), isZero(), nonZero())),
		JSON_UTF16LE_PATTERN("UTF-16LE", Arrays.asList(nonZero(), isZero(), nonZero(), isZero())),
		JSON_UTF32BE_PATTERN("UTF-32BE", Arrays.asList(isZero(), isZero(), isZero(), nonZero())),
		JSON_UTF32LE_PATTERN("UTF-32LE", Arrays.asList(nonZero(), isZero(), isZero(), isZero()));

		private final List<Predicate<Byte>> pattern;
		private final String encoding;

		private JsonEncodingBytePattern(final String encoding, final List<Predicate<Byte>> pattern) {
			this.encoding = encoding;
			this.pattern = pattern;
		}

		@Override
		public boolean test(final byte[] bytes) {
			// Content shorter than the pattern never matches, so a one-byte body gets no encoding.
			if (bytes.length < pattern.size()) {
				return false;
			}
			for (int i = 0; i < pattern.size(); i++) {
				if (!pattern.get(i).test(bytes[i])) {
					return false;
				}
			}
			return true;
		}

		public String getEncoding() {
			return encoding;
		}

		private static Predicate<Byte> isZero() {
			return b -> b == 0;
		}

		private static Predicate<Byte> nonZero() {
			return b -> b != 0;
		}

		/**
		 * Returns null when nothing fits, including empty content.
		 */
		public static String match(final byte[] bytes) {
			for (final JsonEncodingBytePattern p : values()) {
				if (p.test(bytes)) {
					return p.getEncoding();
				}
			}
			return null;
		}
	}

	/**
	 * Only the base type is compared, ignoring case; parameters such as charset play no part.
	 */
	public boolean matches(final ContentType contentType) {
		return contentType.getBaseType().equalsIgnoreCase("application/json");
	}

	/**
	 * JSON supports any encoding as long as the first two characters are ASCII.
	 * This method assumes that the JSON is correct and dynamically determines
	 * the encoding from the byte pattern. It does <b>not</b> use the charset
	 * parameter from the Content-Type procured by
	 * {@link #matches(ContentType)}.
	 */
	public String getEncoding(byte[] content) {
		if (content == null) {
			return null;
		}
		// A byte order mark would upset the zero/non-zero layout, so it is removed first; the
		// UTF-8 mark EF BB BF would otherwise sit where the JSON text starts.
		content = stripBOM(content);
		return JsonEncodingBytePattern.match(content);
	}

	public String getDefaultEncoding() {
		return StandardCharsets.UTF_8.name();
	}
	
	private static byte[] stripBOM(final byte[] content) {
		final EncodingTypes.EncodingType encoding  = EncodingTypes.getBomEncoding(content);
		
		if (encoding == null) {
			return content;
		}
		
		return Arrays.copyOfRange(content, encoding.getBOMLength(), content.length);
	}
}
