package app.ui;

import javax.swing.JTextField;

/**
 * A text field of the settings and licence forms. Its text is read and written by
 * the forms themselves (or their binder); it adds nothing to JTextField but its name.
 */
public class ValidatedTextField extends JTextField {
}
