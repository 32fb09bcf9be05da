package app.ui;

/**
 * Common type of the items the program shows or edits.
 */
public interface ItemBase {
}
