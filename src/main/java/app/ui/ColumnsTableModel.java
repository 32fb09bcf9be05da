/*
 * A table model that reports a fixed count of five columns.
 */
package app.ui;

public class ColumnsTableModel extends BaseTableModel {

    public int getTableColumns() {
        return 5;
    }

}
