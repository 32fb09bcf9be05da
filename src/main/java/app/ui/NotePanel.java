/*
 * Shows the metadata text of a picture in a read-only, scrolling text area.
 */
package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * NotePanel
 */

public class NotePanel extends JPanel
{
	// others:
	public static final String EMPTY = new String("");

	// components:

	private JScrollPane scrollPane = null;
	private JTextArea textArea = null;

	// properties:

	private FileEntry currentPicture = null;
	private String currentText = "";

	public NotePanel() {
		super();
        initUi();
	}

	public void setPicture (FileEntry newValue ) {
		// A missing picture or text clears the area. Otherwise a new picture or a different text
		// object is passed on, and setText still skips the update when the content is equal.
		if (newValue==null || newValue.getMetadataText()==null) {
			setText(EMPTY);
		}
		else if (newValue!=currentPicture || newValue.getMetadataText()!=currentText) {
			setText(newValue.getMetadataText());
		}
	}

	private void setText(String newText) {
		if (!currentText .equals (newText )) {
			currentText = newText;
			textArea.setText(currentText);
			// Puts the caret at the start of the new text.
			if (DialogUtil.isNotEmpty(newText)) textArea.select(0, 0);
		}
	}

	/** initUi	*/
	private void initUi() {
		scrollPane = new JScrollPane();
		textArea = new JTextArea();
		setLayout(new BorderLayout());
		textArea.setEditable(false);
		// The keys of the menu (Page Down/Up, Ctrl+H) stay with the window.
		textArea.setFocusable(false);
		scrollPane.setViewportView(textArea);
		add(scrollPane, "Center");
	}
}
