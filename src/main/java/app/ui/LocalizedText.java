package app.ui;

/**
 * LanguageText
 */
public class LocalizedText extends ItemRenderer {

    /**
     * LanguageText
     */
    public LocalizedText(TagDirectory context) { 
        super(context);
    }
    
    /**
     * Returns the text for the index from the context.
     */
    @Override
    public String renderItem(int index) {
        // The label comes straight from the context for this index.
        return context.getString(index);        
    }

}
