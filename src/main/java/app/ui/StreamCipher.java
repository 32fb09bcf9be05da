package app.ui;

/**
 * The cipher of the licence file. Each byte is combined with a key stream; the stream state takes in
 * every coded byte, so a damaged byte garbles all the bytes after it.
 */
public class StreamCipher {

    /** Mode of writing; 2 is the mode of reading. */
    public static final int ENCODE = 1;

    private final int  mode;
    private long       state;

    /**
     * @param salt Bytes mixed into the key before the first byte, or null.
     * @param mode ENCODE or 2 (decode).
     * @param key  The key.
     */
    public StreamCipher(byte[] salt, int mode, long key) {
        // Any mode other than ENCODE acts as decode.
        this.mode  = mode;
        this.state = key;
        if (salt != null) {
            // The salt moves the state just as coded bytes do, so both sides need the same salt
            // and key.
            for (int i = 0; i < salt.length; i++) next(salt[i]);
        }
    }

    /** Moves the key stream on by the coded byte. */
    private void next(byte codedByte) {
        // The 64-bit state wraps on overflow; the coded byte is added unsigned, 0..255.
        state = state * 6364136223846793005L + 1442695040888963407L + (codedByte & 0xff);
    }

    /** Encodes the bytes (mode 1). */
    public byte[] encode(byte[] plain) {
        return apply(plain);
    }

    /** Decodes the bytes (mode 2). */
    public byte[] decode(byte[] coded) {
        return apply(coded);
    }

    private byte[] apply(byte[] in) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            // The top byte of the state is the key byte; XOR makes encoding and decoding the same
            // step.
            out[i] = (byte) (in[i] ^ (state >>> 56));
            // The coded byte is the output when encoding and the input when decoding.
            next(mode == ENCODE ? out[i] : in[i]);
        }
        return out;
    }
}
