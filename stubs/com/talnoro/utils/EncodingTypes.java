// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.utils;

public final class EncodingTypes {
    private EncodingTypes() {
    }

    /** The byte order marks, the four-byte UTF-32LE mark before the UTF-16LE mark it starts with. */
    public enum EncodingType {
        UTF_32BE(0x00, 0x00, 0xFE, 0xFF), UTF_32LE(0xFF, 0xFE, 0x00, 0x00), UTF_8(0xEF, 0xBB, 0xBF),
        UTF_16BE(0xFE, 0xFF), UTF_16LE(0xFF, 0xFE);

        private final int[] bom;

        EncodingType(int... bom) {
            this.bom = bom;
        }

        public int getBOMLength() {
            return bom.length;
        }

        boolean startsWithBom(byte[] bytes) {
            if (bytes.length < bom.length) {
                return false;
            }
            for (int i = 0; i < bom.length; i++) {
                if ((bytes[i] & 0xFF) != bom[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    /** The encoding named by the byte order mark the bytes start with, or null. */
    public static EncodingType getBomEncoding(byte[] bytes) {
        for (EncodingType type : EncodingType.values()) {
            if (type.startsWithBom(bytes)) {
                return type;
            }
        }
        return null;
    }
}
