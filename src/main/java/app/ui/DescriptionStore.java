package app.ui;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Per-directory descriptions held as {file name, field name, value} entries; an empty file name
 * stands for the album itself.
 */
public class DescriptionStore

{
    /**
     * Used for ROTATION timestamps: 12 digits with a two-digit year.
     */
    public static final SimpleDateFormat dateFormat
      = new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH);

    /**
     * Field names are compared with == elsewhere, so stored entries must hold these constants or
     * equal literals.
     */
    public static final String[] fieldNames
        = { "TITLE", "PROLOGUE", "AUTHOR", "DATE", "DATEN", "CODE_PAGE", "DESCR",
            "AUTHOR2", "DATE2", "NOTE", "ROTATION" };

    /** Entry values. */
    private ArrayList entries = new ArrayList(256);

    /** File names optional content description files. **/
    public  static final String[] fileNames = { ".ppsee.ini", "descript.ion" };

    /** File that has been found or null when the DESCR attributes are undefined yet. */
    public String foundFileName = null;

    /** Input buffer of the curent file. */
    public CodedBuffer textBuffer = null;

    public AppContext context;
    public FileRecord album;

    /** An associate directory. */
    public File directory;

    /** Is UTF-8 charset supported? */
    public static final boolean utf8Supported = java.nio.charset.Charset.isSupported("UTF-8");

    /** An existing escaping object. */
    public PropertyEscaper escaper;

    /** Set when a .ppsee.ini file was read; the file is then rewritten on save
     *  even when it has no entries. */
    public boolean dirty;

    /** The default constructor - it needs a physical directory. */
    public DescriptionStore(FileRecord album, AppContext context)
    {
      // The code page must be set before load, because .ppsee.ini values are unescaped with it.
      this.album = album;
      this.context = context;
      directory = this.album.getFolderFile();
      escaper = new PropertyEscaper(defaultCharset(), false);
      load();
    }

    /** Reads a list of field values from next text sources.
     * The detected text is stored in a temporary TextBuffer. */
    public void load()
    {
        dirty = false;
        File file = findMetaFile(directory);
        // Without a description file the entry list stays empty.
        if (file==null) return;
        textBuffer = new CodedBuffer(file);
        if (textBuffer.position < 0)
        {
            foundFileName=null;
            return;
        }
        // Identity comparison holds because findMetaFile assigns an element of fileNames.
        if (foundFileName == "descript.ion")
        {
            String cis = null; //# a current image source
            String[] line;
            // Each line is "name text" or "\"quoted name\" text"; e.g. "\"my pic.jpg\" Sunset"
            // gives {"my pic.jpg", "DESCR", "Sunset"}.
            int i = 0;
            while (i >= 0 && i < textBuffer.length)
            {
                if (textBuffer.data[i] == '"')
                { i++;
                  int i2 = textBuffer.indexOf("\"", i);
                  if (i < i2)
                  { cis = textBuffer.substring(i, i2);
                    // Skips the closing quote and the one space after it.
                    i = i2 + 2;
                  }
                }
                else
                { int i2 = textBuffer.indexOf(" ", i);
                  cis = textBuffer.substring(i, i2);
                  i = i2 + 1;
                }
                int i2 = textBuffer.indexOf("\n", i);
                String value = textBuffer.substringTrimmed
                         (i,  i2 < 0 ? textBuffer.length : i2);
                // After the last line i becomes -1, ending the loop.
                i = i2 < 0 ? i2 : i2+1;
                if (cis != null)
                {
                  line = new String[] { cis, "DESCR", value };
                  entries.add(line);
                }
            }
        }
        else
        if (foundFileName == ".ppsee.ini")
        { //## reading of a set of "key=value" lines
            // Marks the file for rewriting on save even if every entry ends up empty.
            dirty = true;
            int i = 0;
            int i2 = 0;
            while (i >= 0)
            {
                String cis = null;  //# a current image source
                String name = null;
                String value = "";
                //## Finds a file name prefix
                i = textBuffer.indexOf("=",i2);
                // Lines are "name#FIELD=value", e.g. "a.jpg#DESCR=Beach"; album lines start with
                // '#', e.g. "#TITLE=Trip" gives {"", "TITLE", "Trip"}.
                if (i >= i2)
                {
                    // '#' is searched backwards from '=', so only the last '#' before it splits
                    // name from field.
                    int i3 = textBuffer.lastIndexOf("#",i);
                    if (i3 >= i2)
                    {
                        cis = escaper.unescape(textBuffer.substringTrimmed(i2, i3));
                        i3++;
                        name = matchFieldName(textBuffer.substringTrimmed(i3, i));
                        i2 = i + 1;
                    }
                }
                //## Reads the field value
                if (i >= 0)
                {
                  i = textBuffer.indexOf("\n", i2);
                  value = escaper.unescape(textBuffer.substringTrimmed
                         (i2,  i < 0 ? textBuffer.length : i));
                  i2 = i < 0 ? i : i+1;
                }
                //## Immediate processing of the character encoding name.
                //# This let logging of next errors in a proper character set
                if (name == "CODE_PAGE")
                {
                  try
                  { textBuffer.setCodePage(new CodePage(value));
                    escaper.setCodePage(textBuffer.getCodePage());
                  }
                  catch (Throwable e)
                  { context.logError(null, e);
                  }
                }
                else
                if (name != null && value.length() > 0)
                {
                  String[] line = { cis, name, value };
                  entries.add(line);
                }

            }
        }
    }

    /**
     * Returns the matching constant from fieldNames, or null for an unknown name.
     */
    private String matchFieldName(String s)
    { String n = null;
      for (int i = fieldNames.length-1; i >= 0; i--)
        if (fieldNames[i].equals(s))
        { n = fieldNames[i];
          break;
        }

      return n;
    }

    /** Searches files with a file structure in a given directory.
     * @return First found file or null. <p>
     * The result is stored in foundFileName. */
    public File findMetaFile(File directory)
    { File file = null;
      if (directory != null)
      { //## Search for a filefield structure
        // .ppsee.ini is tried first, so it wins when both files exist.
        for (int i=0; i < fileNames.length; i++)
        { file = new File(directory, fileNames[i]);
          if (file.exists())
          { foundFileName = fileNames[i];
            break;
          }
        }
       }
        if (foundFileName==null) file= null;
        return file;
    }

    /** Finds an existing entry. A null file means the album. */
    private String[] findEntry(File f, String fieldName)
    { String[] e = null;
      String target;
      target = f == null ? "" : f.getName();
      // Searches from the end, so the latest of duplicate entries is found.
      for (int i = entries.size()-1; i >= 0; i--)
      { String[] l = (String[]) entries.get(i);
        if (l[1] == fieldName && l[0].equals(target))
        { e = l;
          break;
        }
      }
      return e;
    }

    /** Initializes given file record. */
    public void applyTo(Object obj)
    {
        FileEntry e = obj instanceof FileEntry ? (FileEntry) obj : null;
        FileRecord a = obj instanceof FileRecord ? (FileRecord) obj : null;
        if (e != null || a != null)
        { // An album matches the entries with an empty file name.
          final String name = e!=null ? e.getFile().getName() : "";

          for (int i = entries.size()-1; i >= 0; i--)
          { String[] t = (String[]) entries.get(i);
            if (t[0].equals(name))
            {
                String fn = t[1];
                if (fn=="AUTHOR2") e.setTitleHtml(t[2]);
                else
                if (fn=="DATE2")
                { try
                  { e.setOverrideDate(ParamList.dateFormat.parse(t[2]));
                  }
                  catch (Throwable ex)
                  { context.logErrorWithLevel("Date parameter >DATE2< have got a bad format "
                          + t[2] + " .",
                      ex, (byte) 4);
                    e.setOverrideDate(null);
                  }
                }
                else if (fn=="DESCR")   e.setCaptionHtml(t[2]);
                else if (fn=="NOTE")    e.setDescriptionHtml(t[2]);
                else if (fn=="ROTATION")
                { try
                  { StringTokenizer tok = new StringTokenizer(t[2],":");
                    // The value is "angle:timestamp"; the angle is reduced modulo 360, so 450
                    // becomes 90.
                    e.applyRotationIfCurrent((char)(Integer.parseInt(tok.nextToken()) % 360),
                               dateFormat.parse(tok.nextToken()));
                  }
                  catch (Throwable ex)
                  { context.logErrorWithLevel("Parameter >ROTATION< have got a bad format "
                          + t[2] + " .",
                      ex, (byte) 4);
                  }
                }

                else if (fn=="AUTHOR")   a.setTitle(t[2]);
                else if (fn=="DATE")     {
                	try {
						a.setModified(ParamList.dateFormat.parse(t[2]));
					} catch (Throwable ex) {
	                    context.logErrorWithLevel("Parameter >DATE< have got a bad format "
	                          + t[2] + " .",
	                      ex, (byte) 4);
	                    // A bad DATE clears the modified date instead of keeping the old one.
	                    a.setModified(null);
					}
                }
                else if (fn=="DATEN")    a.setDateFixed( ! t[2].startsWith("f"));
                else if (fn=="TITLE")   a.setCustomName(t[2]);
                else if (fn=="PROLOGUE")   a.setComment(t[2]);
                else
                { try
                  { throw new LocalizedException
                        ("Parameter: >" + fn + "< is not supported!");
                  }
                  catch (Throwable ex)
                  { context.logError(null, ex);
                  }
                }
            }
          }
        }
    }


    public CodePage defaultCharset()
    {
      return ParamList.defaultCodePage();
    }

    /**
     * Empty values are passed on, so setEntry blanks existing entries; empty DATE2 means the sort
     * flag is set.
     */
    public void storeFrom(Object obj)
    {
        FileEntry e = obj instanceof FileEntry ? (FileEntry) obj : null;
        FileRecord a = obj instanceof FileRecord ? (FileRecord) obj : null;
        if (e != null)
        { setEntry(e.getFile(), "AUTHOR2", e.getTitleHtml().toString());
          setEntry(e.getFile(), "DATE2",
              e.getSortFlag().booleanValue() ? "" : ParamList.dateFormat.format(e.getSortKey()));
          setEntry(e.getFile(), "ROTATION",
              e.needsRotation() ? ""+(int) e.getRotation() + ':'+dateFormat.format(e.getLastModified())
                                : "");
          setEntry(e.getFile(), "DESCR", e.getCaptionHtml().toString());
          setEntry(e.getFile(), "NOTE", e.getDescriptionHtml().toString());
        }
        else
        if (a != null)
        { setEntry(null, "AUTHOR", a.getTitle().toString());
          setEntry(null, "TITLE", a.getCustomName().toString());
          setEntry(null, "PROLOGUE", a.getComment().toString());
          // DATE and DATEN are written only when the folder date differs from the one derived
          // when the folder was opened (a stored or an edited date).
          if (a.isDateChanged())
          {
              setEntry(null, "DATE", ParamList.dateFormat.format(a.getModifiedOrNow()));
              setEntry(null, "DATEN", "" + a.isDateFixed());
          }
        }
    }

    /** Saves a set of entries into the .ppsee.ini file.
     * @param replaceBuffer false means the data are added as overrides
     */
    public void save(boolean replaceBuffer)
    {
        // The file is always written in the default code page, which the CODE_PAGE header records
        // for the next load.
        escaper.setCodePage(defaultCharset());

        //# Removing old data of an opened album
        if (replaceBuffer) entries.clear();
        storeFrom(album);
        //## Collect entries of all files that are not directories
        for (int i = album.copyAll().size(); --i >= 0;)
        { FileEntry e = album.copyAll().get(i);
          // Directories are never stored.
          if ( ! e.isDirectory())
            storeFrom(e);
        }

        //## Generate content of the config file
       StringBuffer buff = new StringBuffer(256);
       buff.append("#PPSee initial file release=1.23");
       buff.append('\n');
       // On reload this header line sets the code page before any value is decoded.
       buff.append("#CODE_PAGE=" + escaper.getCodePage().name);
       buff.append('\n');
       // Marks the end of the header, so a longer buffer means at least one entry was written.
       int commentLen = buff.length();
       for(int i = 0; i < entries.size(); i++)
       { String[] e = (String[]) entries.get(i);
           // Blank entries are left out, so cleared fields vanish from the file.
           if (e[2].length() > 0)
           {
               // '=' is escaped in names so the reader splits on the right '='.
               buff.append(escaper.escape(e[0], "="));
               buff.append('#');
               buff.append(e[1]);
               buff.append('=');
               buff.append(escaper.escape(e[2], null));
               buff.append('\n');
           }
       }

        //## Storing data on the disk
        if (dirty || buff.length() > commentLen)
        {
          CodedBuffer saver = new CodedBuffer(buff.toString(), escaper.getCodePage());
          if(!saver.save(new File(directory, ".ppsee.ini")))
            DialogUtil.showMessageByKey("Msg.ErParamSave", context);
        }
    }

    /** Replaces the entries for a file. */
    private void setEntry(File byFile, String field, String val)
    { boolean isDef = DialogUtil.isNotEmpty(val);
      String[] e = findEntry(byFile, field);
      if (e == null)
      { if (isDef)
        { e = new String[]
          { byFile == null ? "" : byFile.getName(),
            field, val
          };
          entries.add(e);
        }
      }
      else
        e[2] = isDef ? val : "";
    }
}
