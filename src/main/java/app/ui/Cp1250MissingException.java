package app.ui;

import java.util.Locale;

/**
 * The message is always the bundle text "m.java.notMultilang" filled with the Java version and
 * home.
 */
public class Cp1250MissingException extends Exception  {

   /**
    * Get the message for the user in the application locale.
    */
   public String getLocalizedMessage() {
      return localizedText (MessageBundle.getApplicationLocale());
   }

   /**
    * Get the message for the user in the base locale.
    */
   public String getMessage() {
      // Built in the default locale, so a log reads the same whatever the application locale is.
      return localizedText (MessageBundle.DEFAULT_LOCALE);
   }

   /**
    * Compiles a human readable error from internal system data
    * and a given bundle coded message.
    */
   private String localizedText(
      Locale loc
      )
   {
      return DialogUtil.format(
         DialogUtil.getBundleString ("m.java.notMultilang", loc),
         AppInfo.javaVersion, AppInfo.javaHome );
   }

   /**
    * Returns the base-locale message alone, without the class name.
    */
   public String toString() {
      // Gives the text with no class name in front, unlike Throwable.toString.
      return getMessage();
   }
}
