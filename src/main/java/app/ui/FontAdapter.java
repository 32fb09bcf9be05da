package app.ui;

import java.awt.Container;
import java.awt.Font;

/**
 * Adapter which modifies fonts of a Container.
 */
public interface FontAdapter 
{
   /** Applies this adapter to the container */
   void styleContainer(Container container);
   /** Returns the font modified by this FontAdapter */
   Font adjustFont(Font font);   
}
