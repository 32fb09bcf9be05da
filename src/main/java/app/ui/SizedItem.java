package app.ui;

import java.awt.Dimension;

/**
 * An item that also exposes a thumbnail size and a title.
 */
public interface SizedItem extends ItemBase {

  /** Returns the dimension of the item. */
  public Dimension getThumbSize();

  /** Returns the title. */
  public String getTitle();
}//iface
