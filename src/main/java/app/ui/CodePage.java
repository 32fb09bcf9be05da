/*
 * Wraps a character-set name and uses it to turn strings into bytes and back. Names the Charset
 * API knows are stored in canonical form; other names are kept as given and checked by encoding an
 * empty string. Any encoding failure, in a constructor without a checked exception or in decode or
 * encode, goes to reportError, which throws AppError with the name in its message. Two instances
 * are equal when their stored names are equal, and hashCode follows the same name.
 */
package app.ui;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class CodePage implements Serializable {
	/**
	 * Built with the overload that throws AppError rather than a checked exception, so a bad name
	 * here fails class initialization.
	 */
	public static final CodePage DEFAULT = new CodePage(AppInfo.fileEncoding, true);
	public static final CodePage ASCII = new CodePage("ASCII", true);
	public static final CodePage UTF8 = new CodePage("UTF-8", true);

	public final String name;

	/**
	 * A supported alias is stored canonically, for example "utf8" becomes "UTF-8", so equals
	 * treats aliases of one charset alike.
	 */
	public CodePage(String _name) throws UnsupportedEncodingException {
		if (Charset.isSupported(_name))
			name = Charset.forName(_name).name();
		else {
			name = _name;
			"".getBytes(name);
		}
	}

	/**
	 * The boolean only picks this overload; an unusable name ends in AppError instead of
	 * UnsupportedEncodingException.
	 */
	public CodePage(String _name, boolean dummy) {
		if (Charset.isSupported(_name))
			name = Charset.forName(_name).name();
		else {
			name = _name;
			try {
				"".getBytes(name);
			} catch (UnsupportedEncodingException exc) {
				reportError(exc);
			}
		}
	}

	public String toString() {
		return name;
	}

	public String decode(byte[] bytes) {
		try {
			return new String(bytes, name);
		} catch (UnsupportedEncodingException exc) {
			reportError(exc);
			return null;
		}
	}

	public String decode(byte[] bytes, int from, int len) {
		try {
			return new String(bytes, from, len, name);
		} catch (UnsupportedEncodingException exc) {
			reportError(exc);
			return null;
		}
	}

	public byte[] encode(String s) {
		try {
			return s.getBytes(name);
		} catch (UnsupportedEncodingException exc) {
			reportError(exc);
			return null;
		}
	}

	/**
	 * Probes with String.getBytes and turns the checked exception into false.
	 */
	public static boolean isSupported(String _name) {
		try {
			"".getBytes(_name);
			return true;
		} catch (UnsupportedEncodingException exc) {
		}
		return false;
	}

	public void reportError(UnsupportedEncodingException exc) {
		throwError(exc, name);
	}

	/**
	 * The message uses the name argument, which need not be this instance's name.
	 */
	public void throwError(UnsupportedEncodingException exc, String name) {
		throw new AppError("Bad CodePage: \"" + name + "\".\n", exc);
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other instanceof CodePage)
			return (((CodePage) other).name.equals(this.name));
		return false;
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String getName() {
		return name;
	}
}
