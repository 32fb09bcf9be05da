/*
 * A checked exception that adds nothing beyond what Exception itself provides.
 */
package app.ui;

public class ImageLoadException extends Exception
{
}
