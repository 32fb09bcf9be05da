/*
 * Builds the application's main window and its shared AppContext. The constructor tries to set the
 * system look and feel, then creates the message bundle, preferences and context, and lays out a
 * content panel above a log panel. initSession must run afterwards: it creates the look-and-feel
 * controller, applies fonts to every nested container and sets the locale, and until it runs
 * cycleLookAndFeel does nothing. getContentPane is overridden to return the inner content panel,
 * so callers fill that panel while buildLayout reaches the real frame pane through
 * super.getContentPane().
 */
package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MainFrame extends JFrame implements ResultReceiver {

    public final   AppContext       context;
    public  LookAndFeelManager      controller = null;

    private  JPanel                 logPanel;
    private  JPanel                 contentPanel;

    public MainFrame() {
        super();
        try {
            // Standard initialization of a look and feel,
            final String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
            UIManager.setLookAndFeel(lookAndFeel);
        } catch (Throwable e) {
           // If setting the look and feel fails, the default one stays and only this line is
           // printed, so construction goes on.
           System.err.println("ERROR");
        }

        // The global message bundle
        final MessageBundle  bundle = new MessageBundle(this, isTestMode());

        // Create preferences
        final ParamList     preferences = createPreferences();

        // Create the application context
        this.context = new AppContext(getAppName(), getVersion(), null, bundle, preferences, this, (byte)0x0f);

        // Build the layout of the main window
        buildLayout();
    }

    /** Create start up preferences. */
    public ParamList createPreferences() {
        // For this class the header reads "Initial file for MainFrame 0.01"; a subclass gets its
        // own simple name and version here.
        return new ParamList(this, "Initial file for " + getAppName() + " " + getVersion());
    }

    public boolean isTestMode() { return false; }

    public void initSession
     ( final FontAdapter fontAdapter
     , final Locale locale
     ) throws Cp1250MissingException
    {
        // This check comes before anything is changed, so if it throws, the controller stays null
        // and cycleLookAndFeel stays a no-op.
        DialogUtil.requireCp1250();
        this.controller = new LookAndFeelManager();
        controller.refreshComponentTree(this);
        // The fonts of the whole window go through the adapter.
        styleTree(fontAdapter, this);

        // Set language
        context.getResources().setLocale(locale);

    }

    /** Applies the font adapter to the container and all the containers inside it. */
    protected static void styleTree(final FontAdapter fontAdapter, final Container container) {
        // A null adapter leaves every font as it is.
        if (fontAdapter == null) return;
        fontAdapter.styleContainer(container);
        for (int i = 0; i < container.getComponentCount(); i++) {
            // Each nested container is visited, depth first.
            if (container.getComponent(i) instanceof Container) styleTree(fontAdapter, (Container) container.getComponent(i));
        }
    }

    public Locale getLocale() {
        return context.getResources()==null
            ? MessageBundle.DEFAULT_LOCALE
            : context.getResources().getLocale()
        ;
    }

    public LogPanel getLogPanel() {
        return (LogPanel)  logPanel;
    }

    public String getTitleText() { return "Title"; }


    public void cycleLookAndFeel()  {
        if (controller == null) return;

        controller.cycleLookAndFeel(this);
        // When a session store is found for this frame, its component tree is refreshed as well,
        // so it follows the new look and feel.
        final SessionStore store = SessionStore.find(this);
        if (store!=null) {
            controller.refreshComponentTree(store);
        }
    }

    public void setBusy(final boolean flag) {
    }

    public void receive(int orderId, Object result) {
        setBusy(true);
        if (orderId==0) {
            ((LogPanel)  logPanel).addText("IT IS DONE!");
        }
    }

    public String getBuildDateText()  {
        return DialogUtil.getBuildDateText(this, context);
    }

    /**
     * Returns the inner null-layout panel, not the frame's real pane.
     */
    public Container getContentPane() {
        return contentPanel;
    }

    public ImageIcon loadIcon(String iconName) {
        return DialogUtil.loadPictureIconSafe(iconName, getClass());
    }

    public String getVersion() { return "0.01"; }

    public String getAppName() {
        final String name = this.getClass().getName();
        // For "app.ui.MainFrame", pos is 7 and the result is "MainFrame".
        final int    pos  = name.lastIndexOf('.') + 1;
        return name.substring(pos);
    }


    private void buildLayout() {

        GridBagConstraints gridBagConstraints;

        contentPanel = new JPanel();
        logPanel   = new LogPanel();

        super.getContentPane().setLayout(new GridBagLayout());

        setTitle(getTitleText());
        // With a null layout, anything added to this panel needs explicit bounds to be shown.
        contentPanel.setLayout(null);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // REMAINDER and both weights of 1.0 give the content panel all spare space in the first
        // row.
        super.getContentPane().add(contentPanel, gridBagConstraints);

        logPanel.setMinimumSize(new Dimension(10, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx      = 0;
        gridBagConstraints.gridy      = 1;
        gridBagConstraints.gridwidth  = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill       = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx    = 1.0;
        // Row 1 stretches the log panel only horizontally, and its minimum height is kept at 17
        // pixels.
        super.getContentPane().add(logPanel, gridBagConstraints);
    }

}
