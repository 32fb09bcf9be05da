package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Writes error messages to a log file. Each message has a level (a bit: 8 error, 4 warning,
 * 2 information, 1 debug) and is written only when the level is in the log level mask.
 * When the file can't be written, the message goes to the error stream.
 */
public class ErrorLogger {

    /** Level of a message written without a level */
    public static final byte ERROR_LEVEL = 8;

    /** Bits of the levels written */
    protected byte levelMask;

    /** The log file */
    public final FileHandle logFile;

    /** Bundle whose locale formats the time of a message, may be null */
    protected final MessageBundle resources;

    /** Creates the log file (and its folder) when it does not exist; messages are appended. */
    public ErrorLogger(MessageBundle resources, byte levelMask, FileHandle logFile) {
        this.resources = resources;
        this.levelMask = levelMask;
        this.logFile   = logFile;
        try {
            // Opening once creates the folder and the file early; a failure is only printed, the
            // logger still works.
            open().close();
        } catch (IOException e) {
            System.err.println("Can't open the log file " + logFile.getAbsolutePath() + ": " + e);
        }
    }

    private PrintWriter open() throws IOException {
        File file = logFile.getFile();
        File dir = file.getParentFile();
        // When mkdirs fails, the FileOutputStream below throws and messages go to the error
        // stream.
        if (dir != null && !dir.isDirectory()) dir.mkdirs();
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
    }

    /** Sets the bits of the levels written. */
    public void setLogLevel(byte levelMask) {
        this.levelMask = levelMask;
    }

    public byte getLogLevel() {
        return levelMask;
    }

    /** Writes an error message. */
    public void record(String message, Throwable e) {
        record(message, e, ERROR_LEVEL);
    }

    /**
     * Writes a message with a level; a null message is replaced by the message of the exception.
     */
    public synchronized void record(String message, Throwable e, byte level) {
        // Bit test: a mask of 12 writes errors (8) and warnings (4) and drops information (2).
        if ((levelMask & level) == 0) return;
        // A null message with no exception is written as "null".
        if (message == null && e != null) message = LocalizedException.messageOf(e);

        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
                resources != null ? resources.getLocale() : MessageBundle.DEFAULT_LOCALE);
        String head = format.format(new Date()) + " [" + level + "] " + message;

        PrintWriter out;
        try {
            // The file is opened and closed for each message, so every message is on disk at once
            // and no handle is kept.
            out = open();
        } catch (IOException ex) {
            out = null;
        }
        boolean isFile = out != null;
        // The error stream stays open; only the file is closed.
        if (!isFile) out = new PrintWriter(System.err, true);

        out.println(head);
        if (e != null) e.printStackTrace(out);
        out.flush();
        if (isFile) out.close();
    }
}
