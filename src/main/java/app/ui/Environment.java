package app.ui;

import java.net.URL;

/**
 * Files the program ships for trying the outside programs it starts.
 */
public class Environment {

    /** A sample picture, opened in the image editor by its test. */
    public static URL getTemplate() {
        // The path is absolute from the class path root; a missing resource gives null.
        return Environment.class.getResource("/cz/ralronex/ppSee/pictures/template.jpg");
    }
}
