package app.ui;

/**
 * An exception of the script template parsing.
 */
public class TemplateException extends Exception
{
   /** Exception */
   public TemplateException(String aException)
   {
        // Carries only a message, with no cause.
        super(aException);
   }
}
