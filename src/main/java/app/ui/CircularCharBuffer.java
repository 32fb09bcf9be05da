package app.ui;

/**
 * CircularCharBuffer
 */
public class CircularCharBuffer {

    /**
     * Keeps the last capacity characters, uppercased.
     */
    private char[] buffer;

    /** The max. size of the char buffer. */
    public final int capacity;

    /**
     * Stores where, logically, the end of the array is.
     * Can be a value between 0 and buffer.length-1 inclusive.
     */
    private int head = 0;
    private int scanIndex;

    public CircularCharBuffer(int maxSize) {
        buffer = new char[maxSize];
        this.capacity = maxSize;
    }

    /** The char to append to the buffer. */
    public void add(char character) {
        buffer[head] = Character.toUpperCase(character);
        // After writing, head points at the oldest character.
        head = ++head % capacity;
    }

    /** Does this buffer match the specified string? */
    public boolean matches(String text) {
        // Compares oldest-first against the first capacity characters of text. Text shorter than
        // capacity throws; text is expected in uppercase.
        scanIndex = 0;
        while (scanIndex<capacity && text.charAt(scanIndex)==buffer[(head+scanIndex) % capacity]) scanIndex++;
        return scanIndex==capacity;
    }

    /** Returns a string representation of this buffer. */
    @Override
    public String toString() {
        char[] result = new char[capacity];
        scanIndex = 0;
        while (scanIndex<capacity) {
            result[scanIndex] = buffer[(head+scanIndex) % capacity];
            scanIndex++;
        }
        return new String(result);
    }

}
