package app.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A universal localized renderer. The renderer displays translated values
 * and it adds icons and tooltips for all combo box items.
 */
public class IconComboRenderer extends BasicComboBoxRenderer implements ListCellRenderer<Object>, ItemListener
{
  public String keyPrefix;
  public AppContext context;
  public MessageBundle resources;
  /**
   * Keyed by the raw item value, not by its translated text.
   */
  public Map icons=null;

  public IconComboRenderer(AppContext context)
  { this(context, context.getResources());
  }

  public IconComboRenderer(AppContext context, MessageBundle resources)
  { this(context, resources, ".ComboBox.");
  }

  public IconComboRenderer(AppContext context, MessageBundle resources, String keyPrefix)
  { this.context = context;
    this.resources = resources;
    // A null prefix falls back to ".ComboBox.", so item "Red" is looked up as ".ComboBox.Red".
    this.keyPrefix = keyPrefix != null ? keyPrefix : ".ComboBox.";
  }

  /** The defined icons and tooltips. */
  public void setIcons(Map icons) { this.icons = icons; }

  /**
   *  Adds icons and the tooltips to combo box dropped down list
   *  and a tooltip to the combo box itself.
   */
  public Component getListCellRendererComponent
    ( JList  list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus)
  { String text;
    // Only String items are translated; other values are shown via string concatenation, a null as
    // "null".
    try
    { text = value instanceof String
      ? resources.lookup(keyPrefix + value)
      : value + "";
    }
    catch (Throwable e)
    { text = value + "";
      // A missing translation quietly shows the raw value; any other failure is also logged.
      if (!(e instanceof MissingResourceException))
        context.logError("A Rendering Bug", e);
    }
    // The translated text, not the item, is handed to the base renderer.
    Component c = super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    if (icons != null && c instanceof JLabel)
      ((JLabel)c).setIcon((Icon) icons.get(value));
    return c;
  }

  // Tooltip for the box itself

  /** Tells this object to implement tooltip improvements for given component. */
  public void attachTo(JComboBox box)
  { box.addItemListener(this);
  }

  /**
   * Sets a tooltip with the icon and the translated text of the selected item.
   */
  public void itemStateChanged(ItemEvent e)
  {
    // The source must be a JComponent, as a JComboBox is.
    JComponent source=(JComponent) e.getSource();
    // Acts only on selection; the tooltip is left unchanged when the icon has no description,
    // which serves as the image source.
    if(e.getStateChange()==ItemEvent.SELECTED && icons != null)
    { ImageIcon icon = (ImageIcon) icons.get(e.getItem());
      String text;
      // As in the list, a missing translation shows the raw item.
      try { text = resources.lookup(keyPrefix + e.getItem()); }
      catch (MissingResourceException x) { text = e.getItem() + ""; }
      if (icon != null && icon.getDescription() != null)
        source.setToolTipText
            ( "<html><img src=\"" + icon.getDescription()
             + "\" alt=\"" + e.getItem() + "\" border=1"
             + " width=" + icon.getIconWidth()
             + " height=" + icon.getIconHeight()
             + ">&nbsp;&nbsp;"
             + text + "&nbsp;</html>"
             );
    }
  }
}
