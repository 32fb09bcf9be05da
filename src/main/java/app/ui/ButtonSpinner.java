package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;

/**
 * ButtonSpinner is a JSpinner control whose mouse listeners
 * are added to the inner buttons of the component too.
 */
public class ButtonSpinner  extends JSpinner {

    public ButtonSpinner() {
        super();
    }

    public ButtonSpinner(final SpinnerModel model) {
        super(model);
    }

    /** Add the mouse listener to inner buttons, too. */
    public void addMouseListener(MouseListener mouseListener) {
        super.addMouseListener(mouseListener);

        // Only the inner buttons present at call time get the listener; buttons created later do
        // not.
        for (int i = getComponentCount()-1; i >= 0; i--) {
            final Component c = getComponent(i);
            if (c instanceof JButton) {
                final JButton b = (JButton) c;
                b.addMouseListener(mouseListener);
            }
        }
    }

    /** Find own spinner above the button */
    public static ButtonSpinner findOwnerSpinner(final JButton sourceButton) {
        // Returns null when the button has no ButtonSpinner ancestor.
        final Container result=  SwingUtilities.getAncestorOfClass(ButtonSpinner.class, sourceButton);
        return result instanceof ButtonSpinner
            ?(ButtonSpinner) result
            :null;
    }

}
