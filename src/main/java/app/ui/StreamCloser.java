package app.ui;

import java.io.Closeable;
import java.io.IOException;

/**
 * The logger of an application: besides writing the log it closes streams quietly, logging a
 * failure of the close instead of throwing it. Also knows the names of the log levels.
 */
public class StreamCloser extends ErrorLogger {

    /** Names of the log levels, from none to all; the "LogLevel." keys of the Core bundle. */
    private static final String[] LEVEL_NAMES = {"NONE", "ERROR", "WARNING", "INFO", "ALL"};

    /** The lowest message level each name writes; NONE writes nothing. */
    private static final byte[] LEVEL_BITS = {16, 8, 4, 2, 1};

    public StreamCloser(MessageBundle resources, byte levelMask, FileHandle logFile) {
        super(resources, levelMask, logFile);
    }

    /** Closes a stream, which may be null; a failure is only logged. */
    public void close(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            record("Can't close a stream", e, (byte) 2);
        }
    }

    /** Names of the log levels */
    public static String[] levelNames() {
        // A copy, so a caller can't change the shared table.
        return LEVEL_NAMES.clone();
    }

    /** The name of the log level which writes messages from the level given up. */
    public static String defaultLevel(byte level) {
        for (int i = 0; i < LEVEL_BITS.length; i++)
            if (LEVEL_BITS[i] <= level) return LEVEL_NAMES[i];
        return LEVEL_NAMES[LEVEL_NAMES.length - 1];
    }

    /**
     * The level mask of a level name: the bits of that level and of the more serious ones. An
     * unknown name writes all.
     */
    public static byte parseLevel(String name) {
        for (int i = 0; i < LEVEL_NAMES.length; i++)
            if (LEVEL_NAMES[i].equalsIgnoreCase(name))
                return (byte) (0x0f & ~(LEVEL_BITS[i] - 1));
        return (byte) 0x0f;
    }
}
