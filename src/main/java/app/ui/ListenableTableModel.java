/*
 * Gives TableModel implementations a shared listener list and a fireTableChanged that notifies
 * each registered listener in registration order.
 */
package app.ui;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class ListenableTableModel implements TableModel {
    public ArrayList listeners = new ArrayList(1);

    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    public void fireTableChanged(TableModelEvent e) {
        // A null event becomes one whose source is this model and which marks every row as
        // changed.
        if (e == null) {
            e = new TableModelEvent(this);
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((TableModelListener) listeners.get(i)).tableChanged(e);
        }
    }
}
