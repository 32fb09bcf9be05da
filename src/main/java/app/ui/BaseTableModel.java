package app.ui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of rows held as arrays; a subclass gives the number of columns.
 */
public abstract class BaseTableModel extends AbstractTableModel {
    /**
     * Changing rows fires no table event; callers must notify the listeners themselves.
     */
    public ArrayList rows = new ArrayList();

    public abstract int getTableColumns();

    public int getColumnCount() {
        return getTableColumns();
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        // Each row must be an Object[] with at least getTableColumns() entries.
        return ((Object[]) rows.get(row))[column];
    }
}
