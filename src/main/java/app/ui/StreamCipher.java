package app.ui;

/**
 * The cipher of the licence file. Each byte is combined with a key stream; the stream state takes in
 * every cipher byte, so a damaged byte garbles all the bytes after it.
 */
public class StreamCipher {

    /** Mode of writing. */
    public static final int ENCODE = 1;
    /** Mode of reading. */
    public static final int DECODE = 2;

    private final int  mode;
    private long       state;

    /**
     * @param salt Bytes mixed into the key before the first byte, or null.
     * @param mode ENCODE or DECODE.
     * @param key  The key.
     */
    public StreamCipher(byte[] salt, int mode, long key) {
        if (mode != ENCODE && mode != DECODE) throw new IllegalArgumentException("mode " + mode);
        this.mode  = mode;
        this.state = key;
        if (salt != null) {
            for (int i = 0; i < salt.length; i++) next(salt[i]);
        }
    }

    /** Moves the key stream on by the cipher byte. */
    private void next(byte cipherByte) {
        state = state * 6364136223846793005L + 1442695040888963407L + (cipherByte & 0xff);
    }

    /** Encodes the bytes (mode 1). */
    public byte[] encode(byte[] plain) {
        if (mode != ENCODE) throw new IllegalStateException("decoding cipher");
        byte[] out = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            out[i] = (byte) (plain[i] ^ (state >>> 56));
            next(out[i]);
        }
        return out;
    }

    /** Decodes the bytes (mode 2). */
    public byte[] decode(byte[] coded) {
        if (mode != DECODE) throw new IllegalStateException("encoding cipher");
        byte[] out = new byte[coded.length];
        for (int i = 0; i < coded.length; i++) {
            out[i] = (byte) (coded[i] ^ (state >>> 56));
            next(coded[i]);
        }
        return out;
    }
}
