/*
 * Lays the image entries of a FileRecord (its list 1) out row by row in a grid of read-only
 * JLabel-typed cells with no header text. The cell at (row, column) maps to list index row *
 * columnCount + column. The row count grows by one for a partly filled last row. The column count
 * can be changed at run time.
 */
package app.ui;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Table model laying out the folder's visible entries in a grid of columns. */
public class EntryTableModel extends AbstractTableModel {

   public static final Class labelClass = JLabel.class;
   private JTable table;
   public int columnCount = 4;
   private FileRecord folder = null;

   public EntryTableModel(JTable table, FileRecord folder) {
      super();
      this.table = table;
      this.folder = folder;
   }

   public final String getColumnName(int i) {
      return null;
   }

   public int getColumnCount() {
      return columnCount;
   }

   public boolean isCellEditable(int row, int column) {
      return false;
   }

   public Object getValueAt(int row, int column) {
      if (row < 0 || column < 0) {
         return null;
      }
      // With 4 columns, cell (2, 3) is index 2*4+3 = 11; with only 10 entries entryAt returns
      // null, so the tail of the last row stays empty.
      int index = row * getColumnCount() + column;
      Object retVal = folder.entryAt(1, index);
      return retVal;
   }

   public int getRowCount() {
      int sizeOfModel = folder.sizeOf(1);
      // Rounds up: 10 entries in 4 columns give 10/4 = 2 full rows plus 1 for the remainder 2, so
      // 3 rows.
      int retValue = sizeOfModel / getColumnCount();
      if (sizeOfModel % getColumnCount() > 0) {
         retValue++;
      }
      return retValue;
   }

   public final Class getColumnClass(int i) {
      return labelClass;
   }

   public void setColumnCount(int columnCount) {
      this.columnCount = columnCount;
   }
}
