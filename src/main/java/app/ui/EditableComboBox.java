package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Use this instead of JComboBox for typical 'Text Or List' controls.
 */
public class EditableComboBox extends JComboBox implements ItemListener {
    /**
     * Never read.
     */
    private final boolean locked = false;
    // No initializer: it would run after the parent constructor and drop the UI's listener added there.
    public ArrayList listeners;
    public ItemEvent pendingEvent = null;

    public boolean updating = false;
    private boolean suppressEvents = false;

    /**
     * Editable from construction, so the selected item may be typed text rather than a list entry.
     */
    public EditableComboBox() {
        setEditable(true);
    }

    /**
     * Returns the textual value of this control.
     * @return string value
     */
    public String getText() {
        // Non-String items fall through to string concatenation, so a null selection yields the
        // text "null", not an empty string.
        Object selected = super.getSelectedItem();

        return (selected instanceof String) ? (((String) selected).trim()) : ("" + selected);
    }

    /**
     * Assigns this '[ComboBox of Text Or List]' a new string value.
     * @param value string value to set
     */
    public void setText(String value) {
        // Null is stored as an empty string.
        if (value == null) value = "";

        // The flag makes itemStateChanged ignore the events that selecting the value raises.
        updating = true;
        super.setSelectedItem(value);
        updating = false;
    }

    /**
     * Prepends item to this control and selects it.
     * @param item The entry to add to top of list
     */
    public void addItem(Object item) {
        // Null items are ignored, and the list stays unchanged.
        if (item == null) return;

        // The removals, insertion and setText below all raise item events, and this flag keeps
        // them from reaching the listeners.
        updating = true;
        // 1) remove element if already present in list
        for (int i = getItemCount() - 1; i > 0; i--) {
            // The loop stops before index 0, because the top entry is handled by the equality
            // check that follows.
            if (item.equals(getItemAt(i))) removeItemAt(i);
        }

        // 2) prepend element to selection
        if (!DialogUtil.equalValues(getItemAt(0), item)) insertItemAt(item, 0);
        // ensure item is selected
        if (!(item.toString()).equals(getText())) setText(item.toString());
        // This is reset only on a normal return, so an exception above leaves events blocked.
        updating = false;
    }

    /**
     * Listeners are kept in this class's own list, so they hear only the single coalesced event
     * from itemStateChanged.
     */
    public void addItemListener(ItemListener listener) {
        // check if listener list needs to be initiated
        if (listeners == null) {
            listeners = new ArrayList(0);
            // The combo registers itself once, when the first listener arrives.
            super.addItemListener(this);
        }

        listeners.add(listener);
    }

    public void itemStateChanged(ItemEvent e) {
        // discard noise from selections while list is updating or if a list item is being prepended
        if (pendingEvent != null || updating || suppressEvents || e.getStateChange() == ItemEvent.DESELECTED) return;
        // Deselections are dropped, so the event kept is the selection of a burst, and the rest
        // are dropped until the deferred task runs.
        pendingEvent = e;
        updating = true;
        // Deferring to the event queue lets the whole selection change finish before listeners see
        // the stored event.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // · dispatch final itemStateChanged event after item added to selection list
                flushPendingEvent(EditableComboBox.this); 
                // clear the pending event and accept new events again
                pendingEvent = null;
                // New events are accepted only after the listeners have run, so events they raise
                // themselves are dropped.
                updating = false;
            }
        });
    }

    /**
     * fires an ItemStateChanged Event for this object
     */
    private void fireItemListeners() {
        if (pendingEvent == null) return;
        // Called only once pendingEvent is set, which happens only after addItemListener has
        // created the list.
        for (int i = 0; i < listeners.size(); i++) {
            ItemListener listener = (ItemListener) listeners.get(i);
            listener.itemStateChanged(pendingEvent);
        }
    }

    /**
     * While true, every item event is dropped rather than deferred.
     */
    public void setSuppressEvents(boolean suppress) {
        suppressEvents = suppress;
    }

    public static void flushPendingEvent(EditableComboBox combo) {
        combo.fireItemListeners();
    }
}
