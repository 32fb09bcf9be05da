/*
 * Callback interface that receives an int code and a value.
 */
package app.ui;

public abstract interface ResultReceiver
{
  public abstract void receive( final int code, Object value );
}
