package app.ui;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The help window of an application: one window per application class, which shows the help
 * pages opened by launch and follows their links.
 */
public class SessionStore extends JFrame implements HyperlinkListener {

    /** The open help windows by application class */
    private static final HashMap windows = new HashMap();

    private final JEditorPane pagePane = new JEditorPane();
    private final AppContext context;

    private SessionStore(AppContext context) {
        this.context = context;
        pagePane.setEditable(false);
        pagePane.addHyperlinkListener(this);
        getContentPane().add(new JScrollPane(pagePane));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DialogUtil.sizeWindow(this, 640, 480);
    }

    /** The help window of the application of a window, or null if none is open. */
    public static SessionStore find(Component owner) {
        // Keyed by the owner's class, so every window of one application class finds the same help
        // window.
        SessionStore window = (SessionStore) windows.get(owner.getClass());
        // A disposed window stays in the map; isDisplayable filters it out.
        return window != null && window.isDisplayable() ? window : null;
    }

    /** Opens a help page in the help window of the application class, made when needed. */
    public static void launch(Class appClass, AppContext context, URL url) throws IOException {
        SessionStore window = (SessionStore) windows.get(appClass);
        // A window closed with DISPOSE_ON_CLOSE is no longer displayable, so a new one replaces it
        // in the map.
        if (window == null || !window.isDisplayable()) {
            window = new SessionStore(context);
            windows.put(appClass, window);
        }
        window.setTitle(context.getAppName() + " - " + url.getFile());
        // An IOException leaves launch here, after the window is already stored in the map.
        window.pagePane.setPage(url);
        window.setVisible(true);
        window.toFront();
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
        try {
            pagePane.setPage(e.getURL());
        } catch (IOException ex) {
            // A link that can't be loaded is logged rather than thrown from the listener.
            context.logError("Can't show help: " + e.getURL(), ex);
        }
    }
}
