package app.util3;

/**
 * Byte array helpers.
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtils() {
    }

    /**
     * Lower-case hex, two digits a byte: {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String toHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
