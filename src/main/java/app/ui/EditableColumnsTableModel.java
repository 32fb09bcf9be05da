/*
 * Table model that decides editability per column from a public flag array, instead of making
 * every cell editable.
 */
package app.ui;

import javax.swing.table.DefaultTableModel;

public class EditableColumnsTableModel extends DefaultTableModel {
   /**
    * Indexed by column number; both columns start read-only, and callers set an entry to true to
    * open that column for editing.
    */
   public boolean[] editable = { false, false };
   private final TablePanel outer;

   public EditableColumnsTableModel( TablePanel outer, Object[][] data, Object[] columnNames) {
      super( data, columnNames);
      this.outer = outer;
   }
   public boolean isCellEditable( int row, int column) {
      return( editable[ column] );
   }
}
