/*
 * Dispatches clicks from a SaveCancelPanel's buttons by comparing the event source with each of
 * its three buttons.
 */
package app.ui;

public class ButtonListener implements java.awt.event.ActionListener
{
    private final SaveCancelPanel panel;

    ButtonListener(SaveCancelPanel panel) { this.panel = panel; }

    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
        if (evt.getSource() == panel.okButton)
        {
            panel.onOkClicked(evt);
        }
        else if (evt.getSource() == panel.saveButton)
        {
            panel.onSaveClicked(evt);
        }
        else if (evt.getSource() == panel.cancelButton)
        {
             // Cancel shares the OK handler, which saves only when the source is okButton, so
             // Cancel just closes.
             panel.onOkClicked(evt);
        }
    }
}
