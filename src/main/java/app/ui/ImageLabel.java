/*
 * Paints the current entry's image centered on a gray background, scaled to fill the label in one
 * dimension while keeping its aspect ratio. Each paint asks the Holder for the FileEntry and
 * prefers the catalog's image for it over the thumbnail, and draws nothing if the entry has no
 * thumbnail.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * JLabel which paints the image of the current entry, scaled to fit.
 */
public  class  ImageLabel  
      
      extends JLabel
{ 
public Holder controller;

public ImageLabel(Holder controller)
{
    this.controller = controller;
    setOpaque(true);
}

public void paint(Graphics g)
{
    FileEntry drec = controller.getStore(); 
     
    Image img = drec == null ? null : drec.getThumbnail();
    Graphics2D g2 = (Graphics2D) g;
    Rectangle rc = g2.getClipBounds();
    g2.setColor(Color.gray);
    g2.fillRect(rc.x, rc.y, rc.width, rc.height);
    if (img != null) {
        Image imgPrev = drec.getCatalog().getImage(drec); 
        if (imgPrev != null) img = imgPrev;
    	
        int w = getWidth();
        int h = getHeight();
        int imgw = img.getWidth(null);
        int imgh = img.getHeight(null);
        double scw = (double)( imgw ) / w;
        double sch = (double)( imgh ) / h;
        
        // The larger ratio decides: a 400x200 image in a 100x100 label gives ratios 4 and 2, so h
        // becomes 200 / 4 = 50 and the image is drawn 100x50, centered vertically.
        if (scw > sch ) h = (int) (imgh / scw);
        else            w = (int) (imgw / sch);
        
        g2.drawImage(img, (getWidth() - w) / 2, (getHeight() - h) / 2,  
                     w, h, this);
    }       
}
    
} // end class ImageLabel
