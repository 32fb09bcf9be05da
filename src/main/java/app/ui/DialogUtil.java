package app.ui;

import cz.ralronex.tools.Core;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * All application dialog tools <br><br>
 */
public class DialogUtil {

    /** Empty byte array */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /** Integer -1 */
    public static final Integer INT_MINUS_ONE = new Integer(-1);

    /** Integer 0 */
    public static final Integer INT_ZERO  = new Integer(0);

    /** Integer 1 */
    public static final Integer INT_ONE   = new Integer(1);

    /** Integer 2 */
    public static final Integer INT_TWO   = new Integer(2);

    /** Integer 3 */
    public static final Integer INT_THREE = new Integer(3);

    /** Integer 4 */
    public static final Integer INT_FOUR  = new Integer(4);

    /** Integer 5 */
    public static final Integer INT_FIVE  = new Integer(5);

    /** Integer 10 */
    public static final Integer INT_TEN  = new Integer(10);

    /** Default Button Size */
    public static final Dimension BUTTON_SIZE = new Dimension(60, 20);

    /** Is the OS is Windows? */
    private static Boolean windowsCache = null;

    private static boolean initFlag = false;


    /**
     * Prints a stack trace of a new exception with the message.
     */
    public static void printException(String message) {
        // Prints the caller's stack without throwing.
        new LocalizedException(message).printStackTrace();
    }


    /**
     * Get the extension of a file.
     */
    public static String getExtension(File aFile) {
        String ext = null;
        String s = aFile.getName();
        int i = s.lastIndexOf(".");
        // A leading dot is not treated as an extension separator, so ".profile" gives "".
        // "a.tar.gz" gives "gz", and "name." gives "".
        if (i <= 0) {
            ext = "";
        } else {
            ext = s.substring(i + 1);
        }
        return ext;
    }


    /**
     * Get configuration file for a Class object, or for the current Class object type.
     */
    public static File getConfigFile( final Object object, final String newSuffix) {
        // Local fields
        String absPath;

        // Directory of the code source holding Core. It is cut just after the last '/', so
        // ".../lib/x.jar" becomes ".../lib/". A directory URL that already ends in '/' is left as
        // is.
        String file = new Core().getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
        int pos = 1 + file.lastIndexOf('/');
        if(pos > 0 && pos < file.length()) {
            file = file.substring(0, pos);
        }

        // Build absolute path from a URL
        absPath = file;
        // URI decoding, such as %20 to a space, is skipped on Java versions whose version string
        // starts with "1.3". If decoding fails, the raw URL path is kept.
        if (!AppInfo.javaVersion.startsWith("1.3")) {
            try {
                absPath = (new URI(file)).getPath();
            } catch (Throwable t) { t.printStackTrace(); }
        }

        // Build configuration file name
        // - prepare class name or initial string
        // - get class name
        // - cut the package part
        String name;
        if ( object instanceof String ) {
            name = (String) object;
        } else if( object == null ) {
            name = "";
        } else {
            name = object.getClass().getName();
        }

        // Everything up to the last dot is dropped, for a class name or a String alike, so
        // "app.ui.Foo" becomes "Foo". A null object gives an empty name, so the file name is just
        // the suffix.
        pos = 1 + name.lastIndexOf(".");
        if (pos > 0) { name = name.substring(pos); }
        if( newSuffix == null ) {
            name += ".ini";
        } else {
            name += newSuffix;
        }

        // - change path separator
        // - build file name
        name = absPath.replace('/', AppInfo.fileSeparator.charAt(0)) + name;

        return new File(name);
    }


    /**
     * Get configuration file for a Class object, or for the current Class object type.
     *
     * @param object Object whose class is used for naming of a configuration file.
     * @return Location of the configuration file.
     */
    public static final File getConfigFile( Object object ) {
        return getConfigFile( object, null );
    }


    /**
     * Find existing configuration file for an Object. <br><br>
     *
     * @param object Object whose class is used for naming of a configuration file.
     * @return Location of the existing configuration file, or <code>null</code> if the file doesn't exit.
     */
    public static final File findConfigFile( Object object, boolean canCreate ) {
        return findConfigFile( object, canCreate, null );
    }


    /**
     * Find existing configuration file for an Object. <br><br>
     *
     * @param object Object whose class is used for naming of a configuration file.
     * @param mustCreate Specify if the file will be newly created.
     * @param newSuffix String which will be used as a new file suffix. If the suffix is NULL it is ignored and default setting will be used;
     * @return Location of the existing configuration file, or <code>null</code> if the file doesn't exit.
     */
    public static File findConfigFile( final Object object, final boolean mustCreate, final String newSuffix ) {
        // Local fields
        File ret  = null;
        File file = getConfigFile( object, newSuffix );

        // Try to detect if the OS supports Multi-user access
        if( "Windows 95,Windows 98".indexOf(AppInfo.osName) < 0 ) {
            ret = new File( AppInfo.userHome + AppInfo.fileSeparator + "." +
                    (null == object ? "init" : getConfigFile( object, "" ).getName()) ,
                    file.getName());
            // Resolution order: the per-user file if creation is requested or it exists, then the
            // shared file beside the code if it exists, otherwise null.
            ret = mustCreate || ret.isFile() ? ret : file.isFile() ? file : null;
        } else {
            // Here only the shared file beside the code is considered.
            ret = mustCreate || file.isFile() ? file : null;
        }
        return ret;
    }


    /**
     * Get a configuration file for a string initializer.
     * If the parameter is NULL, the suffix "file" is used.
     */
    public static File getConfigFile( String newSuffix ) {
        // With a null object, the file name is the suffix alone, so "file" is used when none is
        // given.
        return getConfigFile( null, newSuffix == null ? "file" : newSuffix );
     }


    /**
     * Substitute
     *
     * @param input Source string.
     * @param replacements A nested string array. The first sub-item in a sub-array is a replacement key, and the second string is a value to replace.
     * @return New modified string.
     */

    public static String substitute( final String input, String[][] replacements ) {
        return (new TextFile( input )).replace( replacements ).toString();
    }


    /**
     * Get formated text.
     */
    public static String format( String mask, Object[] arguments ) {
        // Standard MessageFormat rules apply. {0} takes the first argument, and single quotes
        // escape text.
        return MessageFormat.format( mask, arguments );
    }


    /**
     * Get the formated text.
     */
    public static final String format( final String pattern, final Object arg1 ) {
        return format( pattern, new Object[] {arg1} );
    }


    /**
     * Get a formated text.
     */
    public static final String format(
            final String pattern,
            final Object arg1,
            final Object arg2
    ) {
        return format( pattern, new Object[] {arg1, arg2} );
    }


    /**
     * Paste a string array to one string.
     *
     * @param strings Source array of strings.
     * @param glue A glue string.
     * @return New string.
     */
    public static String join( String[] strings, String glue ) {
        int capacity = 0;
        if(glue == null) glue = "";
        // The glue is counted for every gap, even those around skipped nulls, so the capacity is
        // an upper estimate.
        if(strings.length > 1) {
            capacity += (strings.length - 1) * glue.length();
        }
        for( int i = 0; i < strings.length; i++ ) {
            if( strings[i] != null ) capacity += strings[i].length();
        }
        StringBuffer buffer = new StringBuffer(capacity);
        boolean empty = true;
        for( int i = 0; i < strings.length; i++ ) {
            // Null entries are skipped without adding glue. {"a", null, "b"} with "," gives "a,b".
            // A null glue acts as "".
            if( strings[i] != null ) {
                if (empty) { empty = false; } else { buffer.append(glue); }
                buffer.append(strings[i]);
            }
        }
        return buffer.toString();
    }


    /**
     * Paste a string array to one string.
     */
    public static final String join(final String[] strings) {
        return join(strings, "");
    }


    /**
     * Show the card of a card group specified by index.
     *
     * @param group Group container.
     * @param numCard Card number (0 for the first card).
     */
    public static void showCard( Container group, int numCard ) {
        CardLayout layout = (CardLayout) group.getLayout();
        // Cards must have been added with the constraint "card" plus their index.
        layout.show( group, "card" + numCard );
    }


    /**
     * Show the card of a card group specified by name.
     * The card name must be pointed-out in a CardLayout constraint method.
     * Use a name parameter: Component.setName(). <br><br>
     *
     * @param group Group container.
     * @param card Some card group component.
     */
    public static void showCard( Container group, Component card ) {
        CardLayout layout = (CardLayout) group.getLayout();
        layout.show( group, card.getName() );
    }


    /**
     * Returns the report of a path to a resource (images, etc.)
     */
    public static String getResourcePath( Class resourceClass, String fileName ) {
        String absPath = "";

        // The path is relative to the package of the resource class.
        String path = resourceClass.getPackage().getName();
        path = path.replace('.', '/');

        // fileName is appended directly after the package path, so it must start with '/'. For
        // package app.ui, "/pictures/x.gif" gives "/app/ui/pictures/x.gif".
        absPath += path + fileName;

        return '/' + absPath;
    }


    /**
     * Get reources for a resource name and for a class. <br>
     */
    public static URL getResource( Class resourceClass, String resourceName ) {
        return resourceClass.getResource(getResourcePath(resourceClass, resourceName));
    }


    /**
     * Load picture sefely. <br>
     *
     * @param name Name of a picture file.
     * @param resourceClass Class to get a Resource from.
     * @return Picture or null if the operation failed.
     */
    public static ImageIcon loadPictureIconSafe(String name, Class resourceClass) {
        ImageIcon ret = null;

        try {
            // Resolved under the class's package as "pictures/". Any failure, a missing resource
            // included, is printed and yields null.
            URL url = getResource(resourceClass, "/pictures/" + name);

            ret = new ImageIcon(url);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ret;
    }


    /**
     * Load a picture from the resources of a class. <br>
     *
     * @param name Name of a picture file.
     * @param resourceClass Class to get a Resource from.
     * @return New Image Icon.
     */
    public static ImageIcon loadPictureIcon( final String name, Class resourceClass ) {
        URL url = getResource(resourceClass, "/pictures/" + name);
        ImageIcon result = readImageIcon(url);
        return result;
    }

    public static ImageIcon readImageIcon(URL url) {
        BufferedImage image = null;
        String file = url.getFile();
        ImageInputStream iis = null;
        InputStream in = null;

        try {
            int pos = file.lastIndexOf('.');

            // Get normal readers:
            Iterator iterator = ImageIO.getImageReadersBySuffix(pos < 0 ? file : file.substring(pos + 1));

            if (iterator.hasNext()) {
                ImageReader reader = (ImageReader) iterator.next();
                iis = ImageIO.createImageInputStream(in = url.openStream());

                reader.setInput(iis, false /*isStreamable*/);
                image = reader.read(0, reader.getDefaultReadParam());
            } else {
                throw new LocalizedException("Readers group have not next Reader section.");
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The streams are closed whether reading succeeded or not; closing iis leaves the URL's open.
        if (iis != null) {
            try {
                iis.close();
            } catch (IOException t) {
                t.printStackTrace();
            }
        }
        if (in != null) {
            try { in.close(); } catch (IOException t) { t.printStackTrace(); }
        }

        // A picture that could not be read gives no icon.
        return image == null ? null : new ImageIcon(image, url.toExternalForm());
    }


    /**
     * Load the icon from the Core package.
     */
    public static ImageIcon getCoreIcon( String name ) {
        // Icons are read from the "pictures" folder under Core's package.
        return DialogUtil.loadPictureIconSafe( name, Core.class );
    }


    /**
     * Get a cancel-button icon.
     */
    public static ImageIcon getCancelIcon() {
        return getCoreIcon( "b_canc.gif" );
    }


    /**
     * Convert a color name or value to a Color object.
     * Throws the exception if it isn't possible or the string value is an unknown.
     */
    public static Color parseColor( String key ) throws LocalizedException {
        // Local dynamic fields
        Color color = null;

        try {
            key = key.trim();
            if(key.startsWith("#")) {
                // Needs '#' plus at least six hex digits, and further characters are ignored.
                // "#ff8000" gives 0xFF8000.
                color = new Color(Integer.parseInt(key.substring(1, 7), 16));
            } else {
                // Names map to static fields of Color: dashes become underscores and the name is
                // upper-cased, so "light-gray" gives LIGHT_GRAY. Any failure, including a null
                // key, is rethrown as a LocalizedException with the cause.
                Field field = Color.class.getDeclaredField(key.replace('-','_').toUpperCase());
                color = (Color) field.get(null);
            }
        } catch (Throwable t) {
            throw new LocalizedException("Can't convert a string \"" + key + "\" to Color object", t);
        }
        return color;
    }


    /**
     * Convert a Color object to a 6-digit hex string in a lower case.
     */
    public static final String toHex(Color c) {
        // OR-ing in bit 24 forces exactly seven hex digits, so dropping the first keeps leading
        // zeros. For example, blue gives 0xFF & 0xFFFFFF = 0xFF, then 0x10000FF, "10000ff", and
        // finally "0000ff".
        return Integer.toHexString((c.getRGB() & 0x00FFFFFF) | 0x01000000).substring(1);
    }


    /**
     * Zjisti hodnotu textu textove konstanty pro zadanou lokalizaci.
     *
     * @param msgKey Klic (nazev) lokalizovaneho textu.
     * @param locale Lokalizace textu.
     * @return Vraci zvoleny text.
     */
    public static String getLocalizedString(String msgKey, Locale locale) {
        return getBundleString( msgKey, locale );
    }


    /**
     * Zjisti jmeno aktualniho dorucovaciho jazyka programu.
     */
    public static String getLanguageName(Locale locale) {
        StringBuffer text = new StringBuffer(locale.getDisplayLanguage(locale));

        // Only the first letter is capitalized. An empty display name is returned as is.
        if (text.length() > 0)
            text.setCharAt(0, Character.toUpperCase(text.charAt(0)));

        return text.toString();
    }


    /**
     * Get a string with a Bundle text.
     *
     * @param key Key (name) of a localized text
     * @param locale Localization.
     */
    public static String getBundleString( final String key, final Locale locale ) {

        // Local fields
        ResourceBundle bundle;

        // The bundle base name is Core's fully qualified class name. A missing key throws
        // MissingResourceException.
        bundle    = ResourceBundle.getBundle( Core.class.getName(), locale );
        return      bundle.getString( key );
    }


    /**
     * Show About Dialog
     */
    public static void showAboutDialog( Object owner,
                                        String version,
                                        String license,
                                        String web,
                                        String build,
                                        String ide,
                                        String translator,
                                        Locale locale,
                                        Icon icon
                                      ) {
        // Local fields
        String[] html;
        String   title;
        int currentYear = 2005;

        // Prepare a title of the Owner
        if( owner instanceof JFrame ) {
            title = ((JFrame) owner).getTitle();
        } else if( owner instanceof JDialog ) {
            title = ((JDialog) owner).getTitle();
        } else if( owner instanceof Component ) {
            title = ((Component) owner).getName();
        } else if( owner instanceof String ) {
            title = (String) owner;
        } else {
            // Any other owner is named by its class name, so the owner must not be null.
            title = owner.getClass().getName();
        }

        // Prepare the current year
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        if( currentYear < 2005 ) currentYear = 2005;
        if( currentYear > 2014 ) currentYear = 2014;

        // Prepare default Locale and Translator info
        if( locale == null ) locale = MessageBundle.DEFAULT_LOCALE;

        // Prepare a translator info
        String[] info = new String[0];
        // The translator row is added only when the name has non-whitespace text.
        if( isNotBlank(translator, true) ) {
            info = new String[] {
              "<tr><td valign=\"top\"><b>"
            , getLocalizedString(".about.trans", locale)
            , " </b></td><td><b>"
            , ": "
            , translator
            , "</b></td></tr>"
            };
        }

        // Build the Dialog text
        html = new String[] { "<html>"
          , "<font face=\"Lucida Sans\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
          , "<tr><td><b>", getLocalizedString(".about.program", locale), " </b></td><td><b>", ": ", title, " ", getLocalizedString(".about.version", locale), " ", version, "</b></td></tr>"
          , "<tr><td><b>", getLocalizedString(".about.copyright", locale), " </b></td><td><b>", ": \u00A9 " + currentYear, " ", getAuthorName(locale), "</b>", "</td></tr>"
          , "<tr><td><b>", getLocalizedString(".about.license", locale) , " </b></td><td><b>", ": "         , license , "</b></td></tr>"
          , "<tr><td><b>", getLocalizedString(".about.home", locale)    , " </b></td><td><b>", ": "         , web     , "</b></td></tr>"
          , "<tr><td><b>", getLocalizedString(".about.finished", locale), " </b></td><td><b>", ": "         , build   , "</b></td></tr>"
          , "<tr><td><b>", getLocalizedString(".about.ide", locale)     , " </b></td><td><b>", ": "         , ide     , "</b></td></tr>"
          , "<tr><td><b>", "Java ", "</b></td><td><b>", ": ", AppInfo.javaVersion, " - ", AppInfo.javaVendor, "</b></td></tr>"
          , join(info)
          , "</table></font></html>"
        };

        // Show the Dialog
        JOptionPane.showMessageDialog(owner instanceof Component ? (Component) owner : null,
                                      join(html),
                                      getLocalizedString(".about.about", locale),
                                      JOptionPane.INFORMATION_MESSAGE,
                                      icon
                                     );
    }

    public static void copyToFile(Object source, File destination) throws IOException {

        // Local fields
        BufferedInputStream  bis = null;
        BufferedOutputStream bos = null;
        InputStream inputStream = null;
        int data;

        // Prepare a File as a Source Data
        if(source instanceof File) {
            // The source must be a File, a path String or a URL. Bytes are copied one at a time
            // through buffered streams.
            inputStream = new FileInputStream((File) source);
        } else if(source instanceof String) {
            inputStream = new FileInputStream((String) source);
        } else if(source instanceof URL) {
            inputStream = ((URL) source).openConnection().getInputStream();
        }

        // Copy the data
        bis = new BufferedInputStream(inputStream);
        try {
            bos = new BufferedOutputStream(new FileOutputStream(destination));

            while( (data = bis.read()) != -1 ) {
                bos.write(data);
            }
        } finally {
            // Close the streams
            try { bis.close(); } finally { if (bos != null) bos.close(); }
        }
    }


    public static boolean isCp1250Supported() {
        return CodePage.isSupported("Cp1250");
    }


    public static void requireCp1250() throws Cp1250MissingException {
      if(!isCp1250Supported()) {
          throw new Cp1250MissingException();
      }
    }


    /**
     * Size and Center a window.
     * This method has backward compatibility reasons.
     */
    public static void sizeWindow( Window c, int modeWidth, int modeHeight ) {
        placeWindow( c, new Dimension(modeWidth, modeHeight), null );
    }

    /**
     * Size and Place a window.
     *
     */
    public static void placeWindow( Window window, Dimension size, Dimension location ) {
        // Local fields
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        // Preparation:Size is the screen size if is not defined
        if(size.width  <= 0 || size.width  > screen.width ) size.width  = screen.width;
        if(size.height <= 0 || size.height > screen.height) size.height = screen.height;

        // Size and Locate the Window
        window.pack();
        // pack runs first, then the explicit size overrides the packed size.
        window.setSize( size );
        // The Dimension is used as x/y. It applies only if the window fits strictly inside the
        // screen there, otherwise the window is centered.
        if(    location != null
            && location.width  + size.width  < screen.width
            && location.height + size.height < screen.height
          ) {
            window.setLocation( location.width, location.height );
        } else {
            // Centers the window by halving the free space. An 800x600 window on a 1024x768 screen
            // goes to (112, 84).
            window.setLocation( (screen.width - size.width)>>1, (screen.height - size.height)>>1 );
        }
    }


    /**
     * Show a pop-up menu if the RIGHT MOUSE button has been pressed. <br>
     * Must be forwarded in this method:
     *     - a <code>mouseReleased</code> method,
     *     - a <code>mousePressed</code> method,
     *     - ...
     *
     * @param menu A pop-up menu for the replacement.
     * @param event An Event object.
     * @return True if a menu has been shown.
     */
    public static boolean showPopupIfRightClick( JPopupMenu menu, MouseEvent event ) {
        // Local fields
        boolean ret = false;

        // for a right click only
        if( (event.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
            // Shows the menu 5 px left of and 10 px above the pointer, on a right button only.
            menu.show((Component)event.getSource(), event.getX() - 5, event.getY() - 10);
            ret = true;
        }
        return ret;
    }

    public static int showMessageByKey( String msgKey, AppContext context ) {
        return showMessageByKey( msgKey, null, context );
    }

    public static int showMessageByKey( String msgKey, String arg1, AppContext context ) {
        return showErrorMessage( context.translateWithArg( msgKey, arg1 ), context );
    }


    /**
     * Show a message with message resources
     */
    public static int showMessageWithOptions(
        String msgKey, String[] args, AppContext context
    ) {
        // Local fields
        String s = context.translateWithArgs(msgKey, args);
        return showErrorMessage(s, context);
    }

    public static int showErrorMessage(
        String message, AppContext context
    ) {
        // Every message route ends here: an error dialog titled by the key "MsgError" with a
        // single translated OK button.
        return showOptionDialog(message,
                                "MsgError",
                                new String[] { "MsgB.OK" },
                                JOptionPane.ERROR_MESSAGE, null, context);
    }

    public static int showOptionDialog(
        String message, String titleKey,
        String[] options, int messageType, Icon icon, AppContext context
    ) {
        // Local fields
        String title  = context.translate(titleKey);

        options = translateAll(context.getResources(), options);
        // options[0] is the default button, so options must not be empty. The result is the index
        // of the chosen option.
        return JOptionPane.showOptionDialog(context.getContainer(), message, title, JOptionPane.YES_NO_CANCEL_OPTION, messageType, icon, options, options[0]);
    }


    /**
     * Copy a text to a clipboard
     */
    public static void copyToClipboard(String text) {
      Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection contents = new StringSelection(text);
      systemClipboard.setContents(contents, null);
    }


    /**
     * Returns the current class date in a text form. <br>
     */
    public static String getBuildDateText(Object classOrObject, AppContext context) {
        // Local fields
        String ret = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            ret = df.format(getClassDate(classOrObject));
        } catch (Throwable t) {
            // Any failure returns an empty string. It is logged through the context when one is
            // given, otherwise printed.
            if (context == null) { t.printStackTrace(); } else { context.logError("getDateOfClass", t); }
        }
        return ret;
    }


    /**
     * Returns the modification date of the class file. <br>
     */
    public static Date getClassDate(Object classOrObject) throws IOException {
        // Local fields
        Date ret = null;
        // A null argument gives a null date.
        if (classOrObject == null) {
            return ret;
        }
        Class classObject = classOrObject instanceof Class ? (Class)classOrObject : classOrObject.getClass();

        long date = 0;
        // The date comes from the jar entry when the code source is a .jar, otherwise from the
        // class file's lastModified in the class directory.
        String file = classObject.getProtectionDomain().getCodeSource().getLocation().getFile();

        try { file = (new URI(file)).getPath(); } catch (Throwable t) { t.printStackTrace(); }
        String className = classObject.getName().replace('.', '/') + ".class";
        if (file.endsWith(".jar")) {
            date = (new ZipFile(file)).getEntry(className).getTime();
        } else {
            date = (new File(file, className)).lastModified();
        }

        ret = new Date(date);
        return ret;
    }

    /**
     * Check if the file is a device root
     */
    public static boolean isDriveRoot(File f) {
        // An empty name marks a file system root. On Windows, a non-existent path of the form
        // "\\name", whose last backslash is at index 1, also counts.
        boolean ret = f != null && (
                f.getName().length() == 0 || (isWindows()
                && f.getAbsolutePath().startsWith("\\")
                && f.getAbsolutePath().lastIndexOf('\\') == 1 && !f.exists())
        );

        return ret;
    }


    /**
     * Get a name for a File Object. <br>
     * If a File object is the drive root then return the absolut path name <br>
     */
    public static String getDisplayName( File file ) {
        // Local fields
        String ret = file == null ? "" : isDriveRoot(file) ? file.getAbsolutePath() : file.getName();
        return ret;
    }

    /** Identifies this machine and user: the system, its architecture, the host and the user name. */
    public static String getSystemId() {
        String host;
        try {
            host = java.net.InetAddress.getLocalHost().getHostName();
        } catch (Throwable e) {
            host = "";
        }
        return AppInfo.osName + "/" + AppInfo.osArch + "/" + host + "/" + AppInfo.userName;
    }

    public static boolean isWindows() {
    if(windowsCache == null)
        windowsCache =  (AppInfo.osName.startsWith("Windows")) ? Boolean.TRUE : Boolean.FALSE;
        return windowsCache.booleanValue();
    }

    /** Returns true if the file system distinguishes the letter case of file names. */
    public static boolean isCaseSensitiveFileSystem() {
        // File.equals follows the platform's case rules, so "a" and "A" match only on
        // case-insensitive systems.
        return !(new File("a")).equals(new File("A"));
    }

    /**
     * Sleep a current thread for a specified time in millis.
     * If the value is &lt;= 0 then only a Yield method is executed.
     * @param millis return true or false value
     * @return On Interruption returns false,
     */
    public static boolean sleep( final long millis ) {
        try {
            // A non-positive time only yields. An interrupt returns false.
            if(millis > 0) {
                Thread.sleep( millis );
            } else {
                Thread.yield();
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }


    /**
     * Translate all string values in a String Array.
     *
     * @param source Source issue.
     * @param values Source values.
     * @return New array with translated text's
     */
    public static String[] translateAll( MessageBundle source, String[] values ) {
        // Prepare new target array
        String[] ret = new String[values.length];

        // Do translation
        for( int i = 0; i < values.length; i++ ) {
            ret[i] = source.getMessage(values[i]);
        }
        return ret;
    }

    /**
     * Creates a directory if it not exists.
     * @param directory Dirrectory.
     * @param message Optionnal message for Localized Exception
     */
    public static void ensureDirectory(File directory, String message) throws LocalizedException {
        // Create a new directory if is necessary:
        if (!directory.isDirectory()) {
            Throwable t = null; boolean b = false;
            try { b = directory.mkdirs();} catch(Throwable t2) { t = t2; }
            // Covers both a false result from mkdirs and a thrown error. The cause is null in the
            // first case.
            if (!b) {
                // If the message is empty, then use a default message
                message = format( message != null ? message : "I Can''t Create a Directory \"{0}\". ", directory + "");
                throw new LocalizedException(message, t);
            }
        }
    }


    /**
     * Reverts this Source string.
     * @param source Source string
     * @return New reverted string.
     */
     public static String reverse(String source) {
         return (new StringBuffer(source)).reverse().toString();
     }


    /**
     * Changes the value of a spinner by a mouse wheel event.
     * A wheel rotation up selects the next value, otherwise the previous one.
     */
    public static void handleSpinnerWheel ( MouseWheelEvent we, ErrorLogger logger ) {
        try {
            JSpinner spin = (JSpinner) we.getSource();

            // A non-positive rotation (wheel up) selects the next value. At a bound the spinner
            // returns null and the value stays unchanged.
            Object newVal = we.getWheelRotation() <= 0 ? spin.getNextValue() : spin.getPreviousValue();
            if( newVal != null ) {
                spin.setValue( newVal );
            }
        } catch ( Throwable t ) {
            String message = "Spinner was changed by a MouseWheelMoved event.";

            if (logger != null) {
                // Logged at level 4, or printed to stderr when no logger is given.
                logger.record(message, t, (byte) 4);
            } else {
                System.err.println( message );
                t.printStackTrace();
            }
        }
    }
    /**
     * Normalize a file path. Note that the URI class is similar functionality at a time, but it is not usually implemented in JDK 1.3.
     * @param file Source file path
     * @return New repaired file path
     */
    public static File normalizePath(File file) {
        // Local fields
        File ret;

        if(file == null ) return file;
        // A File subclass is replaced by a plain File of its absolute path, so later getParentFile
        // calls give plain File objects.
        if(!file.getClass().equals(File.class)) {
            file = new File(file.getAbsolutePath());
        }

        String path = file.getAbsolutePath();

        // Only paths containing separator + ".." are rewritten. All other paths are returned as
        // given, relative ones included.
        if(path.indexOf(AppInfo.fileSeparator + "..") < 0) {
            return file;
        }

        StringBuffer buffer   = new StringBuffer (path.length());
        ArrayList <String>list     = new ArrayList <String>(16);
        ArrayList <String>result   = new ArrayList <String>(16);

        String      segment;
        int         i  ;

        ret = file;

        // Prepare path
        while( ret != null ) {
            // The chain is collected from the leaf up to the root. getDisplayName keeps the root's
            // full absolute form, such as "/" or "C:\", as a single segment.
            list.add(getDisplayName( ret ));
            ret = ret.getParentFile();
        }

        // Build result structure
        for( i = list.size() - 1; i >= 0; i-- ) {
            segment = list.get( i );

            if( segment.equals( ".." )) {
                if( result.size() > 0 ) {
                    result.remove( result.size() - 1 );
                } else {
                    // More ".." segments than parents can absorb cannot be resolved, so the
                    // original file is returned unchanged.
                    return file;
                }
            } else {
                result.add( segment );
            }
        }

        // Build string and return new file
        for( i = 0; i < result.size(); i++ ) {
            // Joining the root segment with a separator can double it, as in "//a/c" for
            // "/a/b/../c". The File constructor collapses the doubled separator. "." segments are
            // kept as they are.
            if( i > 0 ) buffer.append(AppInfo.fileSeparator);
            buffer.append(result.get( i ));
        }

        return new File(buffer.toString());
    }



    /**
     * This method returns a relative file path from the start direcotry to the end path.
     *
     */
    public static String relativePath( File start, File end ) {
        // Local fields
        String ret;
        // A null end gives null. A null start gives the absolute end path. Equal files give ".".
        if( end == null ) {
            ret = null;
        } else if( start == null  ) {
            ret = end.getAbsolutePath();
        } else if( start.equals( end ) ) {
            ret = ".";
        } else {
            start = normalizePath( start );
            end   = normalizePath( end   );
            ArrayList<File> startList  = new ArrayList<File>(8);
            ArrayList<File> endList    = new ArrayList<File>(8);
            int startPos = 0;
            int endPos   = 0;

            while( start != null ) {
                startList.add( start );
                start = start.getParentFile( );
                ++startPos;
            }

            while( end != null ) {
                endList.add( end );
                end = end.getParentFile( );
                ++endPos;
            }

            Collections.reverse( startList );
            Collections.reverse( endList   );

            int i = 0;

            while( i < startList.size() && i < endList.size() && startList.get( i ).equals( endList.get( i ) ) ) i++;

            StringBuffer buffer = new StringBuffer( 64 );

            // Adds one ".." for each remaining start level, then the names of the remaining end
            // levels. For start /a/b and end /a/c/d the result is "../c/d".
            for( int i2 = i; i2 < startList.size(); i2++ ) {
                if(buffer.length() > 0) {
                    buffer.append( AppInfo.fileSeparator );
                }
                buffer.append( ".." );
            }

            for( int i2 = i; i2 < endList.size(); i2++ ) {
                if(buffer.length() > 0) {
                    buffer.append( AppInfo.fileSeparator );
                }
                buffer.append( endList.get( i2 ).getName( ) );
            }

            ret = buffer.toString();
        }

        return ret;
    }



    /**
     * Parse a Locale from a strings.
     *
     * @param text Locale in a string format.
     * @return Locale.
     */
    public static Locale parseLocale( String text ) {
        // Local fields
        int poz1 = text.indexOf('_'), poz2 = text.indexOf('_', poz1+1);
        int length = text.length();
        if( poz1 < 0 ) poz1 = length;
        if( poz2 < 0 ) poz2 = length;
        String language = text.substring( 0, poz1 );
        // "en_US_WIN" gives ("en", "US", "WIN"), and "en" gives ("en", "", ""). Underscores after
        // the second one remain in the variant.
        String country  = poz1 < length ? text.substring( poz1 + 1, poz2 ) : "";
        String variant  = poz2 < length ? text.substring( poz2 + 1 , length ) : "";

        return new Locale( language, country, variant );
    }


    /**
     * Retrun matching object from an Arraz
     */
    public static Comparable findMatching( final Comparable match, final Object[] array) {
        // Local fields
        int      i;
        Comparable ret;

        if( match == null ) {
            ret = match;
        } else {
            // Searches from the end, so the last equal element is returned. A null match or no
            // match gives null.
            for(i = array.length - 1; i >= 0 && !match.equals(array[i]); i--);
            ret = i < 0 ? null : (Comparable) array[i];
        }
        return ret;
    }


    /**
     * Tool method which returns a String value or a NULL value.
     */
    public static String toStringOrNull( final Object object ) {
        return object == null || object instanceof String ? (String) object : object.toString();
    }



    /**
     * Tests whether values of two objects are equals, different to an operator "==",
     * which tests an object instancies which are equals.
     */
    public static boolean equalValues( final Object a, final Object b ) {
        // Both null gives true, and one null gives false. Arrays are compared element by element.
        // Anything else goes to compareValues, so compareTo decides equality and may throw for
        // mismatched Comparable types.
        return   a == b ? true
               : a == null || b == null ? false
               : a instanceof Object[]  && b instanceof Object[] ? arraysEqual((Object[])a, (Object[])b)
               : a instanceof byte[]    && b instanceof byte[] ? bytesEqual((byte[])a, (byte[])b)
               : compareValues(a,  b) == 0 ;

    }


    /**
     * Tests whether two string arrays are "deeply" equal to each other.
     */
    public static final boolean arraysEqual(Object[] a, Object[] a2) {
        return Arrays.equals(a, a2);
    }


    /**
     * Tests whether two byte arrays are "deeply" equal to each other.
     */
    public static final boolean bytesEqual(byte[] a, byte[] a2) {
        return Arrays.equals(a, a2);
    }



    /**
     * This method is same as standard compare values.
     * Returns a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     */
    public static int compareValues( Object a, Object b ) {
        // Nulls sort after non-null values. Values that are not Comparable are compared by their
        // toString text.
        return   a == b ? 0
               : a == null ? 1
               : b == null ? -1
               : a instanceof Comparable ? ((Comparable) a).compareTo(b)
               : (a+"").compareTo(b+"");
    }



    /**
     * Check if the CodePage is a round trip (roundtrip) charset. One used to translate Unicode to another encoding and back to Unicode without losing any information. While UTF-8 is the only one able to roundtrip characters from all languages, there are charsets aimed at roundtripping for a given language. A fallback mechanism is sometimes provided to help achieve roundtripping.
     * @param cp Charset.
     * @return Returns True if a charset is round trip codepage
     */
    public static boolean isRoundTripCharset(CodePage cp) {
        // Init
        char[] chArray = new char[128];
        int    i;

        // Charset preparation
        for( int i2 = chArray.length - 1; i2 >= 0; i2-- ) chArray[i2] = (char) i2;
        // Only chars 0..127 are tested. The charset passes when it encodes each one to exactly one
        // byte equal to its code.
        byte[] bArray  = cp.encode(new String(chArray));

        // First condition
        if(bArray.length != chArray.length) return false;

        // Check values:
        for( i = chArray.length - 1; i >= 0 && bArray[i] == (byte) i; i--);
        return i < 0;
    }


    /**
     * Get a generic help URL from a base name.
     * @param baseName Use a '#' character to separate URL Fragment. There is no fragment by default
     *                 Example HELP.html#FRAGMENT -> /html/HELP.html#FRAGMENT
     * @return New URL address or null - if the URL is unsupported.
     */
    public static URL getHelpUrl(String baseName, Class resourceClass, Locale locale) {
        // Resolve URL Fragment
        String fragment = null;
        int poz = baseName.lastIndexOf('.');
        int poz2 = baseName.lastIndexOf('#');
        // A fragment is split off only when '#' follows the last dot. "HELP.html#F" becomes base
        // "HELP.html" plus fragment "#F".
        if (poz >= 0 && poz2 > poz) {
            fragment = baseName.substring(poz2);
            baseName = baseName.substring(0, poz2);
        }

        // Prepare
        String postfix = poz < 0 ? "" : baseName.substring(poz);
        // A locale inserts "_" plus the language before the extension, so "HELP.html" with German
        // gives "/html/HELP_de.html". Without a dot the suffix is appended at the end.
        URL url = getResource(resourceClass,
            locale == null
              ? ("/html/" + baseName)
              : ("/html/" + baseName.substring(0, baseName.length() - postfix.length()) + "_" + locale.getLanguage() + postfix)
        );

        // Add URL Fragment
        if (isNotEmpty(fragment)) {
            // The fragment is resolved against the URL. Any failure silently keeps the URL without
            // the fragment.
            try {
                url = new URL(url, fragment);
            } catch (Throwable t) {
            }
        }

        return url;
    }

    public static void showHelpPage(String readMeFile, Class resourceClass, JTextPane editPanel, AppContext context) {

        // The pane is made read-only before loading.
        if (editPanel.isEditable()) {
            editPanel.setEditable(false);
        }

        URL readMe  = null;

        try {
            // The localized page is tried first. Only an IOException falls back to the general
            // page. Any other failure, or a failure of the fallback, is logged at level 8 and
            // replaced by a plain-text notice.
            try {

                // Load Language Specific Readme File
                readMe  = getHelpUrl(readMeFile, resourceClass, context.getLocale());
                editPanel.setPage(readMe);

            } catch (IOException ex) {

                // Try General Readme File
                readMe  = getHelpUrl(readMeFile, resourceClass, null);
                editPanel.setPage(readMe);
            }
        } catch (Throwable ex) {
            // Show error message
            context.logErrorWithLevel("Can't show help: " + readMe , ex, ErrorLogger.ERROR_LEVEL);
            // Try to get User Friendly Error Message
            editPanel.setText("ReadMe is not available.\n (" + readMe  + ")");
        }
    }

    public static void addWheelSupport(JSpinner spinner, final AppContext context) {
        spinner.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent mwe) {
                handleSpinnerWheel(mwe, context != null ? context.getLogger() : null);
            }
        });
    }

    public static JSpinner createDateSpinner(String dateFormat, AppContext context) {
        JSpinner spinner = new ButtonSpinner(new SpinnerDateModel());
        spinner.setEditor(new JSpinner.DateEditor(spinner, dateFormat));
        addWheelSupport(spinner, context);
        return spinner;
    }

    public static JSpinner createNumberSpinner(Integer minValue, Integer maxValue, Integer step, final AppContext context) {
        if (minValue == null) { minValue = new Integer(Integer.MIN_VALUE); }
        if (maxValue == null) { maxValue = new Integer(Integer.MAX_VALUE); }
        // The initial value is the minimum. Null bounds widen to the full int range.
        ButtonSpinner spinner = new ButtonSpinner(new SpinnerNumberModel(minValue, minValue, maxValue, step));
        addWheelSupport(spinner, context);
        return spinner;
    }

    /**
     * This nested base index allows to determine anything nested ends in the template with
     * using substring:
     * <pre>
     *     int poz  = indexOfNested("a{one ends}and text{second ends}b", "{", "}", 0);
     *     int poz2 = indexOfNested("a{embaded {two} ends}and text", "{", "}", 0);
     * </pre>
     * @return Returns the index of the matching end tag in the template.
     *         Returns a negative value if the start tag or the matching end tag is not found.
     */
    public static int indexOfNested(String source, String startTagBase, String endTagBase, int fromIndex) {

      int
           nStart    = 1
         , startPoz  = 0
         , endPoz    = 0
         , tagLength
         , startPoz2 = 0;


      // Prepare the first ends
      startPoz = source.indexOf(startTagBase, fromIndex);

      if( startPoz < 0) return startPoz;

      // The cursor steps past the current tag by the shorter tag length, so a longer tag is never
      // skipped past its own text.
      tagLength = Math.min(startTagBase.length(), endTagBase.length());


      // Find an other ends
      while (nStart > 0) {

        // Update next position by the length of the ends
        startPoz += tagLength;
        // The next start and end positions are searched again only once the cursor has passed
        // them, so each cached index is reused until it has been consumed.
        if (startPoz2 < startPoz) {
            startPoz2 = source.indexOf(startTagBase, startPoz);
        }
        if (endPoz < startPoz) {
            endPoz   = source.indexOf(endTagBase  , startPoz);
        }

        // Interrupt the cycle if a final tag doesn't existst
        if (endPoz < 0) break;


        if (startPoz2 < 0) {
            // Fast procedure
             startPoz = endPoz;
        } else {
            startPoz = startPoz2 < endPoz  ? startPoz2 : endPoz;
        }

        // Check if the char from a source string is a final ends
        nStart += source.substring(startPoz, startPoz + endTagBase.length()).equals(endTagBase) ? -1 : 1;

      }

      // Indicate if a final ends doesn't exists
      if (endPoz < 0) {
          // An unmatched start tag gives a negative result. A start tag that is not found at all
          // returns early above.
          startPoz = endPoz;
      };

      return startPoz;

    }

    /**
     * Check Java Version
     *
     * @return True if the Java version is 1.5 or later.
     */
    public static boolean isJavaAtLeast15() {
        // Compares version strings character by character. "1.6.0" counts as at least "1.5".
        return AppInfo.javaVersion.compareTo("1.5") >= 0;
    }

    /**
     * This method contributes to minimize an amount of adresed Integer objects.
     *
     * @param value Source value.
     * @return Returns an integer wrapper object.
     *
     */

    public static Integer boxInteger( final int value ) {
        Integer ret;

        // Shared instances for the listed values. Any other value gets a new Integer.
        switch (value) {
            case -1: ret = INT_MINUS_ONE;  break;
            case 0: ret  = INT_ZERO; break;
            case 1: ret  = INT_ONE; break;
            case 2: ret  = INT_TWO; break;
            case 5: ret  = INT_FIVE; break;
            case 10: ret = INT_TEN; break;
            default: ret = new Integer(value);
        }

        return ret;
    }


    /**
     * Write a Throwable Stack-Trace to a String Buffer.
     *
     * @param throwable Throwable
     * @return StringBuffer type
     */
    public static StringBuffer stackTraceToBuffer(Throwable throwable) {

        StringWriter sw = new StringWriter();
        // A null throwable yields a fixed text instead of a trace.
        if (throwable == null) {
            sw.write("Undefined exception (null).");
        } else {
            PrintWriter pw = new PrintWriter(sw);
            pw.println(throwable + "");
            throwable.printStackTrace(pw);
            pw.flush();
        }
        return sw.getBuffer();
    }



    /**
     * Check if the text is not empty.
     * There to save any operation if the text is an empty.
     *
     * @param text Source text.
     * @return Returns true if the text length is not equal to zero.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** Returns the text without its white space characters. */
    public static String stripSpaces(String text) {
        return text.replaceAll("\\s", "");
    }


    /**
     * Check if Text isn't blank.
     *
     * @param text String text
     * @param isCut Trim the text before the check
     * @return Returns true if a text length is equal or more than 1
     */
    public static boolean isNotBlank(String text, boolean isCut) {
        
        return text != null && (isCut ? text.trim() : text).length() > 0;
    }


    public static int lastIndexOfString(String values[], String anything) {
        int i;

        // Returns -1 when absent. Null elements in values throw NullPointerException.
        for (i = values.length - 1; i >= 0 && !(values[i].equals(anything)); i--);
        return i;
    }

    public static String getOsUserName() {
	    String cName = "com.sun.security.auth.module.";
	    String nt    = "NTSystem";
	    String us    = "UnixSystem";
	    String ss    = "SolarisSystem";
	    String className = cName;
	    String method = null;

	    if(isWindows()) {
	        className += nt;
	        method = "getName";
	    } else {
	        className += us;
	        method = "getUsername";
	    }

        String ret = null;

	    // The reflective JDK-specific login module is tried first. Any failure falls back to
	    // AppInfo.userName.
	    try {
		        Class           cls = Class.forName(className);
		        Object          obj = cls.newInstance();
		        Method          met = cls.getMethod(method, null);

		        ret = (String) met.invoke(obj, null);

        } catch (Throwable t) {
            ret = AppInfo.userName;
		}

		return ret;
    }

    public static BufferedImage createImage (int width, int height) {
        // The default type is 3-byte BGR, which has no alpha channel.
        return createImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
    }

    public static BufferedImage createImage (int width, int height, int imageType) {
        return new BufferedImage(width, height, imageType);
    }

    /**
     * Bind escape key to a Component where is method used
     *
     */
    public static void bindEscapeKey(JComponent component, Action action) {
       KeyStroke key   = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
       // The binding fires while any descendant has focus. The action key "Cancel" is shared, so a
       // later call on the same component replaces the earlier action.
       InputMap  imap  = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
       ActionMap amap  = component.getActionMap();
       imap.put(key, "Cancel");
       amap.put("Cancel", action);
    }


    public static String getAuthorName(Locale locale) {
        return MessageBundle.DEFAULT_LOCALE.equals(locale) ? "Jan Novak" : "John Novak";
    }

}
