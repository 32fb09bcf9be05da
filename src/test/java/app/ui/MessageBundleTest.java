/*
 * Checks that MessageBundle.setLocale relabels registered components, nested ones included, from
 * keys taken from their names. A Describable supplies a section for those keys. Setting a locale
 * with false on a bundle derived from another must leave the application locale alone.
 * restoreLocale resets the shared locale after each test, so the result does not depend on test
 * order.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

import cz.ralronex.tools.Core;

/** Components registered with a MessageBundle are re-labelled when the locale is set. */
public class MessageBundleTest {

    /** A window part whose keys are in the section "about" */
    static class AboutPanel extends JPanel implements Describable {
        public String getSectionName() { return "about"; }
    }

    @After
    public void restoreLocale() {
        // setLocale on a fresh bundle changes the locale that every new bundle reports, as the
        // last assertion of the first test shows.
        new MessageBundle(null, Core.class, false).setLocale(MessageBundle.DEFAULT_LOCALE);
    }

    private static JLabel label(String text, String name) {
        JLabel label = new JLabel(text);
        label.setName(name);
        return label;
    }

    @Test
    public void aRegisteredComponentIsRelabelledWhenTheLocaleIsSet() {
        MessageBundle bundle = new MessageBundle(null, Core.class, false);
        AboutPanel panel = new AboutPanel();
        // Named "about" inside the "about" section it gets the text "About", while a name with no
        // key keeps its text.
        JLabel inSection = label("?", "about");
        JLabel unknown = label("kept", "no.such.key");
        JButton button = new JButton("?");
        button.setName("LogLevel.ERROR");
        JPanel inner = new JPanel();
        inner.add(button);
        panel.add(inSection);
        panel.add(unknown);
        panel.add(inner);
        // Carries a valid key but is never registered, so it keeps its placeholder text.
        JLabel notRegistered = label("?", "LogLevel.ERROR");
        bundle.register(panel);

        bundle.setLocale(Locale.GERMAN);

        assertEquals(Locale.GERMAN, panel.getLocale());
        assertEquals("About", inSection.getText());
        assertEquals("Errors", button.getText());
        assertEquals("kept", unknown.getText());
        assertEquals("?", notRegistered.getText());
        assertEquals(Locale.GERMAN, new MessageBundle(null, Core.class, false).getLocale());
    }

    @Test
    public void aLocaleOfOneBundleLeavesTheApplicationLocale() {
        Locale application = MessageBundle.getApplicationLocale();
        MessageBundle bundle = new MessageBundle(null, Core.class, false);
        MessageBundle album = new MessageBundle(bundle);
        // The false argument keeps the change to this derived bundle.
        album.setLocale(Locale.FRENCH, false);
        assertEquals(Locale.FRENCH, album.getLocale());
        assertEquals(application, bundle.getLocale());
        assertEquals("Errors and warnings", album.lookup("LogLevel.WARNING"));
    }
}
