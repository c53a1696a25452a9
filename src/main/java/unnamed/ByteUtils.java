/*
 * Static helpers that decode big-endian unsigned 16- and 32-bit values from a byte array; the
 * 32-bit form returns a long so values of 2^31 and above stay positive.
 */
package unnamed;

public abstract class ByteUtils {

    public static int readUnsignedShort(byte[] data, int offset) {
        return ((data[offset + 0] & 0xFF) << 8) |
               ((data[offset + 1] & 0xFF));
    }

    public static long readUnsignedInt(byte[] data, int offset) {
        return ((long)(data[offset + 0] & 0xFF) << 24) |
               ((long)(data[offset + 1] & 0xFF) << 16) |
               ((long)(data[offset + 2] & 0xFF) << 8) |
               ((long)(data[offset + 3] & 0xFF));
    }
}
