/*
 * Collects written bytes in a growable array; getBuffer hands back that backing array itself,
 * which can be longer than the bytes written.
 */
package app.ui;

import java.io.ByteArrayOutputStream;

public class BufferOutputStream extends ByteArrayOutputStream {
    private final CodedBuffer owner;

    public BufferOutputStream(CodedBuffer _owner, int _size) {
        super(_size);
        owner = _owner;
    }

    public byte[] getBuffer() {
        return buf;
    }
}
