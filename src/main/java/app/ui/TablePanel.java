package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel with a table of the given rows; its model is TablePanel$1.
 */
public class TablePanel extends JPanel {
    public final TablePanel$1 model;
    public final JTable table;

    public TablePanel(Object[][] data, Object[] columnNames) {
        super(new BorderLayout());
        model = new TablePanel$1(this, data, columnNames);
        table = new JTable(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
