package slim.women.fitness.workout.util;

import java.nio.charset.Charset;

public class StringDecoder {
    private static final Charset CHARSET = Charset.forName("UTF-8");
    private static byte[] KEY = "MXZPKL".getBytes(CHARSET);

    // XORs every byte with each key byte in turn, so applying it twice gives back the input.
    public static String decode(String encoded) {
        // Works on the UTF-8 bytes, so a multi-byte character is changed byte by byte.
        byte[] encodedBytes = encoded.getBytes(CHARSET);
        for (int i = 0, len = encodedBytes.length; i < len; i++) {
            // The inner loop amounts to a single XOR with all key bytes combined, since XOR is
            // associative and order-independent.
            for (byte b : KEY) {
                encodedBytes[i] = (byte) (b ^ encodedBytes[i]);
            }
        }
        return new String(encodedBytes);
    }
}
