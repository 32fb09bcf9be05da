package app.ui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A small framed box that shows a colour of the settings as its background.
 */
public class ColorSwatch extends JPanel
{
  private static final Dimension SIZE=new Dimension(20,16);

  public ColorSwatch()
  {
    // Opaque, or the background colour of the panel is not painted.
    setOpaque(true);
    setBorder(BorderFactory.createLineBorder(Color.BLACK));
    setMinimumSize(SIZE);
    setPreferredSize(SIZE);
    // Equal sizes keep the swatch 20 by 16 in every layout.
    setMaximumSize(SIZE);
  }
}
