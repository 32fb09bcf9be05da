package app.ui;

import java.awt.Container;
import java.awt.Cursor;
import java.io.File;
import java.util.Locale;

/**
 * All information about an application object.
 */
public class AppContext
{
  public final String appName;
  public final String version;
  public       String title;

  public final MessageBundle resources;
  public       ParamList config;
  public final ErrorLogger logger;

  /** An associated window - may be null. */
  public final Container container;

  /**
   * Shares config, logger and container with src; only the message bundle is a new object, built
   * from the bundle of src.
   */
  public AppContext(AppContext src)
  { this.appName   = src.appName;
    this.version   = src.version;
    this.title     = src.title;
    this.resources = new MessageBundle(src.resources);
    this.config    = src.config;
    this.logger    = src.logger;
    this.container = src.container;
  }

  /**
   *  Creates a managed configuration context.
   * @param appName a project name
   * @param version a version
   * @param title   a full project caption, may be null
   * @param resources  a mutable MessageBundle or null if a container exists.
   * @param config Configuration file, may be null
   * @param container An associated window, may be null
   */
  public AppContext(String appName, String version, String title, MessageBundle resources, ParamList config, Container container, byte logLevelMask)
  { this.resources = resources==null && container != null ? new MessageBundle(container) : resources;
    this.appName   = appName;
    this.version   = version;
    this.config    = config;
    this.container = container;
    this.title     = title;
    String logName = null;
    if (this.config != null)
    { logName = this.config.resolveFile().getAbsolutePath();
      int i = logName.lastIndexOf('.');
      logName = i > logName.lastIndexOf(AppInfo.fileSeparator)
              ? logName.substring(0,i+1) + "log"
              : logName + ".log";
      new File(logName);
    }
    // With a container the log file is looked up for it; otherwise it is the config file named
    // ".<appName>.log", e.g. ".UNDEFINED.log" for the default constructor.
    File logFile = container != null ? DialogUtil.findConfigFile(container, true, ".log")
                                     : DialogUtil.getConfigFile(this, "."+appName+".log");
    // The logger is always a StreamCloser, which SaveCancelPanel.applyLogLevel relies on when it
    // casts.
    this.logger = new StreamCloser(this.resources, logLevelMask,
              new FileHandle(logFile));
  }

  /** Creates a minimal default context for an stand-alone class (not attached to an application object). */
  public AppContext()
  { this("UNDEFINED", "?", null, null, null, null, (byte) 15);
  }

  /** Returns a name of the root application object. */
  public String getAppName() { return appName; }

  /** Returns a version of the root application object. */
  public String getVersion() { return version; }

  /** Message bundle of this object. */
  public MessageBundle getResources() { return resources; }

  /** Configuration object associated with this object. */
  public ParamList getConfig() { return config; }

  /**
   * Never null for contexts built by the constructors shown.
   */
  public ErrorLogger getLogger() { return logger; }

  /**
   * May be null; the cursor methods then do nothing.
   */
  public Container getContainer() { return container; }

  /** Writes an error message to the log. */
  public void logError(String s, Throwable e) { logger.record(s, e); }

  /** Writes an error message with a log level to the log. */
  public void logErrorWithLevel(String s, Throwable e, byte LogTypeID) { logger.record(s, e, LogTypeID); }

  /** Translates a message. */
  public String translate(String key){ return resources.lookup(key); }

  /** Translates a message with 1 argument. */
  public String translateWithArg(String key, String arg) { return resources.lookupWithArg(key,arg); }

  /** Translates a message with an arbitrary number arguments. */
  public String translateWithArgs(String key, String[] args) { return resources.lookupWithArgs(key,args); }

  /** Set an actual language. */
  public void setLocale(Locale l) { if (resources != null) resources.setLocale(l); }

  //* System Shortcuts */

  /** Returns a project configuration parameter. */
  public Object getProperty(String key) { return config != null ? config.getDefault(key) : null; }

  /**
   * Falls back to the JVM default locale when no message bundle exists.
   */
  public Locale getLocale() { return resources != null ? resources.getLocale() : Locale.getDefault(); }

  /** Turns the wait cursor on. */
  public void showWaitCursor() { setCursorType(java.awt.Cursor.WAIT_CURSOR); }

  /** Turns the default cursor on. */
  public void showDefaultCursor() { setCursorType(java.awt.Cursor.DEFAULT_CURSOR); }

  /** Sets an arbitrary cursor cursor. */
  public void setCursorType(int cursorType)
  {
      // Without a container there is nothing to set the cursor on, so the call is ignored.
      if(null != getContainer())
        getContainer().setCursor(java.awt.Cursor.getPredefinedCursor(cursorType));
  }

  /** The user's home folder, which a licence file is bound to. */
  public String getHomePath() { return AppInfo.userHome; }

  /**
   * Creates a minimal application context for given graphic container.
   */
  public static AppContext forComponent(Container container)
  {
    // The container class name serves as the application name; no bundle is passed, so one is
    // built from the container.
    return new AppContext(container.getClass().getName(), "?", AppInfo.userName, null, null, container, (byte) 15);
  }

}
