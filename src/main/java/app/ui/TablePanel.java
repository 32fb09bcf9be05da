package app.ui;

import javax.swing.JPanel;

/**
 * Panel with a table; its model is EditableColumnsTableModel.
 */
public class TablePanel extends JPanel {
}
