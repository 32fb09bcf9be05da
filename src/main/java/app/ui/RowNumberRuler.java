package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Gutter to the left of a table that displays the row numbers.
 */
public class RowNumberRuler extends JComponent {
    /**
     * Each ruler keeps its own start row.
     */
    private int firstRow = 0;
    private int rowHeight;
    private Font labelFont;
    private RowTable table;

    public RowNumberRuler(int from, RowTable table) {
        this.table = table;
        rowHeight = this.table.getRowHeight();
        // Stored minus one so that painting row index 0 shows the number from.
        firstRow = from - 1;
        updateSize();

        labelFont = new Font("Lucida Sans Typewriter", Font.PLAIN, 12);
    }

    /**
     * Sets the preferred height to fit all row numbers.
     */
    private void updateSize() {
        // Sized for row numbers up to 9999 at a fixed width of 38 pixels.
        setPreferredSize(new Dimension(38, (9999 - firstRow) * rowHeight));
    }

    /**
     * Paint the gutter
     */
    public void paintComponent(Graphics g) {
        Rectangle bounds = g.getClipBounds();
        g.setColor(new Color(204, 204, 240));
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g.setColor(Color.white);
        g.fillRect(bounds.width - 4, bounds.y, bounds.width, bounds.height);
        g.setFont(labelFont);
        g.setColor(new Color(200, 88, 88));
        // Snaps the start to a row boundary so numbers stay aligned when the clip starts part way
        // through a row.
        int startLine = (bounds.y / rowHeight) * rowHeight;
        // Two extra rows ensure the baseline of the last partly visible row is drawn.
        int endLine = ((bounds.y + bounds.height) / rowHeight + 2) * rowHeight;
        String string = null;

        for (int loop = startLine; loop < endLine; loop += rowHeight) {
            // The three-space padding makes the substring below safe for numbers of up to four
            // digits.
            string = "   " + Integer.toString(loop / rowHeight + firstRow);
            // right-align to the last 4 characters
            g.drawString(string.substring(string.length() - 4), 1, loop - 4);
        }
    }
}
