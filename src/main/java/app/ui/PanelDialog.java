package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A modal OK/Cancel dialog around a value panel (a DateFormatPanel). It hands the
 * start value to the panel and returns the panel's value on OK, else null.
 */
public class PanelDialog extends JDialog implements ActionListener {

    private final DateFormatPanel panel;
    private final JButton okButton = new JButton();
    private final JButton cancelButton = new JButton();
    private Object result = null;

    /**
     * Creates the dialog; the owner's container is the parent window.
     */
    public PanelDialog(Object value, AppContext owner, DateFormatPanel panel) {
        // Modal, so setVisible in showDialog blocks until OK, Cancel or Escape disposes the
        // dialog.
        super(findFrame(owner), true);
        this.panel = panel;
        panel.setFormat(value);
        okButton.setText(UIManager.getString("OptionPane.okButtonText", owner.getLocale()));
        cancelButton.setText(UIManager.getString("OptionPane.cancelButtonText", owner.getLocale()));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        // Escape disposes without setting result, so it returns null just like Cancel.
        DialogUtil.bindEscapeKey((JComponent) getContentPane(), new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        setTitle(DialogUtil.getLocalizedString("f.DateFormat", owner.getLocale()));
        setSize(560, 460);
        setLocationRelativeTo(getOwner());
    }

    private static Frame findFrame(AppContext owner) {
        Component c = owner == null ? null : owner.getContainer();
        // A container that is itself a window is used directly; otherwise its window ancestor is
        // used. A window that is not a Frame, or no window, gives a dialog without a frame owner.
        Window w = c instanceof Window ? (Window) c : (c == null ? null : SwingUtilities.getWindowAncestor(c));
        return w instanceof Frame ? (Frame) w : null;
    }

    /**
     * OK takes the panel's value (null while the format is invalid), Cancel leaves null.
     */
    public void actionPerformed(ActionEvent e) {
        // Any source other than the OK button, here Cancel, only closes the dialog.
        if (e.getSource() == okButton) {
            panel.refreshSample();
            result = panel.getValue();
        }
        dispose();
    }

    /**
     * Shows the modal dialog and returns the chosen value, or null.
     */
    public Object showDialog() {
        // Reset, so a dialog shown again does not return the value of an earlier OK.
        result = null;
        setVisible(true);
        return result;
    }
}
