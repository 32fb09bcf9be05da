/*
 * Shows a longer text in a non-modal, read-only dialog with line wrapping and a monospaced font;
 * the owner frame comes from the context's container, and OK disposes the dialog.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A dialog showing a longer text: script messages, a stack trace or a generated script.
 */
public class ResultDialog extends JDialog implements ActionListener {

    private JTextArea textArea = new JTextArea();

    public ResultDialog(String text, AppContext context) {
        super(ownerOf(context), "Result", false);
        textArea.setText(text);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setFont(new Font("Lucida Sans Typewriter", Font.PLAIN, 12));
        // Puts the caret at the start, so the view opens at the top of the text rather than
        // wherever setText left the caret.
        textArea.select(0, 0);
        JScrollPane scroll = new JScrollPane(textArea);
        scroll.setPreferredSize(new Dimension(640, 400));
        getContentPane().add(scroll, BorderLayout.CENTER);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Sizes the dialog from the 640x400 preferred size of the scroll pane plus the button row.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * A container that is itself a Frame is used directly, because getWindowAncestor would return
     * its ancestor instead. Otherwise the container's enclosing Frame is used, or null for an
     * ownerless dialog.
     */
    private static Frame ownerOf(AppContext context) {
        Window window = (context != null && context.getContainer() != null)
                ? SwingUtilities.getWindowAncestor(context.getContainer()) : null;
        if (context != null && context.getContainer() instanceof Frame) {
            return (Frame) context.getContainer();
        }
        return (window instanceof Frame) ? (Frame) window : null;
    }

    /**
     * Enter also reaches this, since OK is the default button.
     */
    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
