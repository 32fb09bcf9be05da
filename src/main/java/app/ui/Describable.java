package app.ui;

/**
 * A window that a MessageBundle re-labels: its section name is the prefix of its resource keys,
 * e.g. "About" for the keys ".About.*".
 */
public interface Describable {

    /** Resource section name */
    public String getSectionName();
}
