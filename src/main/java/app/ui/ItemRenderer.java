package app.ui;

import java.io.Serializable;

/**
 * Serializable class which can render an item to its resulting contents.
 *
 * @see AppContext2
 */
public abstract class ItemRenderer implements Serializable {

  /** context of item renderer */
  public final AppContext2 context;

  /**
   * Constructor.
   */
  public ItemRenderer(AppContext2 context) {
    // Final, so every item rendered by a subclass uses this one context.
    this.context = context;
  }

  /**
   * Render a concrete item.
   */
  public abstract String renderItem(int itemNumber) throws PageException;

}//class
