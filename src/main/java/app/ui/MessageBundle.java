package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Texts of an owner class: the resource bundle named by the class name (e.g.
 * cz/ralronex/ppSee/PPSee.properties) in the application locale. The components registered with
 * a bundle are re-labelled when its locale is set: each gets the new locale (its setLocale) and
 * each named label or button of it the text whose key is its name.
 */
public class MessageBundle {

    /** The language of the bundles shipped, and the base of every lookup. */
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    /** The application locale, shared by all bundles without a locale of their own. */
    private static Locale applicationLocale = DEFAULT_LOCALE;

    /** The class that names the bundle */
    public final Class bundleClass;

    /** The component this bundle belongs to, may be null */
    public final Component owner;

    /** A missing key gives the key itself instead of an exception. */
    public final boolean testMode;

    /** A locale of this bundle only, or null for the application locale */
    private Locale locale = null;

    /** Components to re-label, weakly held so that closed windows may go. */
    private final WeakHashMap listeners = new WeakHashMap();

    public MessageBundle(Component owner, Class bundleClass, boolean testMode) {
        this.owner       = owner;
        // A null bundleClass takes the owner's class; with both null a NullPointerException is
        // thrown.
        this.bundleClass = bundleClass != null ? bundleClass : owner.getClass();
        this.testMode    = testMode;
    }

    /** A bundle named by the owner's class. */
    public MessageBundle(Component owner, boolean testMode) {
        this(owner, owner.getClass(), testMode);
    }

    public MessageBundle(Container owner) {
        this(owner, false);
    }

    /** A copy with the same texts and locale, and no registered components. */
    public MessageBundle(MessageBundle src) {
        this(src.owner, src.bundleClass, src.testMode);
        // The copy shares the bundle's own locale but starts with no registered components.
        this.locale = src.locale;
    }

    /** The application locale */
    public static Locale getApplicationLocale() {
        return applicationLocale;
    }

    public Locale getLocale() {
        return locale != null ? locale : applicationLocale;
    }

    /** Sets the application locale and re-labels the registered components. */
    public void setLocale(Locale l) {
        setLocale(l, true);
    }

    /**
     * With isApplication the application locale is set (null means the system's) and the
     * registered components are re-labelled; else only this bundle takes the locale.
     */
    public void setLocale(Locale l, boolean isApplication) {
        if (!isApplication) {
            locale = l;
            return;
        }
        // The application locale is static and shared by all bundles, yet only this bundle's
        // registered components are re-labelled here.
        applicationLocale = l != null ? l : Locale.getDefault();
        // Dropping this bundle's own locale makes it follow the new application locale; other
        // bundles keep theirs.
        locale = null;
        // Copying the keys first keeps the loop off the weak map, which may lose collected entries
        // while components are re-labelled.
        Object[] components = listeners.keySet().toArray();
        for (int i = 0; i < components.length; i++) relabel(components[i]);
    }

    /** Sets a locale of this bundle only and re-labels the owner with it. */
    public void localize(Locale l) {
        setLocale(l, false);
        // Only the owner is re-labelled, not the registered components; a null owner is skipped.
        relabel(owner);
    }

    /** Registers a component to be re-labelled on each change of the locale. */
    public void register(Object component) {
        // The map serves as a weak set: the value is unused, registering twice keeps one entry,
        // and a component held nowhere else may be dropped.
        listeners.put(component, Boolean.TRUE);
    }

    /** Registers a panel to be re-labelled on each change of the locale. */
    public void addLocaleListener(Component component) {
        register(component);
    }

    /** The text of a key; throws MissingResourceException when there is none. */
    public String lookup(String key) {
        try {
            return getBundle().getString(key);
        } catch (MissingResourceException e) {
            // In test mode a missing key shows as the key itself, e.g. "menu.open".
            if (testMode) return key;
            throw e;
        }
    }

    /** The text of a key */
    public String translate(String key) { return lookup(key); }

    /** The text of a key */
    public String getString(String key) { return lookup(key); }

    /** The text of a key */
    public String getMessage(String key) { return lookup(key); }

    /** The text of a key */
    public String getValue(String key) { return lookup(key); }

    /** The text of a key with {0} replaced by the argument. */
    public String lookupWithArg(String key, String arg) {
        return lookupWithArgs(key, new String[] {arg});
    }

    public String getMessage(String key, String arg) { return lookupWithArg(key, arg); }

    public String formatMessage(String key, String arg) { return lookupWithArg(key, arg); }

    /** The text of a key with {0}, {1}, ... replaced by the arguments. */
    public String lookupWithArgs(String key, String[] args) {
        // MessageFormat treats an apostrophe as a quote, so a literal apostrophe must be doubled
        // in the properties text.
        MessageFormat format = new MessageFormat(lookup(key), getLocale());
        return format.format(args);
    }

    public String formatMessage(String key, String[] args) { return lookupWithArgs(key, args); }

    public String format(String key, String arg1, String arg2) {
        return lookupWithArgs(key, new String[] {arg1, arg2});
    }

    /** The text of a key of an owner class's bundle, formatted with the parameters (may be null). */
    public static String format(Class owner, String key, String[] params, Locale locale) {
        String text = load(owner, locale).getString(key);
        // Without parameters the text skips MessageFormat, so doubled apostrophes stay doubled; a
        // missing key always throws here, with no test mode.
        return params == null ? text : new MessageFormat(text, locale).format(params);
    }

    private ResourceBundle getBundle() {
        return load(bundleClass, getLocale());
    }

    private static ResourceBundle load(Class owner, Locale locale) {
        // Only .properties files are read, named by the class's full name and found through the
        // class's own loader.
        return ResourceBundle.getBundle(owner.getName(), locale, owner.getClassLoader(),
                ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /**
     * Gives a registered component the locale, then the texts of its named labels and buttons;
     * in a Describable window a name is looked up under ".<section>." first.
     */
    private void relabel(Object target) {
        if (!(target instanceof Component)) return;
        Component component = (Component) target;
        // The locale is given before the texts, so components that format by their locale already
        // have the new one.
        component.setLocale(getLocale());
        // E.g. section "edit" and name "ok": ".edit.ok" is tried first, then "ok".
        String prefix = target instanceof Describable
                ? "." + ((Describable) target).getSectionName() + "." : null;
        relabelTree(component, prefix);
    }

    private void relabelTree(Component component, String prefix) {
        String name = component.getName();
        // Only named labels and buttons are re-labelled; unnamed ones keep their text.
        if (name != null && name.length() > 0
                && (component instanceof JLabel || component instanceof AbstractButton)) {
            String text = find(prefix != null ? prefix + name : null);
            if (text == null) text = find(name);
            // A name with no text leaves the component's current text unchanged.
            if (text != null) {
                if (component instanceof JLabel) ((JLabel) component).setText(text);
                else ((AbstractButton) component).setText(text);
            }
        }
        // Children get the same prefix, so a Describable nested inside a registered window uses
        // the outer window's section.
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) relabelTree(children[i], prefix);
        }
    }

    /** The text of a key, or null */
    private String find(String key) {
        if (key == null) return null;
        try {
            return getBundle().getString(key);
        } catch (MissingResourceException e) {
            // A missing key gives null even in test mode, so a component name is never shown as
            // its text.
            return null;
        }
    }
}
