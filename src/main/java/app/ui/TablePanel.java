package app.ui;

import javax.swing.JPanel;

/**
 * Panel with a table; its model is TablePanel$1.
 */
public class TablePanel extends JPanel {
}
