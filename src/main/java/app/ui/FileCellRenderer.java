/*
 * Renders FileEntry values as table cells and builds one-line entry descriptions for tooltips and
 * status text. getTableCellRendererComponent reconfigures this one label for each cell:
 * applyBorder picks the padding by model column, formatCell sets the text, alignment and plain or
 * italic font, and the colors are then chosen from the row selection and the entry's state. paint
 * reads the showMarker flag left by the last configuration to draw a red marker. The leftPadded,
 * fontItalic and showMarker state carries over from one cell to the next, so border and font are
 * only replaced when that state has to flip.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * A render for file lists and for a status line.
 */
public class FileCellRenderer extends JLabel implements TableCellRenderer
{
    private final boolean hidden = false;
    /** A formatter for numbers. */
    public final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
    /** Uknown size */
    public final static Long unknownSize = new Long(-1L);
    /** A formatter for date, and date-time. */
    private SimpleDateFormat shortDateFormat;
    /** A formatter for date, and date-time. */
    private SimpleDateFormat longDateFormat;
    /** Flag of the marked status (for status panel). */
    private boolean showMarker = false;
    /** Decorated to table view, or simple header,status or tooltip for intermplage. */
    private boolean decorated = true;
    /** Borders for the first column and for the other columns. */
    private Border[] borders = new Border[2];
    /** Flag of Left padded border. */
    private boolean leftPadded = false;
    /** Preferred colors */
    public static final Color warnColor = new Color(251,252,218);
    /**
     * Background of image entries whose row is not selected.
     */
    public static final Color okColor = new Color(240,254,239);
    /**
     * Background of column 0 when the entry is marked selected but its table row is not selected.
     */
    public static final Color errorColor = new Color(253,231,232);
    /**
     * Background of all other unselected entries.
     */
    public static final Color defaultColor = Color.white;
    /** Fonts */
    private Font plainFont, italicFont;
    /** The italic font is in use */
    private boolean fontItalic;


    /** Constructor for table */
    public FileCellRenderer()
    {
        // A table renderer is decorated, so column borders, the red marker and errorColor apply.
        this(true);
    }


    /** General constructor */
    public FileCellRenderer(boolean decorated)
    {
        // When false, the first-column border, the marker and errorColor are never applied, and
        // the initial border stays in place.
        this.decorated = decorated;

        // A JLabel is not opaque by default, and without this the per-cell backgrounds would not
        // be filled.
        super.setOpaque(true);

        // Column 0 gets 8 pixels of left padding and the other columns get 4; the initial border
        // matches leftPadded being false.
        borders[0] = BorderFactory.createEmptyBorder(0, 8, 0, 4);
        borders[1] = BorderFactory.createEmptyBorder(0, 4, 0, 4);
        setBorder(borders[1]);

        // Both fonts are derived once, so switching between them per cell allocates nothing.
        plainFont = getFont().deriveFont(Font.PLAIN);
        italicFont  = getFont().deriveFont(Font.ITALIC);
        setFont(plainFont);

        // Table cells use the short format; describeEntry passes maximumQuality and gets the long
        // one.
        shortDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.ENGLISH);
        longDateFormat = new SimpleDateFormat("yyyy/M/d H:mm:ss", Locale.ENGLISH);
    }


    /**
     * Calculate the border for the current cell
     */
    private void applyBorder(int column)
    {
        // setBorder is called only when rendering crosses between column 0 and another column, and
        // leftPadded records which border is currently installed.
        if (decorated)
        {
            if (column == 0)
            {
                if (!leftPadded)
                {
                    super.setBorder(borders[0]);
                    leftPadded = true;
                }
            }
            else
            {
                if (leftPadded)
                {
                    super.setBorder(borders[1]);
                    leftPadded = false;
                }
            }
        }
    }


    // -------------------------------------------------
    // Interface: javax.swing.table.TableCellRenderer
    // -------------------------------------------------

    /** Render controls to draw the value */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Converting to the model index keeps formatting tied to a column's meaning after the user
        // reorders columns.
        int modelCol = table.convertColumnIndexToModel(column);

        this.applyBorder(modelCol);

        // The value must be a FileEntry; FileTableModel.getValueAt returns the row's entry for
        // every column.
        FileEntry entry = (FileEntry) value;
        this.setText(this.formatCell(entry, modelCol, false));
        // The same label is painted right after being configured, so paint sees this cell's flag.
        this.showMarker = modelCol == 0 && entry.isSelected() && decorated;

        // Priority is table selection, then directory, then image, then white.
        super.setBackground(isSelected ? table.getSelectionBackground() : (entry.isDirectory() ? warnColor : (  entry.isImageFile() ? okColor : defaultColor))) ;
        
        if (modelCol == 0 && entry.isSelected() && decorated && !isSelected)
            super.setBackground(errorColor);

        super.setForeground(isSelected ? table.getSelectionForeground() : Color.black);
        return this;
    }


    /**
     * Cell draw supervisor for repaint of the Component.
     */
    public void paint(Graphics g)
    {
        // The marker is drawn after the label so it lies on top of the text and background.
        super.paint(g);

        if (showMarker && decorated)
        {
            Graphics2D g2 = (Graphics2D) g;
            g2.getClipBounds();

            g2.setColor(Color.red);

            int height = this.getHeight();
            // Four one-pixel columns at x 2 to 5 form a right-pointing wedge: with a height of 20
            // they span y 4 to 15, 5 to 14, 6 to 13 and 7 to 12.
            for (int i = 0; i < 4; i++)
                g2.fillRect(i+2, i+4, 1, height-8-i*2);
        }
    }


    /**
     * Create output text from a column item and TableModel.
     */
    private String formatCell(FileEntry entry, int column, boolean maximumQuality)
    {
        SimpleDateFormat dateFormat = maximumQuality ? longDateFormat : shortDateFormat;
        String     stringValue;
        int        align = SwingConstants.LEFT;

        // Any column other than the weight column resets an italic font left over from a previous
        // cell.
        if (column != FileTableModel.COLUMN_WEIGHT && this.fontItalic)
        {
            this.fontItalic = false;
            this.setFont(this.plainFont);
        }

        switch ((byte) column)
        {
            case FileTableModel.COLUMN_FILENAME: stringValue = entry.getDisplayName(); break;
            case FileTableModel.COLUMN_PATH:  stringValue = entry.getParentPath(); break;

            case FileTableModel.COLUMN_SIZE:
                // The US format groups digits, so 1234567 becomes "1,234,567".
                stringValue  = entry.isDirectory() ? "DIR" : this.numberFormat.format(entry.getSize());
                align = SwingConstants.RIGHT;
                break;

            case FileTableModel.COLUMN_MODIFIED:
                stringValue = dateFormat.format(entry.getLastModified());
                break;

            case FileTableModel.COLUMN_WEIGHT:
                // A Date sort key is formatted, a String key is used as it is, and anything else
                // shows as empty.
                stringValue = (entry.getSortKey() instanceof Date)
                     ? dateFormat.format(entry.getSortKey())
                     : (entry.getSortKey() instanceof String ? (String) entry.getSortKey() : "");

                // A true flag means plain and a false flag means italic, and the font is swapped
                // only when fontItalic disagrees: with a false flag while fontItalic is false, the
                // font becomes italic and fontItalic becomes true.
                boolean flag = entry.getSortFlag();
                if (flag == this.fontItalic)
                {
                    this.fontItalic  = !flag;
                    this.setFont(flag ? this.plainFont : this.italicFont);
                }
                break;

            case FileTableModel.COLUMN_DIMENSION: stringValue = entry.getDimensionText(); break;
            case FileTableModel.COLUMN_TYPE:  stringValue = entry.getExtension(); break;
            case FileTableModel.COLUMN_DESCRIPTION: stringValue = entry.getCaptionHtml().getText(); break;
            case FileTableModel.COLUMN_NOTE: stringValue = entry.getDescriptionHtml().getText(); break;
            case FileTableModel.COLUMN_AUTHOR: stringValue = entry.getTitleHtml().getText(); break;
            case FileTableModel.COLUMN_ORIG: stringValue =  entry.getDescription(); break;

            default:
                stringValue = "?";
        }

        // Any null value from the entry is shown as "?".
        if (stringValue == null) stringValue = "?";

        // The alignment is set on every call because the label is reused; only the size column
        // ends up right-aligned.
        this.setHorizontalAlignment(align);
        return(stringValue);
    }


    /**
     * Export cell detail to a StringBuffer for tooltip and status text.
     */
    public String describeEntry(FileEntry entry, int itemCount, long totalByteSize, boolean showAllPath)
    {
        if (entry == null) return "?";

        StringBuffer buffer = new StringBuffer(256);

        // Entries marked selected start with a marker character.
        if (entry.isSelected()) buffer.append("► ");

        // Columns 0 to 10, up to COLUMN_ORIG, are formatted with the long date format; as a side
        // effect this changes the label's font and alignment.
        for (int col = 0; col < 11; col++)
        {
            String stringValue = this.formatCell(entry, col, true);

            // Three spaces go before every non-empty value after the first, even for the path and
            // note columns, whose text may then be dropped.
            if (col > 0 && stringValue.length() > 0) buffer.append("   ");

            switch (col)
            {
                case FileTableModel.COLUMN_PATH:
                    if (showAllPath) buffer.append(stringValue);
                    break;

                case FileTableModel.COLUMN_NOTE:
                    if (stringValue.length() > 0) buffer.append("*");
                    break;

                 default:
                    buffer.append(stringValue);
            }
        }

        // A negative itemCount omits the summary, and a total of 0 or less omits the byte part: 3
        // items and 2048 bytes give " ≪  2,048 bytes in 3 file(s) ≫".
        if (itemCount >= 0)
        {
            buffer.append(" ≪ ");
            if (totalByteSize > 0)
            {
                buffer.append(" ");
                buffer.append(this.numberFormat.format(totalByteSize));
                buffer.append(" bytes in ");
            }
            buffer.append(itemCount);
            buffer.append(" file(s)");
            buffer.append(" ≫");
        }

        return buffer.toString();
    }

}
