package app.ui;

/**
 * Marks a throwable whose message is meant for the user.
 */
public interface Reportable {
}
