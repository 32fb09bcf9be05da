package app.ui;

import java.io.Serializable;

/**
 * Serializable class which can render an item to its resulting contents.
 *
 * @see TagDirectory
 */
public abstract class ItemRenderer implements Serializable {

  /** context of item renderer */
  public final TagDirectory context;

  /**
   * Constructor.
   */
  public ItemRenderer(TagDirectory context) {
    // Final, so every item rendered by a subclass uses this one context.
    this.context = context;
  }

  /**
   * Render a concrete item.
   */
  public abstract String renderItem(int itemNumber) throws PageException;

}//class
