package app.ui;

import java.awt.Component;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * A combo renderer for items that are whole pictures (background textures, final images): each
 * picture is shown shrunk to the size of the empty icon, which stands for the items without one.
 */
public class ImageComboRenderer extends IconComboRenderer
{
  private ImageIcon emptyIcon;
  /** Shrunk copies of the pictures, keyed by the item */
  private Map smallIcons=new HashMap();

  public ImageComboRenderer(ImageIcon emptyIcon, AppContext context, MessageBundle resources, String keyPrefix)
  {
    super(context, resources, keyPrefix);
    this.emptyIcon=emptyIcon;
  }

  /** Puts the text under the picture, for the bigger pictures */
  public IconComboRenderer build()
  {
    setHorizontalTextPosition(SwingConstants.CENTER);
    setVerticalTextPosition(SwingConstants.BOTTOM);
    return this;
  }

  public void setIcons(Map icons)
  {
    super.setIcons(icons);
    // The cached copies were scaled from the replaced pictures and would otherwise keep being
    // shown for the same items.
    smallIcons.clear();
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    Component c=super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if(c instanceof JLabel)
    {
      ((JLabel)c).setIcon(smallIcon(value));
    }
    return c;
  }

  /** The item's picture shrunk to the empty icon's size, or the empty icon */
  private ImageIcon smallIcon(Object value)
  {
    ImageIcon icon=(icons!=null)? (ImageIcon)icons.get(value): null;
    // No scaling without a picture, without an empty icon to give the size, or when the picture
    // has no width yet or failed to load; the picture is then shown as it is.
    if(icon==null || emptyIcon==null || icon.getIconWidth()<=0)
    {
      return (icon!=null)? icon: emptyIcon;
    }
    ImageIcon small=(ImageIcon)smallIcons.get(value);
    if(small==null)
    {
      // Scaled to the empty icon's width and height exactly, so the aspect ratio is not kept; each
      // item is scaled once per set of icons.
      small=new ImageIcon(icon.getImage().getScaledInstance(emptyIcon.getIconWidth(), emptyIcon.getIconHeight(), Image.SCALE_SMOOTH));
      smallIcons.put(value, small);
    }
    return small;
  }
}
