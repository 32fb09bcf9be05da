package app.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The log strip of the main window: one line showing the last message.
 */
public class LogPanel extends JPanel {

    /**
     * A single space keeps the label's line height while there is no message.
     */
    private final JLabel textLabel = new JLabel(" ");

    public LogPanel() {
        super(new BorderLayout());
        textLabel.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
        add(textLabel, BorderLayout.CENTER);
    }

    /** Shows a message; may be called from any thread. */
    public void addText(final String text) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Swing components are changed only on the event dispatch thread; the call is queued
            // there, so the text shows later but calls keep their order.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { addText(text); }
            });
            return;
        }
        // Null or empty text shows the space, so the strip keeps its height.
        textLabel.setText(text == null || text.length() == 0 ? " " : text);
    }
}
