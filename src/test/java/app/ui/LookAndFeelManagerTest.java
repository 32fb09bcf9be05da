/*
 * Checks that LookAndFeelManager.cycleLookAndFeel steps through UIManager's installed looks in
 * order and wraps round to the first after the last. It must also update the UI of the containers
 * that a ComplementaryComponent lists, not only the component itself. A second test checks that
 * FontManager changes a font's family while keeping its style and size, and gives a spinner and
 * its editor the shared sans font.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Container;
import java.awt.Font;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.UIManager;

import org.junit.Test;

/** The look and feel cycle and the font adapter. */
public class LookAndFeelManagerTest {

    /** A panel outside the window's tree, which a change of the look and feel reaches too. */
    static class PanelWithPopup extends JPanel implements ComplementaryComponent {
        /**
         * Never added to the panel, so getComplementaryContainers is the only way the cycle can
         * reach it.
         */
        final JPanel popup = new JPanel();
        public Container[] getComplementaryContainers() { return new Container[] { popup }; }
    }

    @Test
    public void cycleGoesOverTheInstalledOnes() {
        UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
        LookAndFeelManager manager = new LookAndFeelManager();
        PanelWithPopup panel = new PanelWithPopup();
        HashSet seen = new HashSet();
        for (int i = 0; i < installed.length; i++) {
            // A fresh manager's first call is expected to install the first installed look, so
            // call i gives entry i.
            manager.cycleLookAndFeel(panel);
            String name = UIManager.getLookAndFeel().getClass().getName();
            assertEquals(installed[i].getClassName(), name);
            // The popup's UI class must equal the one the new look creates for it, which proves it
            // was updated although it lies outside the panel's tree.
            assertSame(UIManager.getUI(panel.popup).getClass(), panel.popup.getUI().getClass());
            seen.add(name);
        }
        assertEquals(installed.length, seen.size());
        // After the last one the cycle starts again.
        manager.cycleLookAndFeel(panel);
        assertEquals(installed[0].getClassName(), UIManager.getLookAndFeel().getClass().getName());
    }

    @Test
    public void fontManagerStylesAContainer() {
        FontAdapter adapter = new FontManager();
        JLabel label = new JLabel();
        label.setFont(new Font("Dialog", Font.BOLD, 15));
        adapter.styleContainer(label);
        assertEquals("Lucida Sans", label.getFont().getName());
        assertEquals(Font.BOLD, label.getFont().getStyle());
        assertEquals(15, label.getFont().getSize());

        JSpinner spinner = new JSpinner();
        spinner.setFont(new Font("Dialog", Font.PLAIN, 12));
        adapter.styleContainer(spinner);
        assertSame(FontManager.sansFont, spinner.getFont());
        assertSame(FontManager.sansFont, spinner.getEditor().getFont());
    }
}
