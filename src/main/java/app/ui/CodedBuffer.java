/*
 * Holds text as bytes in a given CodePage, with a cursor (position) and a logical length, and
 * offers file loading and saving, searching, delimiter-based tokenizing and re-encoding into
 * another code page. Every way of filling data ends in reset, which rewinds position, sets length
 * to the array size and re-encodes the default delimiters in the new code page. Failed loads or
 * copies empty the buffer and leave a negative error code in position, so isAtEnd is then true.
 * nextBytes moves position token by token and calls seekPast to jump over bracketed or quoted
 * groups when asked.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class CodedBuffer implements Serializable {
	/**
	 * Searches, ranges and tokenizing stop at length, not at data.length.
	 */
	public byte[] data;
	/**
	 * position is the tokenizer cursor; after fail it holds -2, -8 or -9 instead.
	 */
	public int position, length;
	/**
	 * Delimiters are kept as encoded bytes and compared byte by byte with data.
	 */
	private byte[] delimiters;
	private String sourceName;
	private CodePage codePage;

	public CodedBuffer(String _text, CodePage _codePage) {
		setText(_text, _codePage);
	}

	public CodedBuffer(byte[] bytes) {
		setData(bytes, CodePage.DEFAULT);
	}

	public CodedBuffer(byte[] bytes, CodePage _codePage) {
		setData(bytes, _codePage);
	}

	public CodedBuffer(File file) {
		load(file, CodePage.DEFAULT);
	}

	public CodedBuffer(CodedBuffer other) {
		// Converts the other buffer's text into the default code page.
		this.copyFrom(other, CodePage.DEFAULT);
	}

	private void reset(CodePage _codePage) {
		position = 0;
		length = data.length;
		sourceName = AppInfo.DEFAULT_SOURCE_NAME;
		codePage = _codePage;
		// Must follow the codePage assignment, because setDelimiters encodes with codePage.
		setDelimiters(" \t\r\n");
	}

	public void setData(byte[] bytes, CodePage _codePage) {
		// A copy is kept, so later changes to the caller's array do not reach this buffer.
		data = new byte[bytes.length];
		System.arraycopy(bytes, 0, data, 0, bytes.length);
		reset(_codePage);
	}

	private void setText(String text, CodePage _codePage) {
		data = _codePage.encode(text);
		reset(_codePage);
	}

	// Empties the buffer and keeps the error number in position.
	private void fail(int errorNumber) {
		Log.log(getClass() + " Error number: " + errorNumber);
		this.data = DialogUtil.EMPTY_BYTES;
		reset(CodePage.DEFAULT);
		// Set after reset, because reset zeroes position.
		position = errorNumber;
	}

	private void failRead() {
		fail(-9);
	}

	public void setCodePage(CodePage _codePage) {
		codePage = _codePage;
	}

	private void copyFrom(CodedBuffer other, CodePage _codePage) {
		// Same code page: the first other.length bytes are copied as they are.
		if (_codePage.equals(other.codePage)) {
			this.data = new byte[other.length];
			System.arraycopy(other.data, 0, this.data, 0, other.length);
			reset(_codePage);
			return;
		} else
			try {
				// Otherwise all of other.data is decoded with the other code page and written back
				// one character at a time in the target one, so the byte count can change, e.g.
				// "é" takes two bytes in UTF-8 and one in ISO-8859-1.
				ByteArrayInputStream byteInput = new ByteArrayInputStream(other.data);
				InputStreamReader reader = new InputStreamReader(byteInput, other.codePage.name);
				BufferedReader stringInput = new BufferedReader(reader);
				BufferOutputStream byteOutput = new BufferOutputStream(this, other.length);
				OutputStreamWriter writer = new OutputStreamWriter(byteOutput, _codePage.name);
				BufferedWriter stringOutput = new BufferedWriter(writer);
				int c;
				while ((c = stringInput.read()) != -1)
					stringOutput.write(c);
				stringInput.close();
				// Closing flushes the buffered writers into byteOutput; toByteArray before this
				// would miss the buffered tail.
				stringOutput.close();
				this.data = byteOutput.toByteArray();
				reset(_codePage);
				return;
			} catch (UnsupportedEncodingException exc) {
				exc.printStackTrace();
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		// Reached only when decoding or writing threw, leaving an empty buffer with position -9.
		failRead();
	}

	/**
	 * Returns false with position -2 when the path is not a regular file, -8 when the array cannot
	 * be allocated, and -9 when the file is longer than an int can index or reading throws.
	 */
	public boolean load(File file, CodePage _codePage) {
		if (file.isFile()) {
			long fileSize = file.length();
			if (fileSize <= Integer.MAX_VALUE)
				try (FileInputStream fileInput = new FileInputStream(file)) {
					this.data = new byte[(int) fileSize];
					// A single read may return fewer bytes than the file holds, so reading goes on
					// until the array is full or the file ends.
					fileInput.readNBytes(this.data, 0, this.data.length);
					reset(_codePage);
					return true;
				} catch (OutOfMemoryError exc) {
					exc.printStackTrace();
					fail(-8); // file too large
					return false;
				} catch (IOException exc) {
					exc.printStackTrace();
				}
			fail(-9); // too large or unreadable file
		} else
			fail(-2); // not a file
		return false;
	}

	public boolean save(String fileName) {
		return save(new File(fileName));
	}

	/**
	 * Writes the whole data array, and creates missing parent directories first because
	 * FileOutputStream cannot create them.
	 */
	public boolean save(File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory())
			dir.mkdirs();
		try (FileOutputStream fileOutput = new FileOutputStream(file)) {
			fileOutput.write(this.data);
			return true;
		} catch (IOException exc) {
			exc.printStackTrace();
			return false;
		}
	}

	/**
	 * from is handed to skip, which counts characters, and the index returned counts characters
	 * from there, so it matches a byte offset only where every character is one byte.
	 */
	private int findUpper(String search, int from) {
		if (isOutOfRange(from))
			return -1;
		if (search.length() == 0)
			return from;
		String searchUpper = search.toUpperCase();
		int searchLength = searchUpper.length();
		// limit is one past the last start where the text still fits, e.g. length 10 and a
		// 3-character search give starts 0 to 7.
		int limit = length - searchLength + 1, i = from;
		if (from + searchLength > length)
			return -1;
		CircularCharBuffer window = null;
		try {
			window = new CircularCharBuffer(searchUpper.length());
			ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
			InputStreamReader reader = new InputStreamReader(byteInput, codePage.name);
			BufferedReader stringInput = new BufferedReader(reader);
			stringInput.skip(from);
			for (i = 0; i < window.capacity; i++)
				window.add((char) stringInput.read());
			for (i = from; i < limit; i++) {
				if (window.matches(searchUpper))
					break;
				window.add((char) stringInput.read());
			}
			return (i < limit) ? i : -1;
		} catch (UnsupportedEncodingException exc) {
			exc.printStackTrace();
		} catch (IOException exc) {
			exc.printStackTrace();
		}
		return -1;
	}

	/**
	 * Exact search compares the encoded bytes of s at each start from from up to limit; an empty s
	 * matches at from, e.g. "ca" in "abcabc" from 0 gives 2.
	 */
	public int indexOf(String s, int from, boolean ignoreCase) {
		if (isOutOfRange(from))
			return -1;
		if (s.length() == 0)
			return from;
		if (ignoreCase)
			return findUpper(s, from);
		int searchLength, i, j = -1;
		byte[] search = codePage.encode(s);
		searchLength = search.length;
		int limit = length - searchLength + 1;
		for (i = from; i < limit; i++) {
			for (j = 0; j < searchLength; j++)
				if (search[j] != data[i + j])
					break;
			if (j == searchLength)
				break;
		}
		return (i < limit) ? i : -1;
	}

	public int indexOf(String s, int from) {
		return indexOf(s, from, false);
	}

	/**
	 * Searches backward from from, first pulled back to length - searchLength so a match fits,
	 * e.g. "ab" in "abab" from 3 starts at 2 and returns 2; when nothing matches the loop ends
	 * with i at -1.
	 */
	public int lastIndexOf(String s, int from, boolean ignoreCase) {
		if (isOutOfRange(from))
			return -1;
		if (ignoreCase)
			s = s.toUpperCase();
		byte[] search = codePage.encode(s);
		int searchLength = search.length, i, j = -1;
		if (from + searchLength >= length)
			from = length - searchLength;
		for (i = from; i >= 0; i--) {
			if (ignoreCase) {
				// Case-insensitive mode decodes each byte window of the search's length and
				// compares it as text.
				if (s.equalsIgnoreCase(codePage.decode(data, i, searchLength)))
					j = searchLength;
			} else
				for (j = 0; j < searchLength; j++)
					if (search[j] != data[i + j])
						break;
			if (j == searchLength)
				break;
		}
		return i;
	}

	public int lastIndexOf(String s, int from) {
		return lastIndexOf(s, from, false);
	}

	/**
	 * Encoded with the current code page; setCodePage does not re-encode them.
	 */
	public boolean setDelimiters(String delims) {
		delimiters = codePage.encode(delims);
		return true;
	}

	public String getDelimiters() {
		return codePage.decode(delimiters);
	}

	public CodePage getCodePage() {
		return codePage;
	}

	/**
	 * Indexes outside 0..length-1 count as delimiters, which stops the scanning loops at both
	 * ends.
	 */
	public boolean isDelimiter(int index) {
		if (isOutOfRange(index))
			return true;
		int i;
		for (i = 0; i < delimiters.length; i++)
			if (delimiters[i] == data[index])
				break;
		return (i < delimiters.length);
	}

	public boolean isAtDelimiter() {
		return isDelimiter(position);
	}

	/**
	 * Trims delimiter bytes from both ends of [from, to), e.g. " ab " with 0 and 4 gives "ab"; an
	 * all-delimiter range gives "".
	 */
	public String substringTrimmed(int from, int to) {
		if (isOutOfRange(from))
			return "";
		while (from < to && isDelimiter(from))
			from++;
		to--;
		while (to > from && isDelimiter(to))
			to--;
		to++;
		return codePage.decode(data, from, to - from);
	}

	public String substring(int from, int to) {
		return isOutOfRange(from) ? "" : codePage.decode(data, from, to - from);
	}

	public String peekString(int count) {
		return substring(position, position + count);
	}

	// Moves position to the closing pattern that matches the opening text at position, counting nested pairs.
	public int seekPast(String pattern) {
		int nextAnyPair = 0, nextSamePair = 0, pairDepth = 1;
		// patternCheck is the opening text at position, the same length as pattern, e.g. "(" when
		// pattern is ")".
		String patternCheck = codePage.decode(data, position, pattern.length());
		if (isAtEnd())
			return position;
		while (pairDepth > 0) {
			position++;
			// Each cached index is reused until position passes it, so indexOf runs only when a
			// new next opening or closing is needed.
			if (nextAnyPair < position)
				nextAnyPair = indexOf(patternCheck, position);
			if (nextSamePair < position)
				nextSamePair = indexOf(pattern, position);
			// No closing text left: the loop stops and position becomes -1 below.
			if (nextSamePair < 0)
				break;
			if (nextAnyPair < 0)
				position = nextSamePair;
			else
				position = (nextAnyPair < nextSamePair) ? nextAnyPair : nextSamePair;
			// Quotes open and close with the same text, so the first quote found always closes the
			// pair. For "(a(b)c)" from 0 the depth goes 2, 1, 0 and position ends at 6.
			if (peekString(pattern.length()).equals(pattern))
				pairDepth--;
			else
				pairDepth++;
		}
		if (nextSamePair < 0)
			position = nextSamePair;
		return position;
	}

	public byte[] nextBytes(boolean keepPairsIntact) {
		if (isAtEnd())
			return new byte[0];
		// Skips leading delimiters, then takes bytes up to the next delimiter; with
		// keepPairsIntact an opening '(', '\'' or '"' jumps to its partner so delimiters inside
		// stay in the token, e.g. "f(a b) x" gives "f(a b)".
		while (position < length && isAtDelimiter())
			position++;
		int startPosition = position;
		while (position < length && !isAtDelimiter()) {
			if (keepPairsIntact && ((char) data[position]) == '(')
				position = seekPast(")");
			else if (keepPairsIntact && ((char) data[position]) == '\'')
				position = seekPast("'");
			else if (keepPairsIntact && ((char) data[position]) == '"')
				position = seekPast("\"");
			// An unclosed pair leaves position at -1, which makes the result empty and isAtEnd
			// true afterwards.
			if (position < 0)
				break;
			position++;
		}
		if (position < startPosition)
			return new byte[0];
		return copyRange(data, startPosition, position - startPosition);
	}

	public String nextString(boolean keepPairsIntact) {
		return codePage.decode(nextBytes(keepPairsIntact));
	}

	public String nextString() {
		return nextString(false);
	}

	/**
	 * Checks against the logical length, not the array size.
	 */
	public final boolean isOutOfRange(int i) {
		return (i < 0 || i >= length);
	}

	public final boolean isAtEnd() {
		return isOutOfRange(position);
	}

	public String toString() {
		return codePage.decode(data);
	}

	public static byte[] copyRange(byte[] orig, int from, int theLength) {
		byte[] ret = new byte[theLength];
		System.arraycopy(orig, from, ret, 0, theLength);
		return ret;
	}
}
