package app.ui;

/**
 * Thrown when a tag of a metadata directory can not be described.
 */
public class PageException extends Exception {

    /**
     * The message becomes the exception's detail text unchanged.
     */
    public PageException(String message) {
        super(message);
    }
}
