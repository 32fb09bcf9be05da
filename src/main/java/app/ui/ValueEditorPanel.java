/*
 * Edits one value using whichever of three stacked editors fits its type: a date spinner for Date,
 * a check box for Boolean, and a text field otherwise. setValue picks the editor, stores it in
 * activeComponent and shows its card, and getValue reads back from the editor activeComponent
 * names. The two-argument constructor builds all three editors, while the no-argument one builds
 * only the text field and leaves the others null.
 */
package app.ui;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 *  Panel for editing the values of attributes in an entry in the object browser.
 *  Uses a card layout to switch between components; only one is displayed at a
 *  time.
 *
 */
public class ValueEditorPanel extends JPanel {

    private JTextField textField;

    private JCheckBox checkBox;

    private JSpinner dateSpinner;

    public AppContext context = null;

    public JComponent activeComponent = null;

    public String dateFormat = null;

    public ValueEditorPanel() {
        setLayout(new CardLayout());

        textField = new JTextField();
        textField.setName("text");
        add(textField, "text");
        activeComponent = textField;
    }

    /**
     * This constructor sets its layout inside createComponents, which init calls.
     */
    public ValueEditorPanel(String dateFormat, AppContext context) {
        init(dateFormat, context);
    }

    private void init(String dateFormat, AppContext context) {
        this.context = context;
        this.dateFormat = dateFormat;

        createComponents();
        activeComponent = textField;
    }

    public void setValue(Object value) {
        if (value instanceof Date) {
            activeComponent = dateSpinner;
            dateSpinner.setValue(value);
        } else if (value instanceof Boolean) {
            activeComponent = checkBox;
            checkBox.setSelected(((Boolean) value).booleanValue());
        } else {
            activeComponent = textField;
            // Anything that is neither a Date nor a Boolean is cast to String, so callers must
            // pass a String, a Date, a Boolean or null.
            textField.setText(((String) value));
        }

        DialogUtil.showCard(this, activeComponent);
    }

    public Object getValue() {

        Object returnedValue = null;

        if (activeComponent == dateSpinner) {
            returnedValue = dateSpinner.getValue();
        } else if (activeComponent == checkBox) {
            returnedValue = checkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        } else {
            // The text field is read whenever neither the spinner nor the check box is active,
            // including right after construction.
            returnedValue = textField.getText();
        }

        return returnedValue;
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);

        JComponent[] comps = getEditors();
        for (int i = comps.length - 1; i >= 0; i--) {
            // The panel of the no-argument constructor has only the text field.
            if (comps[i] != null) comps[i].setEnabled(b);
        }

    }

    public JComponent[] getEditors() {
        return new JComponent[] { dateSpinner, checkBox, textField };
    }

    public void setMinimumSize(Dimension d) {
        super.setMinimumSize(d);
        // Only the spinner is resized along with the panel; the text field and check box keep
        // their own sizes.
        if (dateSpinner != null) dateSpinner.setMinimumSize(d);
    }

    public void setPreferredSize(Dimension d) {
        super.setPreferredSize(d);
        if (dateSpinner != null) dateSpinner.setPreferredSize(d);
    }

    private void createComponents() {

        textField = new JTextField();
        // The spinner is built from the dateFormat and context fields, so init must assign them
        // before it calls this method.
        dateSpinner = DialogUtil.createDateSpinner(dateFormat, context);
        checkBox = new JCheckBox();

        // Each editor is added as a card under the same name it is given with setName.
        setLayout(new CardLayout());

        textField.setName("text");
        add(textField, "text");

        dateSpinner.setName("date");
        add(dateSpinner, "date");

        checkBox.setName("boolean");
        add(checkBox, "boolean");
    }
}
