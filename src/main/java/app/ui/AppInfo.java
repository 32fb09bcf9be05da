package app.ui;

/**
 * Information for possible tuning of the application.
 */
public class AppInfo {

   /** FIELDS **/

   /**
    * @see java.lang.Runtime
    * @see java.lang.System
    */
   public final static String
      fileEncoding = System.getProperty("file.encoding"),
      lineSeparator = System.getProperty("line.separator"),
      fileSeparator = System.getProperty("file.separator"),
      userHome =  System.getProperty("user.home"),
      userName =  System.getProperty("user.name"),
      userDir =  System.getProperty("user.dir"),
         // Some actual directory of user (current directory)
      classPath = System.getProperty("java.class.path"),
         // Tip:
         //    A path is written as a string of paths separated by
         //    a platform-dependent symbol (eg, ':' for UNIX, ';' for Windows)
      javaVendor = System.getProperty("java.vendor"),
      javaVersion = System.getProperty("java.version"), // Version of the Java virtual machine
      javaHome =  System.getProperty("java.home"), // Installation directory of the Java runtime
      osName =    System.getProperty("os.name"),
      osVersion =   System.getProperty("os.version"),
      osArch =    System.getProperty("os.arch");

   /** Name of a text buffer not read from a file */
   public final static String DEFAULT_SOURCE_NAME = "buffer";

   /** A character no file name may hold */
   public final static char INVALID_CHAR = java.io.File.separatorChar;

   /** Product constants that a licence file is bound to. */
   public final static String
      vendor = "unknown",
      edition = "Standard",
      distributor = "unknown",
      serial = "0";

}
