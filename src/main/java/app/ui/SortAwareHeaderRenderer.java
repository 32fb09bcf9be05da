/*
 * Renders every table header cell with one reused bold, etched JLabel. The label's text is the
 * table model's column name. Its icon is an arrow only on the column the ColumnSortModel reports
 * as sorted, with one of two icons picked by the sort direction.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;

public class SortAwareHeaderRenderer extends JLabel implements TableCellRenderer {

    public ImageIcon normalIcon;
    public ImageIcon selectedIcon;
    public ColumnSortModel model;

    public SortAwareHeaderRenderer(ColumnSortModel model) {
        this.model = model;
        setOpaque(true);
        normalIcon = DialogUtil.getCoreIcon("pointer1.gif");
        selectedIcon = DialogUtil.getCoreIcon("pointer2.gif");
        setFont(new Font("Lucida Sans", Font.BOLD, 11));
        setForeground(Color.black);
        setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(new Insets(3, 2, 1, 0))));
        setIconTextGap(10);
        setHorizontalAlignment(JLabel.CENTER);
        setHorizontalTextPosition(JLabel.LEFT);
    }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Converts the view index to the model index so the arrow stays on the right column after
        // the user drags columns around.
        int modelCol = table.convertColumnIndexToModel(column);
        setText(table.getModel().getColumnName(modelCol));
        // Other columns get no icon; an ascending sort shows selectedIcon, a descending one
        // normalIcon.
        setIcon(modelCol != model.getSortColumn() ? null: model.isAscending() ? selectedIcon : normalIcon);
        return this;
    }
}
