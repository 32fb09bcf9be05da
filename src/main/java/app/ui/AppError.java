package app.ui;

/**
 * Being an Error, this is not checked by the compiler and escapes catch (Exception) blocks.
 */
public class AppError extends Error implements Reportable {
    public AppError() {
    }

    public AppError(String cause) {
        super(cause);
    }

    public AppError(String cause, Throwable e) {
        super(cause, e);
    }

    /**
     * Returns the message, or a generic one naming the class if none was given.
     * @return the message
     */
    @Override
    public String getMessage() {
        String message = super.getMessage();
        // A null or empty message becomes, for example, "Exception: app.ui.AppError".
        if (message == null || message.length() == 0) message = "Exception: " + getClass().getName();

        return message;
    }
}
