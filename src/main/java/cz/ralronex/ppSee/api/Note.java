package cz.ralronex.ppSee.api;

/**
 * PPSee dynamic notes.
 */
public class Note
{
	/** Dynamic note markers. */
	public static final String
		NOTE_BEG = "[[PNOTE]]",
		NOTE_END = "[[/PNOTE]]";
	
	/** Tooltip format. */
	public static final byte FORMAT_TIP = 0;
	/** JavaScript format. */
	public static final byte FORMAT_JS = 1;
	/** Free HTML format. */
	public static final byte FORMAT_HTM_FREE = 2;
	/** HTML format. */
	public static final byte FORMAT_HTM = 3;
	
	
	/** Always well-formed! */
	private String text;
	
	/**
	 * Public and mutable. Changes here show through getFormat.
	 */
	public byte format = FORMAT_HTM;
	
	/**
	 * Create a note for formatting.
	 * @param v text, wrapped in the note markers unless it already contains a note
	 */
	public Note(String v, byte format)
	{
		// Text that already holds a marker pair is kept as is. For example, "abc" becomes
		// "[[PNOTE]]abc[[/PNOTE]]". A null v throws in isWellFormed.
		text = isWellFormed(v) ? v :
			(NOTE_BEG + v + NOTE_END);
		this.format = format;
	}
	
	public Note(String v)
	{
		this(v, FORMAT_HTM);
	}

	public Note(Note v)
	{
		this(v.text, v.format);
	}
	
	public Note()
	{
		// An empty note is just the marker pair.
		this("");
	}
	
	/** Creates a note of an empty marker pair followed by the plain text. */
	public Note(String humanText, boolean Editable)
	{
		// format keeps its default FORMAT_HTM. isNoted is true for this note.
		text = NOTE_BEG + NOTE_END + humanText;
	}
	
	
	/**
	 * @return <code>true</code> if the text contains a dynamic note
	 */
	public boolean isNoted()
	{
		return isWellFormed(text);
	}
	
	private boolean isWellFormed(final String text)
	{
        // True only when a begin marker comes before the last end marker. For example,
        // "[[/PNOTE]][[PNOTE]]" is false.
        int indexOfBeg = text.indexOf(NOTE_BEG);
        int indexOfEnd = indexOfBeg >= 0 ? text.lastIndexOf(NOTE_END) : -1;
        return indexOfBeg < indexOfEnd;
	}
	
	public Note add (Note l)
	{
		// The result already contains markers, so it is not wrapped again. Its format is always
		// FORMAT_HTM.
		return new Note(text + l.text);
	}
	
	/** Appends the given object as a dynamic note. */
	public Note add (Object l)
	{
		return new Note(text + NOTE_BEG + l + NOTE_END);
	}
	
	public String toString()
	{
		return text;
	}
	
	public Note getNoteTip()
	{
		return new Note(text, FORMAT_TIP);
	}
	
	public Note getNoteJs()
	{
		return new Note(text, FORMAT_JS);
	}
	
	public Note getNoteClear()
	{
		return new Note(text, FORMAT_HTM_FREE);
	}
	
	public Note getNoteHtml()
	{
		return new Note(text, FORMAT_HTM);
	}
	
	public byte getFormat()
	{
		return format;
	}
	
	/** Trims the text between the note markers, for example {@code [[PNOTE]]abc def[[/PNOTE]]}.
	 * @return a trimmed copy, or this note if it isn't wrapped in the markers
	 */
	public Note trim()
	{
		// Trims only when the whole text starts and ends with the markers. The result has format
		// FORMAT_HTM.
		if (text.startsWith(NOTE_BEG) && 
			text.endsWith(NOTE_END)
		) {
			final String value = text.substring(
				NOTE_BEG.length(), 
				text.length() - NOTE_END.length()
			).trim();
			
			return new Note(NOTE_BEG + value + NOTE_END);
		} else
			return this;
	}
	
	/**
	 * @return <code>true</code> if no value is stored or if source had notation only
	 */
	public boolean isEmpty()
	{
		// The empty marker pair is 19 characters (9 + 10). Nonblank text shorter than that is not
		// empty. Longer text always loses its first 9 and last 10 characters, whether or not they
		// are markers.
		if (text.trim().length() == 0 || 
				text.length() == NOTE_BEG.length() + NOTE_END.length())
			return true;
		else if (text.length() < NOTE_BEG.length() + NOTE_END.length())
			return false;
		else
			return text.substring(NOTE_BEG.length(), 
				text.length() - NOTE_END.length()).trim().length() == 0;
	}
	
}
