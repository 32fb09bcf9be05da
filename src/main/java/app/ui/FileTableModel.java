package app.ui;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Table model for file lists (including cache)
 */
public class FileTableModel extends ListenableTableModel
{
    /** Logical column Name */
    public static final String[] COLUMN_NAMES = new String[12];

    static {
        // The COLUMN_* bytes are compile-time constants, so they can be used here before their
        // declarations. Their values are array slots: they must stay unique within 0 to 11 and do
        // not follow declaration order (Author is 9).
        COLUMN_NAMES[FileTableModel.COLUMN_FILENAME]  = "FileName";
        COLUMN_NAMES[FileTableModel.COLUMN_PATH] = "Path";
        COLUMN_NAMES[FileTableModel.COLUMN_SIZE] = "Size";
        COLUMN_NAMES[FileTableModel.COLUMN_MODIFIED] = "Modified";
        COLUMN_NAMES[FileTableModel.COLUMN_WEIGHT]   = "Created";
        COLUMN_NAMES[FileTableModel.COLUMN_DIMENSION]   = "Area";
        COLUMN_NAMES[FileTableModel.COLUMN_TYPE]   = "Type";
        COLUMN_NAMES[FileTableModel.COLUMN_AUTHOR]   = "Author";
        COLUMN_NAMES[FileTableModel.COLUMN_DESCRIPTION]   = "Description";
        COLUMN_NAMES[FileTableModel.COLUMN_NOTE] = "Note";
        COLUMN_NAMES[FileTableModel.COLUMN_ORIG] = "Orig";
        COLUMN_NAMES[FileTableModel.COLUMN_UNDEFINED]   = "UNDEFINED";
    }


    /** Items of an index. */
    public final static byte COLUMN_FILENAME = 0;
    /** Column order number  */
    public final static byte COLUMN_PATH = 1;
    /** Column order number  */
    public final static byte COLUMN_SIZE = 2;
    /** Column order number  */
    public final static byte COLUMN_MODIFIED = 3;
    /** Column order number  */
    public final static byte COLUMN_WEIGHT   = 4;
    /** Column order number  */
    public final static byte COLUMN_DIMENSION= 5;
    /** Column order number  */
    public final static byte COLUMN_TYPE   = 6;
    /** Column order number  */
    public final static byte COLUMN_AUTHOR   = 9;
    /** Column order number  */
    public final static byte COLUMN_DESCRIPTION = 7;
    /** Column order number  */
    public final static byte COLUMN_NOTE = 8;
     /** Undefined column  */
    public final static byte COLUMN_UNDEFINED   = 11;
    /** Column order number  */
    public final static byte COLUMN_ORIG   = 10;
    // Name
    public static final String defaultColumnName(int order)
    {
        // A negative order maps to UNDEFINED. An order above 11 throws
        // ArrayIndexOutOfBoundsException.
        return COLUMN_NAMES[order < 0 ? COLUMN_UNDEFINED : order];
    }


    /** Return the first ten default column names. */
    public static final String[] defaultColumnNames()
    {
        // Copies slots 0 to 9, so Author is included, while Orig and UNDEFINED are left out.
        String[] names = new String[10];
        System.arraycopy(COLUMN_NAMES, 0, names, 0, names.length);
        return names;
    }

     // Number
    public static final byte columnIndexOf(String identifier)
    {
        // Searches downward from COLUMN_ORIG, so UNDEFINED never matches. The match is exact
        // against the logical name, not the localised title, and the result is -1 when nothing
        // matches.
        byte offset = COLUMN_ORIG; for (; offset >= 0 && !COLUMN_NAMES[offset].equals(identifier); offset--);
        return offset;
    }


    /** Internationalised column Name */
    public final String[] columnTitles = new String[11];

    /** A common String class. */
    public final static Class stringClass = String.class;

    /** Source of values */
    private FileRecord data = null;

    /** Table component */
    private ColumnToggleTable table;


    /** Base constructor */
    public FileTableModel(JTable table, FileRecord data)
    {
        // Null data is only reported; construction still goes on.
        if (data == null) {
            JOptionPane.showMessageDialog(null, "aData is not available ...", "INFO", JOptionPane.INFORMATION_MESSAGE);
            try {throw new Exception("BAD PARAMETER aData : " + data);}
            catch(Throwable t)
            {
               t.printStackTrace();
            };
        }

        // The table must be a ColumnToggleTable, or this cast throws.
        this.table = (ColumnToggleTable) table;
        this.data  = data;
    }


    /** Localise titles */
    public void localizeColumns(MessageBundle messages)
    {
        // Without messages the logical names are used. Otherwise the keys are "t." plus the name,
        // e.g. "t.FileName". The header is repainted because the titles change in place.
        for (int i = 0; i < columnTitles.length; i++)
            columnTitles[i] = messages == null ? COLUMN_NAMES[i] : messages.getMessage("t." + String.valueOf(COLUMN_NAMES[i]));

        table.getTableHeader().repaint();
    }


    // --------------------------------------------------
    //  javax.swing.table.AbstractTableModel interface
    // --------------------------------------------------

    /**
     * Get the name of column for index {@code i}.
     *
     * @return (by default) "FileName", "Path", or "Size"
     * */
    public final String getColumnName(int i)
    {
        // Titles stay null until localizeColumns has run.
        return columnTitles[i];
    }


    /** Get a common class of all columns */
    public final Class getColumnClass(int i)
    {
        return stringClass;
    }


     /** Get number of columns */
    public int getColumnCount()
    {
        // The UNDEFINED slot 11 is never a visible column.
        return 11;
    }


    /** Cell is editable */
    public boolean isCellEditable(int i, int j)
    {
        return false;
    }

    /**
     * Return a value of row number {@code i}.
     *
     * @param i Row number 0, 1, 2, ...
     * @param j Column index 0, 1, 2, ...
     *
     * @return FileEntry object (flg sorted indexes)
     */
    public Object getValueAt(int i, int j)
    {
        // Every column yields the whole FileEntry of the row, and the renderer picks the field. A
        // negative row gives null.
        return i < 0 ? null : data.entryAt(0,i);
    }


    /** Assign the new value */
    public void setValueAt(Object obj, int row, int col) {}


    // --------------------------------------
    //  javax.swing.table.TableModel interface
    // --------------------------------------

    /** Get number of rows */
    public int getRowCount()
    {
        return  data.sizeOf(0);
    }


    /**
     * Get index of row for file.
     */
    public int rowIndexOf(File file)
    {
        // Scans backwards and compares with File.equals, i.e. by abstract path. The result is -1
        // when no entry matches.
        int index = this.getRowCount() - 1; for (; index >= 0; index--)
        {
            FileEntry entry = (FileEntry) this.getValueAt(index, FileTableModel.COLUMN_FILENAME);
            if (entry != null && entry.getFile().equals(file)) break;
        }

        return index;
    }

}
