/*
 * Holds display text with a Note format byte, converts it to and from Note objects, and renders it
 * for a target format. Rendering first expands &bsh.method(arg); calls through a BshScript,
 * flattens newlines, strips tags for the tooltip, script and tag-free formats, then escapes
 * through a PropertyEscaper. In the HTML format only the text inside <HTML>...</HTML> segments
 * keeps its tag characters. fromNote and toNote map PNOTE markers and line breaks onto such
 * segments.
 */
package app.ui;

import cz.ralronex.ppSee.api.Note;

/** Value text directly shown as label */
public class Label   
{
public byte format = Note.FORMAT_HTM; 
public String text;

/**
 * @param text text to decorate by Label
 * @param parseBraces converts '{ ... }' to '<HTML> ... </HTML>'
 */
public Label(String text, boolean parseBraces)
{
   // Braces are converted before the null check, so a null text ends up as the string "null".
   if (parseBraces) text = braceToHtml(text);
   this.text = (text != null) ? text : "null";
}

public Label(String text)
{
  this(text, true);
}

public Label(Note note)
{
   this.text = fromNote(note).text;
   this.format = note.getFormat();
}

private static String braceToHtml(String text)
{
   String ret = text;    
   // Only a text starting with '{' whose last non-blank character is '}' is wrapped: "{ab}  "
   // becomes "<HTML>ab</HTML>", while "{ab" is returned unchanged.
   if ((text != null) && (text.length() >= 2) && text.charAt(0) == '{') {
       int ix = text.length() - 1;
       while ((ix > 0) && Character.isWhitespace(text.charAt(ix))) 
           ix--;
       if (text.charAt(ix) == '}') {
           ret = "<HTML>" + text.substring(1, ix) + "</HTML>";
       }
   }
   return ret;
}

public Label setFormat(byte format)
{  this.format = format; return this; }

public byte getFormat() { return format; }

public String getText() { return text;}


public boolean isHtml() 
{
   return containsHtml(text);
}

public static boolean containsHtml(String text)
{
  int ix = text.indexOf("<HTML>");
  // True only when an "<HTML>" exists and the last "</HTML>" starts after the first opener; a
  // closer without an opener gives -1 versus -1, and so false.
  int last = (ix < 0) ? ix : text.lastIndexOf("</HTML>");
  return (last > ix); 
}

public String toString()
{
   return text;
}


public String getClearText()
{
   String ret;
   if (isHtml()) ret = stripTags(text);
   else ret = text;
   
   return ret;
}

// Managing the format ===

/** Returns a text with the tags stripped */
public final String formatStripped(PropertyEscaper escaper, BshScript bshScript)
{
  return formatWithMode(Note.FORMAT_HTM_FREE, escaper, bshScript);
}

/** Returns a text with current format */
public final String format(PropertyEscaper escaper, BshScript bshScript)
{
  return formatWithMode(format, escaper, bshScript);
}



private String formatWithMode(byte format, PropertyEscaper escaper, BshScript bshScript)
{
   String ret = text;
   // Scripts are expanded before stripping and escaping, so their results are formatted like the
   // rest of the text.
   ret = expandScripts(ret, bshScript); // Expands the &bsh.example(p1);
   ret = ret.replace('\n', ' ');
   
   boolean containsHtml = Label.containsHtml(ret); 
    
   // Tooltip, script and tag-free output drop every tag, but only when a full <HTML> segment is
   // present; otherwise the text goes to escaping as it is.
   switch (format) {
   
     case Note.FORMAT_TIP :
     case Note.FORMAT_JS :
     case Note.FORMAT_HTM_FREE :   if (containsHtml) 
                          ret = Label.stripTags(ret);
     
   }
            
   switch (format) {

     case Note.FORMAT_TIP      : ret = escaper.escape(ret, "\"<>&");
                                break;
   
     case Note.FORMAT_HTM_FREE    : ret = escaper.escape(ret, "\"<>&");
                                break;
    
     case Note.FORMAT_JS   : ret = DialogUtil.substitute(ret, 
                                      new String[][] {{"\"","\\\""},{"'","\\'"},{"\\","\\\\"}}); 
                                ret = escaper.escape(ret, null);                         
                                break;
                                
     case Note.FORMAT_HTM     : if (containsHtml) ret = formatHtmlSegments(ret, escaper);
                                else ret = escaper.escape(ret, "\"<>&");
                                break; 
                                
     // Any format outside the four handled here raises IllegalArgumentException.
     default                  : throw new IllegalArgumentException("Arguemnt: " + format);
   }
   
   return ret;
}

/** Escapes the text outside of the <HTML> segments fully,
 * the content of the segments is escaped without the tag characters.*/
private String formatHtmlSegments(String text, PropertyEscaper escaper)
{
  String ret = null;
  int pos = 0, pos2 = 0;
  int start = text.indexOf("<HTML>");
  
  if (start < 0) {
      ret = escaper.escape(text, "\"<>&");
  } 
  else {
    StringBuffer sb = new StringBuffer(256);
    String[][] defReplace = new String[][] {{"<HTML>","" }, {"</HTML>",""}};
    
    while (start >= 0) {
       sb.append(escaper.escape(text.substring(pos, start), "\"<>&")); 
       // Inside a matched segment the <HTML> and </HTML> markers are removed before its content is
       // escaped.
       pos2 = DialogUtil.indexOfNested(text, "<HTML>", "</HTML>", start);
       start += "<HTML>".length();
       if (pos2 < 0) {
           // An opener without its closer is kept as text, with what follows it.
           pos   = start - "<HTML>".length();
           start = text.indexOf("<HTML>", start);    
       } else {
           sb.append(escaper.escape(DialogUtil.substitute(text.substring(start,pos2), defReplace) 
                       , null));
           pos   = pos2 + "</HTML>".length();
           start = text.indexOf("<HTML>", pos);   
       }
    }
    sb.append(escaper.escape(text.substring(pos), "\"<>&"));     
   
    ret = sb.toString(); 
  }   
  
 
  return ret;
}              

public static String stripTags(String text)
{
    StringBuffer sb = new StringBuffer(text.length());
    int start = 0, ltPos = 0, gtPos = 0;
    // Copies the text between tags, so "a<b>c" gives "ac". The loop stops once no '>' follows a
    // '<' (indexOf gives -1, so start becomes 0), which also drops everything after an unclosed
    // '<': "a<b" gives "a".
    do {
        ltPos = text.indexOf('<', start);
        if (ltPos < 0) ltPos = text.length();
        sb.append(text.substring(start, ltPos));
        gtPos = text.indexOf('>', ltPos);
        start = gtPos + 1;
    } while (start > 0);
   
    return sb.toString();  
}


// Interpreting the script's ===
    
public static String expandScripts(String text, BshScript bshScript)
{
  if ((text == null) || (bshScript == null)) return text;
    
  int pos0 = text.indexOf("&bsh.");
  if (pos0 < 0) return text;
  
  int pos1 =  0, pos2 = 0, paren = 0;
  StringBuffer sb = new StringBuffer(256);
   
  while (pos0 >= 0) {
    sb.append(text.substring(pos1, pos0));
    pos0 += "&bsh.". length();
    paren = text.indexOf("(", pos0);
    // A call counts only when a '(' and a later ");" follow the marker: "x &bsh.f(1); y" becomes
    // "x ", the result of invoke("f", "1"), then " y".
    if ((paren >= 0) && (pos2 = text.indexOf(");", paren)) >= 0) {
        String method = text.substring(pos0, paren);
        String arg    = text.substring(paren + "(".length(), pos2);
     
        Object result = bshScript.invoke(method, arg);
        sb.append(toNoteText(result));
        pos0 = pos2 + ");".length();
        pos1 = pos0;
    }
     
    pos0 = text.indexOf("&bsh.", pos0);
  }        
  sb.append( text.substring(pos1) );
    
  return sb.toString();  
}


/**
 * Turns a script result into text: null gives "null", a Note in the tag-free format gives its
 * label text without tags, and any other Note gives its label text with the segments built by
 * fromNote.
 */
private static String toNoteText(Object data)
{
    String ret;
    
  if (data == null)  {
      ret = "" + data;
   
  } else if (data instanceof Note) {
      Label label = new Label((Note) data);
      switch (label.getFormat()){ 
          case Note.FORMAT_HTM_FREE : System.err.println("d.getClearText(): " 
                                 + label.getClearText());         
                              ret = label.getClearText();
                              break;
                               
          default               : ret = label.toString(); break;
      }
       
  } else {
    
     ret = ""+data;      
     // converts PNOTE to Note
     int ix1 = ret.indexOf("[[PNOTE]]");
     // Other results are parsed as a Note only when their text holds [[PNOTE]] followed by
     // [[/PNOTE]], the closer being searched from the opener's position.
     int ix2 = ret.indexOf("[[/PNOTE]]", Math.max(0, ix1));
     if ((ix1 >= 0) && (ix2 >= ix1)) { 
         ret = new Label(new Note(ret)).toString();
     }
  }
   
  return ret;
}

// Conversion to and from the notes ===

public int getLength()
{
    return text.length();
}


public Note toNote()
{
    String text = this.text;
    // Plain text with line breaks inside it (trim ignores leading and trailing ones) gets each
    // break turned into an HTML <br /> segment, and a blank line into two breaks around a
    // non-breaking space.
    if (!isHtml() && (text.trim().indexOf('\n') >= 0)) 
         text = DialogUtil.substitute(text, new String[][] {{"\n\n", "<HTML><br />&nbsp;<br /></HTML>"},
                                                            {"\n", "<HTML><br /></HTML>"}});

    return new Note(text, format);
}

/** Creates a label from the note, the PNOTE markers are converted to HTML segments */
public static Label fromNote(Note note)
{
    String text = note.toString();
    // Markers are swapped and the whole text wrapped, so PNOTE content falls between segments:
    // "a[[PNOTE]]b[[/PNOTE]]c" becomes "<HTML>a</HTML>b<HTML>c</HTML>".
    String[][] conv = new String[][]{{"[[/PNOTE]]", "<HTML>"}, {"[[PNOTE]]", "</HTML>"}};
    text = DialogUtil.substitute(text, conv);
    text = "<HTML>" + text + "</HTML>";
    return new Label(text).setFormat(note.getFormat()); 
}


} // end class Label
