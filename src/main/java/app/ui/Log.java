package app.ui;

/**
 * Reports internal failures of classes that have no application context, on the error stream.
 */
public class Log {

    public static void log(String message) {
        // The message is printed as is, one line per call, without a time or level.
        System.err.println(message);
    }
}
