package app.ui;

/**
 * Thrown when a file or one of its sections is missing or does not have the expected format.
 */
public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, such as the IOException of a failed read.
     */
    public FormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
