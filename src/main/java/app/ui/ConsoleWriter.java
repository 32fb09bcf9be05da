/*
 * Prints an object's text to standard output encoded as Cp1250 and flushes it; an encoding error
 * is printed as a stack trace rather than thrown.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class ConsoleWriter {
    private static void write(String errMsg, boolean newLine) {
        try {
            // A new writer is made on each call and only flushed, never closed, so System.out
            // stays open.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(System.out, "Cp1250"));

            if (newLine) writer.println(errMsg.toString());
            else writer.print(errMsg.toString());

            writer.flush();
        } catch (IOException err) {
            err.printStackTrace();
        }
    } 
    
    public static void println(Object object) {
        write(object.toString(), true);
    }
}
