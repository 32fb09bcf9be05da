package app.ui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;

/** The rapid generic text with file operations. Not Thread safe.
 * It's minimal the "CharSequence" implementation - some functions of the JDK 1.5 are missing, but the functions which we need are optimized. 
 */

public final class TextFile implements java.lang.CharSequence {
    /**
     * Valid text is chars[start, end) only. Slices share this array, and after construction only
     * the bounds change, never the contents.
     */
    private char[] chars;
    private int start, end;
    
    /** Converts any JDK 1.5 "CharSequence" to a new TextFile */
    public TextFile(CharSequence s, int start, int end) {
        // Allocates a new array of exactly end-start characters, with the range starting at 0.
        initRange(0, end-start);
        if(s instanceof String) {
            ((String)s).getChars(start, end, chars, 0);
        } else if(s instanceof StringBuffer) {
            ((StringBuffer)s).getChars(start, end, chars, 0);
        } else {
            // Any other CharSequence, including a TextFile, is copied one character at a time.
            for(int i = start; i < end; i++) chars[i - start] = s.charAt(i);
        }
    }
    
    /** Converts any JDK 1.5 "CharSequence" to a new TextFile */
    public TextFile(CharSequence text) {
        this(text, 0, text.length());
    }
    
    /** Sub Sequence */
    public TextFile(TextFile file, int start, int end) {
        // Shares the parent's array instead of copying it. Relative bounds are shifted by the
        // parent's start: parent start 5 with (2,4) gives the absolute range [7,9). The bounds are
        // not checked here.
        this.assign(file.chars, file.start+start, file.start+end);
    }
    
    /** Read a file, at most maxLen characters. */
    public TextFile(File file, CodePage encoding, int maxLen) throws IOException {
        if(file == null || !file.isFile()) throw new IOException("File \""+file+"\" doesn't exist.");
        if(encoding == null) encoding=CodePage.DEFAULT;
        // The buffer size is the smaller of maxLen and the file length in bytes.
        initRange(0, maxLen > file.length() ? (int)file.length() : maxLen);
        FileInputStream in = new FileInputStream(file);
        InputStreamReader r = new InputStreamReader(in, encoding.name);
        try {
            // A single read may return fewer chars, so reading goes on until the file ends; the
            // length is then the count read, fewer than the bytes in a multi-byte encoding.
            int count = 0, n;
            while (count < end && (n = r.read(chars, count, end - count)) > 0) count += n;
            end = count;
        } finally {
            r.close();
        }
    }
    
    /** Read the whole file. */
    public TextFile(File file, CodePage encoding) throws IOException {
        this(file, encoding, Integer.MAX_VALUE);
    }
    
    /** Init the blank range. */
    private final TextFile initRange(int start, int end) {
        return this.assign(null, start, end);
    }
    
    /** Assign range. */
    private final TextFile assign(char[] chars, int start, int end) {
        this.start = start;
        this.end = end;
        // A null array means "allocate a new one of size end", which is why initRange passes null.
        this.chars = chars!=null ? chars : new char[end];  
        return this;
    }
    
    // ==========================================
    // ===== Sequence functions
    
    /** Get a character on a current index */
    public char charAt(int index) {
        checkIndex(index);
        return chars[start+index]; 
    }
    
    /** Text Length */
    public int length() {
        return end - start; 
    }
    
    /** Sub Sequence of TextFile. */
    public final java.lang.CharSequence subSequence(int start, int end) {
        return this.slice(start, end);
    }
    
    /** Slice a part of TextFile. */
    public TextFile slice(int start, int end) {
        // The result shares this array, so a later trim on either object moves only that object's
        // own bounds.
        return new TextFile(this, start, end);
    }
    
    private final void checkIndex(int index) {
        if(index < 0 || index > end - start) throw new StringIndexOutOfBoundsException(index);
    }

    /** Compare String / TextFile */
    public boolean equals(Object textOrFileOrString) {
        // Any CharSequence with the same characters counts as equal, including a String.
        return textOrFileOrString instanceof CharSequence ? 
            this.contentEquals((CharSequence)textOrFileOrString):false;
    }
    
    /** Compare String / TextFile */
    public boolean contentEquals(CharSequence s) {
        if( s==null || s.length() != this.length()) return false;
        for(int i = start, j = 0; i < end; i++, j++) {
            if(chars[i]!=s.charAt(j)) return false;
        }
        return true;
    }

    
    /** Initialze new String from a text */
    public String toString() {
        // Copies only the current range into a new String.
        return new String(chars, start, end - start);
    }
    
    // ================
    // ===== Functions
    
    private boolean matchesAt(CharSequence text, int index) {
        // The index is absolute into chars, so the remaining length is end-index. This check keeps
        // index+i below end.
        if(text.length() > (end - index)) return false;
        for(int i=text.length()-1; i>=0; i--) {
            if(text.charAt(i)!=chars[index+i]) return false;
        }
        return true;
    }
    
    /** Trim start and end text */
    public TextFile trim() {
        // Both trims change this object's bounds in place and return this, not a copy. On
        // all-whitespace text the length becomes 0.
        this.trimStart(); this.trimEnd();
        return this;
    }

    /** Trim the end of the text */
    public TextFile trimEnd() {
        int i = end - 1;
        while(i >= start && Character.isWhitespace(chars[i])) i--;
        // If every character is whitespace, i stops at start-1 and the length becomes 0.
        this.end = i + 1;
        return this;
    }
    
    /** Trim the start of the text */
    public TextFile trimStart() {
        int i = start;
        while(i < end && Character.isWhitespace(chars[i])) i++;
        this.start = i;
        return this;
    }
    
    /** Replace the text entries. The content of the TextFile is <b>unchanged!</b>.
     * @param replacements Items are:<br>String[][] => [*][0] is a searched characters sequence, [*][1] is a target value.*/
    public StringBuffer replace(CharSequence[][] replacements) {
        return this.replaceInto(replacements, new StringBuffer());
    }
    
    /** Replace the text entries and store result into a StringBuffer. 
     * The content of the TextFile is <b>unchanged!</b>.
     * @param replacements Items are:<br>String[][] => [*][0] is a searched characters sequence, [*][1] is a target value.
     * @param collector A StringBuffer for a new result. Just leave it as NULL for create a new StringBuffer. */
    public StringBuffer replaceInto(CharSequence[][] replacements, StringBuffer collector) {
        // The capacity is the text length, but never below 32.
        if(collector == null) collector = new StringBuffer(Math.max(32, this.length()));
        int srcIndex = this.start;
        for(int i = start; i < end; i++) {
            // At each position the rules are tried in array order, and the first match wins. With
            // rules {"ab","X"},{"a","Y"}, the text "aab" becomes "YX".
            for(int j = 0; j < replacements.length; j++) {
                CharSequence[] search = replacements[j];
                if(search[0]!=null && matchesAt(search[0], i)) {
                    collector.append(chars, srcIndex, i-srcIndex);
                    // The cast selects append(Object), so a null target value is written as the
                    // text "null".
                    collector.append((Object) search[1]);
                    srcIndex = i+search[0].length();
                    // This is set one before the match end because the loop's i++ resumes scanning
                    // right after the matched text. A replacement is never rescanned.
                    i = srcIndex - 1;
                    break;    
                }
            }
        }
        // Copies the tail after the last match, or the whole range if nothing matched.
        collector.append(chars, srcIndex, end-srcIndex);
        return collector;
    }
    
    /** Replace the text entries and store result into a StringBuffer. 
     * The content of the TextFile is <b>unchanged!</b>.
     * @param keys Keys of items in the "replacements" parameter, both are stored with a same index position.
     * @param replacements Replacement translation table, keys of items stored in the "keys" parameter <br>.
     * @param collector A StringBuffer for a new result. Just leave it as NULL for create a new StringBuffer. */
    public StringBuffer replaceMapped(CharSequence[] keys, Map replacements, StringBuffer collector) {
        if(collector == null) collector = new StringBuffer(Math.max(32, this.length()));
        int srcIndex = this.start;
        for(int i = start; i < end; i++) {
            for(int j = 0; j < keys.length; j++) {
                CharSequence search = keys[j];
                if(search!=null && matchesAt(search, i)) {
                    collector.append(chars, srcIndex, i-srcIndex);
                    // The lookup uses the key object itself. A missing map entry appends the text
                    // "null".
                    collector.append(replacements.get(search));
                    srcIndex = i+search.length();
                    i = srcIndex - 1;
                    break;    
                }
            }
        }
        collector.append(chars, srcIndex, end-srcIndex);
        return collector;
    }
    
    public int hashCode() {
      int hcode = 0;
      
      // Net sub sequence:
      for (int i = this.start; i < this.end; i++) {
        // Uses the same 31*h+c formula as String.hashCode, so equal content hashes the same as a
        // String: "ab" gives 31*97+98 = 3105.
        hcode = 31*hcode + chars[i];
      }
     
      return hcode;
    }
    
    /** Saves a text to a file. 
     * @param file An Destination file.
     * @param encoding A target file encoding. Just leave it as NULL for using the default code page.
     * @throws IOException 
     */
    public void writeFile(File file, CodePage encoding) throws IOException {
        this.writeFileMode(file, encoding, false);
    }

    
    /** Saves a text to a file. 
     * @param file An Destination file.
     * @param encoding A target file encoding. Just leave it as NULL for using the default code page.
     * @param append False = Write mode, True = Append mode.
     * @throws IOException 
     */
    public void writeFileMode(File file, CodePage encoding, boolean append) throws IOException {
        BufferedWriter writer = null;
        try {
            File dir = file.getParentFile();
            // Creates missing parent folders before the stream is opened.
            if(dir != null && !dir.isDirectory()) dir.mkdirs();
            if(encoding == null ) encoding = CodePage.DEFAULT;
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), encoding.name));
            // Writes the current range only. The BufferedWriter batches the per-character writes.
            for(int i=0; i < this.length(); i++) writer.write(this.charAt(i)); 
        } finally {
            if(writer != null) writer.close();            
        }
    }

    
}
