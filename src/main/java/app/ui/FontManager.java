/*
 * Moves component fonts onto the Lucida Sans family. styleContainer gives a component, and a
 * spinner's editor, the font that adjustFont returns.
 */
package app.ui;

import java.awt.Container;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;

import javax.swing.JSpinner;

public class FontManager implements FontAdapter {
   public static final Font sansFont =
	 new Font( "Lucida Sans", Font.PLAIN, 12);
   public static final Font typewriterFont =
	 new Font( "Lucida Sans Typewriter", Font.PLAIN, 12);
   public Font[] fonts = { sansFont, typewriterFont };
   public HashMap sansAttributes, typewriterAttributes;

   { // instance initialization
      sansAttributes = new HashMap( 1);
      sansAttributes.put( TextAttribute.FAMILY, sansFont.getName());
      typewriterAttributes = new HashMap( 1);
      typewriterAttributes.put( TextAttribute.FAMILY, typewriterFont.getName());
   }

   /**
    * A null font becomes the shared sansFont, and so does a plain 12-point font. Any other font
    * keeps its style and size under the Lucida Sans family, so bold 14 Dialog becomes bold 14
    * Lucida Sans.
    */
   public Font adjustFont( Font font) {
      if ( font == null) font = sansFont;
      else {
         int style = font.getStyle();
         int size = font.getSize();
         if ( style != sansFont.getStyle() || size != sansFont.getSize())
            font = font.deriveFont( sansAttributes);
         else font = sansFont;
      }
      return(font);
   }

   public void styleContainer( Container component) {
      Font font = component.getFont();
      component.setFont( adjustFont( font));

      // A spinner's editor is a separate child component, so it is given the adjusted font
      // explicitly.
      if ( component instanceof JSpinner)
         ((JSpinner)component).getEditor().setFont( adjustFont( font));
   }
}
