package app.ui;

/** Marker interface for runnable jobs. */
public interface Job  
       extends Runnable
{
   /** Asks the running job to stop. */
   void abort();
}
