package app.ui;

/**
 * Renders an item by its index using texts of the context.
 */
public class LocalizedStrings extends ItemRenderer {

    public LocalizedStrings(final TagDirectory context) {
        super(context);
    }

    /**
     * The index is passed to the context as it is.
     */
    public String renderItem(final int index) {
        return context.getString(index);
    }

}
