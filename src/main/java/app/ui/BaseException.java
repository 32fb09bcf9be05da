/*
 * Checked exception that can carry an inner exception and adds it, after a separator line, to its
 * string form and to the stack traces printed by each of the three printStackTrace overloads.
 */
package app.ui;

import java.io.PrintStream;
import java.io.PrintWriter;

public class BaseException extends Exception {

  /**
   * The inner exception is kept in this field instead of being passed to Exception, so getCause()
   * stays null and the inherited printing shows no "Caused by" part; the overrides below print it
   * themselves.
   */
  final private Throwable cause;
  
  
  public BaseException(String message) {
    this(message, null);
  }

  public BaseException(Throwable cause) {
    // A null message makes the inherited toString show only the class name.
    this(null, cause);
  }

  public BaseException(String message, Throwable cause) {
    super(message);
    this.cause = cause;
  }
  
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    
    if (cause != null) {
      buffer.append("\n");
      buffer.append("--- inner exception ---");
      buffer.append("\n");
      buffer.append(cause.toString());
    }
    return buffer.toString();
  }
  
  public void printStackTrace(PrintStream ps) {
    super.printStackTrace(ps);
    if (cause != null) {
      ps.println("--- inner exception ---");
      cause.printStackTrace(ps);
    }
  }


  public void printStackTrace(PrintWriter pw) {
    super.printStackTrace(pw);
    if (cause != null) {
      pw.println("--- inner exception ---");
      cause.printStackTrace(pw);
    }
  }
  
  public void printStackTrace() {
    // Throwable's printStackTrace() calls the overridden stream version, which prints the cause too.
    super.printStackTrace(System.err);
    if (cause != null) {
      System.err.println("--- inner exception ---");
      cause.printStackTrace();
    }
  }
  
}//class
