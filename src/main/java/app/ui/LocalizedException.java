/*
 * Exception that carries two texts: a non-localized message, read through getMessage and
 * getRawMessage, and an optional localized one returned by getLocalizedMessage. Bundle-key
 * constructors format both from a MessageBundle. A suppressed flag marks an instance as not to be
 * reported.
 */
package app.ui;

import java.util.Locale;

public class LocalizedException extends Exception implements Localizable {
   public boolean suppressed = false;
   public String localizedText = null;

   public LocalizedException() {
   }

   public LocalizedException( String message) {
      super( message);
   }

   public LocalizedException( String nonLocalizedMessage, String localizedMessage) {
      super( nonLocalizedMessage);
      this.localizedText = localizedMessage;
   }

   public LocalizedException( String bundleKey, String[] params, AppContext context, Throwable cause) {
      // The bundle owner is the class of the context's container, and the locale is the context's
      // own.
      this( bundleKey, params, context.getContainer().getClass(), context.getLocale(), cause);
   }

   public LocalizedException( String bundleKey, String[] params, Class bundleOwner, Locale locale, Throwable cause) {
      // The root locale gives the non-localized text. A localized text is only formatted when a
      // locale is given; otherwise getLocalizedMessage falls back to the raw message.
      this( MessageBundle.format( bundleOwner, bundleKey, params, new Locale( "")),
	    locale != null? MessageBundle.format( bundleOwner, bundleKey, params, locale) : null, cause);
   }

   public LocalizedException( String message, Throwable cause) {
      this( message, null, cause);
   }

   public LocalizedException( String nonLocalizedMessage, String localizedMessage, Throwable cause) {
      super( nonLocalizedMessage, cause);
      this.localizedText = localizedMessage;
   }

   public String getLocalizedMessage() {
      return( localizedText != null? localizedText : super.getLocalizedMessage());
   }

   public String getRawMessage() {
      return( super.getMessage());
   }

   public String getMessage() {
      return( messageOf( this));
   }

   /**
    * Reads getRawMessage rather than getMessage for this class, because getMessage calls back into
    * this method and would recurse. A null or empty message becomes a placeholder such as
    * "Exception: java.io.IOException".
    */
   public static String messageOf( Throwable e) {
      String msg = e instanceof LocalizedException?
	    ((LocalizedException)e).getRawMessage() : e.getMessage();

      if ( msg == null || msg.length() == 0)
         msg = "Exception: " +e.getClass().getName();
      return( msg);
   }

   public static String localizedMessageOf( Throwable e) {
      String msg = e.getLocalizedMessage();

      if ( msg == null || msg.length() == 0)
         msg = "Exception: " +e.getClass().getName();
      return( msg);
   }

   public Throwable getOriginalCause() {
      return( super.getCause());
   }

   /**
    * Returns this so that a throw statement can mark and throw in one expression.
    */
   public LocalizedException suppress() {
      suppressed = true;
      return( this);
   }

   public boolean isReportable() {
      return( !suppressed);
   }
}
