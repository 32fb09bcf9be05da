/*
 * Table cell renderer that reuses one label for every FileEntry cell.
 * getTableCellRendererComponent records the value, the selection state and the entry's isSelected
 * flag. paint then fills a background, draws the thumbnail centered horizontally 8 pixels from the
 * top, adds a red mark for flagged entries, and draws the file name with a shadow.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table cell with the entry's thumbnail and file name.
 */
public class NoteCellRenderer 
       extends JLabel
       implements TableCellRenderer 
{
    private int size, gap;
private boolean selected=false;
private FileEntry note = null; 

public JTable table = null;

public Font  font = null;
private boolean flagged = false;
public Color[] palette = 
              new Color[]{new Color(255, 255, 255), 
                          new Color(128, 128, 128),
                          new Color( 52, 52, 52)  
            };

public NoteCellRenderer()
{
    setOpaque(true);
    font = new Font("Lucida Sans Typewriter", Font.BOLD, 10);
    setSize(4);
}

private void setSize(int size)
{
    this.size = size;
    gap = size * 2; 
}

public void paint(Graphics g)
{
    Graphics2D g2 = (Graphics2D) g;
    Rectangle rc = g2.getClipBounds();
    // Cells without a FileEntry get the table background, selected entries the table's selection
    // color, and the rest gray.
    g2.setColor(note == null ? table.getBackground()
                             : selected ? table.getSelectionBackground()
                                        : Color.gray
               );
    g2.fillRect(rc.x, rc.y, rc.width, rc.height);
   
    if (note != null) {
        // Icon 
        if (note.getThumbnail() != null)
            g2.drawImage(note.getThumbnail(), 
                         ( getWidth() - note.getThumbnail().getWidth(null) ) / 2, 
                         8,
                         this);
        // Red line
        if (flagged) {
            // Five one-pixel columns from x 3 to 7 with heights 10, 8, 6, 4 and 2, each one pixel
            // lower, form a triangle pointing right, 14 pixels above the bottom.
            g2.setColor(Color.red); int y = getHeight() - 14;
            for (int i = 0; i < 5; i++) 
              g2.fillRect(3 + i, y + i, 1, 10 - i * 2);
        }
        
        // Text
        String text = note.getFile().getName();    
        g2.setFont(font);
        int w = g2.getFontMetrics().stringWidth(text);
        // A name wider than the cell starts at 0; otherwise it is centered, so a width of 100 and
        // a text of 60 give x 20.
        int x = (getWidth() > w) ? getWidth() - w : 0;
        x /= 2;        
        int y = table.getRowHeight() - g2.getFontMetrics().getHeight() / 2;
        g2.setColor(Color.black);
        g2.drawString(text, x, y);
        // White text drawn one pixel up and left over the black copy leaves a dark shadow.
        g2.setColor(Color.white);
        g2.drawString(text, x - 1, y - 1);
    }      
}
    
public Component getTableCellRendererComponent
                (  JTable table,
                   Object value, 
                   boolean isSelected,
                   boolean hasFocus, 
                   int row, 
                   int column
                )
{    
    this.selected = isSelected;
    note = (value instanceof FileEntry) ? (FileEntry) value
                                       : null;
    flagged = (note != null) && note.isSelected();

    // Only the first table passed in is kept; paint reads its colors and row height.
    if (this.table == null) this.table = table;
        
    return this;   
}
    
} // end class NoteCellRenderer
