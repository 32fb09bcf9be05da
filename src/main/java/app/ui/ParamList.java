/*
 * Holds named, typed settings, each as an Object[4]: the type, a working value in slot 1, a
 * baseline value in slot 2, and an internal flag. setValue and the typed getters use slot 1.
 * parseStream reads "name = value" lines into declared names, and toText writes them back sorted,
 * with slot 1 escaped by PropertyEscaper. The "changed only" output compares slot 1 with slot 2.
 * Names must be declared with the add*Parameter methods before they are set or loaded.
 */
package app.ui;

import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ParamList {
   /**
    * The class of Object[], used for lists stored as one quoted text with ';' between the items.
    */
   public static final Class objectArrayClass = new Object[0].getClass();
   public static final Class stringClass = String.class;
   public static final Class booleanClass = Boolean.class;
   /**
    * Declaration needs an exact class match against this list, so a subclass such as
    * java.sql.Date, or a String[] passed to addParameter, is refused. setValue, by contrast,
    * accepts any instance of the declared type.
    */
   public static final Class[] supportedTypes = { objectArrayClass,
	    String.class,
	    Dimension.class,
	    Date.class,

	    BigDecimal.class,
	    Long.class,
	    Integer.class,

	    Character.class,
	    Boolean.class,
	    Locale.class };
   public static final Object nullMarker = null;
   /**
    * English symbols keep the text independent of the default locale. The pattern has the era
    * first, then year/month/day, then the time to milliseconds.
    */
   public static final SimpleDateFormat dateFormat = new SimpleDateFormat( "G.yyyy/MM/dd.HH:mm:ss.SSS", Locale.ENGLISH);
   private final String listSeparator = ";";
   public HashMap entries = null;
   public String title = null;

   /**
    * Lines that are read must start with the prefix, which is then stripped; each written line
    * gets it prepended.
    */
   public String prefix = ""; // common prefix of names of the parameters
   public Object source = null;
   public File file = null;
   /**
    * Encoding used when writing; a CODE_PAGE line in loaded text switches the encoding for the
    * lines after it.
    */
   public CodePage codePage;

   public ParamList( Object source, String title) {
      this( source, title, 8, null);
   }

   /**
    * A null source becomes "params", and a null title becomes the source's text. A null altFile
    * makes load and resolveFile look up the config file by source.
    */
   public ParamList( Object source, String title, int capacity, File altFile) {
      codePage = defaultCodePage();
      this.source = source != null? source : "params";
      this.title = title != null? title : this.source.toString();
      this.file = altFile;
      this.entries = new HashMap( capacity);
   }

   /**
    * Falls back to ASCII when DialogUtil.isRoundTripCharset rejects the default code page.
    */
   public static CodePage defaultCodePage() {
      CodePage codePage = CodePage.DEFAULT;
      if ( !DialogUtil.isRoundTripCharset( codePage)) codePage = CodePage.ASCII;
      return( codePage);
   }

   /**
    * copyFrom gives each entry a new array, but the value objects inside are shared with the
    * source.
    */
   public ParamList( ParamList source) {
      this( source.source, source.title, source.entries.size(), source.file);
      copyFrom( source);
   }

   public void addParameter( String name, Object value)
	 throws LocalizedException {

      // The type comes from the value's runtime class, so a null value throws
      // NullPointerException.
      addTypedParameter( name, value, value.getClass());
   }

   public void addTypedParameter( String name, Object value, Class type)
	 throws LocalizedException {

      addFlaggedParameter( name, value, type, false);
   }

   public void addFlaggedParameter( String name, Object value, Class type,
	 boolean isInternal) throws LocalizedException {

      // Accepted only for a non-empty name that DialogUtil.findMatching does not match to an
      // existing name; otherwise a LocalizedException is thrown.
      if ( name != null && name.length() != 0 &&
	    matchName( name) == null) {

         boolean isSupported = false;

         if ( type != null)
            for( int i = supportedTypes.length -1; i >= 0; i--)
               if ( supportedTypes[ i].equals( type)) {
                  isSupported = true;
                  break;
               }

         if ( !isSupported)
            throw( new LocalizedException( "Type parameter \"" +type +"\" is not supported, or \"name\" parameter is undefined."));

         Object[] entry = new Object[ 4];
         // The entry is registered before setValue, because setValue looks it up by name. Since
         // slot 2 already holds the same value, slot 1 ends up holding that same object.
         entries.put( name, entry);
         entry[ 0] = type;           // parameter type
         entry[ 1] = nullMarker;     // current value
         entry[ 2] = value;          // default value
         entry[ 3] = isInternal? Boolean.TRUE : Boolean.FALSE; // false = visible in list

         setValue( name, value); // specified value

      } else throw( new LocalizedException( "Parameter name \"" +name +
	    "\" is duplicated or the name is incorrect."));
   }

   /**
    * Makes the working value the new baseline; the name must already be declared.
    */
   public void resetParameter( String name) {
      Object[] entry = (Object[])entries.get( name);
      entry[ 2] = entry[ 1]; // taking the current value as the default value
   }

   public String matchName( String name) {
      Set keys = entries.keySet();
      name = (String)DialogUtil.findMatching( name, keys.toArray());
      return( name);
   }

   /**
    * Parses the value and then sets the flag; parseStream passes false, so loaded entries are
    * visible in output.
    */
   private void parseFlaggedValue( String name, String cfg, boolean isInternal)
	 throws LocalizedException {

      parseValue( name, cfg);
      Object entry[] = (Object[])entries.get( name);
      entry[ 3] = isInternal? Boolean.TRUE : Boolean.FALSE; // true = invisible in list
   }

   /**
    * Parses a stored text into the type of the parameter; a name not declared yet is declared as
    * a text parameter with the text as its value.
    */
   public void parseValue( String name, String cfg)
	 throws LocalizedException {

      Object value = null;
      Object[] entry = null;
      Class type = null;
      int separator = 0;
      int at = 0;

      // Undeclared names are declared as String parameters whose value is the raw text, untrimmed
      // and still quoted.
      if ( entries.get( name) == null) {
         addParameter( name, cfg);
         return;
      }
      // With a null cfg, or the literal text "null", the value stays null and slot 1 is set to
      // null.
      if ( cfg != null) {
         entry = (Object[])entries.get( name);
         type = (Class)(((Object[])entries.get( name))[ 0]);
         cfg = cfg.trim();
      }

      try {
         if ( cfg != null && !cfg.equals( "null")) {

            if ( Dimension.class.equals( type)) {

               // "640x480" gives Dimension(640, 480). A missing 'x', or one in first place, throws
               // and falls back to the baseline.
               int[] coords = new int[ 2];
               // scanning (and validation) of coordinates
               int x = cfg.indexOf( 'x');
               if ( x <= 0) throw( new LocalizedException());
               coords[ 0] = Integer.parseInt( cfg.substring( 0, x));
               coords[ 1] = Integer.parseInt( cfg.substring( x +1));
               value = new Dimension( coords[ 0], coords[ 1]);
            } else
               if ( String.class.equals( type) ||
                     objectArrayClass.equals( type)) {

                  // scanning of the string and unquoting
                  if ( cfg.length() < 0 || !cfg.startsWith( "\"") || !cfg.endsWith( "\""))
                     throw( new LocalizedException());
                  // Only the outer quotes are removed, so "\"a\"b\"" gives a"b. A single quote
                  // character alone fails in substring and falls back to the baseline.
                  value = cfg.substring( 1, cfg.length() -1);

                  if ( objectArrayClass.equals( type)) {
                     // StringListCodec splits the unquoted text on ';' to give the list value.
                     StringListCodec codec = new StringListCodec( (String)value, listSeparator);
                     value = codec.toArray();
                  }
               } else
                  if ( Character.class.equals( type)) {
                     value = new Character( cfg.charAt( 0));
                  } else
                     if ( Locale.class.equals( type)) {
                        value = DialogUtil.parseLocale( cfg);
                     } else
                        if ( Date.class.equals( type)) {
                           value = dateFormat.parse( cfg);
                           if ( value == null) throw( new LocalizedException());
                        } else { // universal parser
                           // Any other supported type is built through its public String
                           // constructor, for example new Integer("42").
                           Constructor ctor = type.getConstructor( new Class[]
                                 { String.class });
                           value = ctor.newInstance( new String[] { cfg });
                        }
         }
      } catch( Throwable e) {
         // Any parse failure prints a trace and keeps the baseline from slot 2. For example, "abc"
         // for an Integer parameter leaves the declared value in place.
         String msg = "Can't create \"" +type +"\" object from \"" +cfg +"\" parameters.";
         (new LocalizedException( msg)).printStackTrace();
         if ( !(e instanceof LocalizedException))
            e.printStackTrace();
         value = entry[ 2];
      }

      setValue( name, value);
   }

   /**
    * Copies slot 2 into slot 1 through setValue, so the type check and the equal-object rule
    * apply.
    */
   public void updateFromCurrent( String name) throws AppError {
      setValue( name, getValue( name));
   }

   /**
    * Sets the working value of every entry back to its baseline, directly and without type checks.
    */
   public void commitAll() {
      Iterator it = entries.values().iterator();
      while( it.hasNext()) {
         Object[] entry = (Object[])it.next();
         entry[ 1] = entry[ 2]; // replacing of the current value by the default value
      }
   }

   /**
    * The name must be declared, or the lookup fails. A value that compareValues finds equal to the
    * baseline is replaced by the baseline object itself, so toText's identity test treats it as
    * unchanged.
    */
   public void setValue( String name, Object current) throws AppError {

      Object[] entry = (Object[])entries.get( name);
      Class type = (Class)entry[ 0];
      if ( current != null && !type.isInstance( current))
         throw( new AppError( "A value \"" +current +"\" (" +current.getClass().getName() +
	       ") for parameter \"" +name +"\" is not type \"" +type.getName() +"\"!"));

      Object old = entry[ 2];
      boolean isEqual = DialogUtil.compareValues( current, old) == 0;
      if ( isEqual) current = old; // preserving of equal object
      entry[ 1] = isEqual? old : current;
   }

   /**
    * An undeclared name prints a message and returns null instead of throwing, so getInt gives 0
    * and getString gives "".
    */
   private Object getSlot( String name, int slot) {
      Object current = null;
      Object[] entry = (Object[])entries.get( name);

      if ( entry == null) {
         DialogUtil.printException( "Parameter \"" +name + "\" was not defined.");
      } else current = entry[ slot];

      return( current);
   }

   public Class getType( String name) throws LocalizedException {
      return(( (Class)getSlot( name, 0) ));
   }

   /**
    * Produces the text that parseValue reads back. Strings and lists are wrapped in quotes, lists
    * are joined with ';', a Dimension becomes "WxH", and null becomes "null".
    */
   private String formatValue( String name, int slot) throws LocalizedException {
      Object current = getSlot( name, slot);
      String text;

      if ( current == null) text = "null";
      else if ( current instanceof String)
	 text = '\"' +current.toString() +'\"'; // conditional quoting
	 else if ( objectArrayClass.isInstance( current))
	       text = '\"' +StringListCodec.join(
		     (Object[])current, listSeparator) +'\"';
	    else if ( current instanceof Date)
		  text = dateFormat.format( current);
	       else if ( current instanceof Dimension)
		     text = "" +((Dimension)current).width +'x' +((Dimension)current).height;
		  else text = current.toString();

      return(( text ));
   }

   /**
    * Reads slot 1, the slot that setValue writes and that saving and the typed getters use.
    */
   public Object getDefault( String name) {
      return( getSlot( name, 1));
   }

   /**
    * Reads slot 2, the baseline that parse failures and commitAll fall back to.
    */
   public Object getValue( String name) {
      return( getSlot( name, 2));
   }

   public CodedBuffer createWriter( boolean changedOnly) {
      return( new CodedBuffer( toText( false, changedOnly), codePage));
   }

   /**
    * Any failure, including one in resolving the file, is printed, and the method returns false.
    */
   public boolean saveToFile( boolean changedOnly) {
      boolean isSaved = false;
      File file = null;

      try {
         file = resolveFile();
         CodedBuffer writer = createWriter( changedOnly);
         isSaved = writer.save( file.getAbsolutePath());
      } catch( Throwable e) {
         e.printStackTrace();
      }

      return( isSaved);
   }

   public void load() {
      File file = this.file != null? this.file : DialogUtil.findConfigFile( source, false);
      loadFile( file);
   }

   public void loadFile( File file) {
      // A missing or unreadable file is skipped without any message.
      if ( file == null || !file.isFile() || !file.canRead()) return;
      parseStream( new CodedBuffer( file));
   }

   public void loadFrom( CodedBuffer source) {
      parseStream( new CodedBuffer( source));
   }

   /**
    * Adding '=' to the delimiters makes nextString stop at the name. The value runs from there to
    * the end of the line. Comment lines, lines without a value, and names that are not declared
    * are skipped, so parseValue never declares new names from here.
    */
   private void parseStream( CodedBuffer buffer) {

      String delim = buffer.getDelimiters();
      buffer.setDelimiters( delim + "=");
      Object[] names = entries.keySet().toArray();
      String name;
      int valueLen = 0;

      PropertyEscaper escaper = new PropertyEscaper();

      while( buffer.position >= 0 && buffer.position < buffer.length) {
         name = buffer.nextString();
         valueLen = buffer.position; 

         int next = buffer.indexOf( "\n", valueLen);
         if ( next < 0) next = buffer.length;
         if ( next > valueLen && !name.startsWith( "#") && name.startsWith( prefix)) {
            if ( prefix.length() > 0) {
               name = name.substring( prefix.length());
               if ( name.length() == 0) continue;
            }

            // Index -1 checks the reserved CODE_PAGE name before the declared names.
            for( int i = -1; i < names.length; i++) {
               String candidate = i < 0? "CODE_PAGE" : (String)names[ i];
               if ( candidate.equals( name)) {
                  String cfg = buffer.substringTrimmed( valueLen, next);
                  cfg = escaper.unescape( cfg);
                  try {
                     if ( candidate.equals( "CODE_PAGE")) {
                        // Switching the buffer and the escaper affects only the lines after this
                        // one.
                        buffer.setCodePage( new CodePage( cfg));
                        escaper.setCodePage( buffer.getCodePage());
                     } else parseFlaggedValue( candidate, cfg, false);
                  } catch( Throwable e) {
                     // A bad line is printed, and reading goes on with the next line.
                     e.printStackTrace();
                  }
                  break;
               }
            }
         }

         buffer.position = next;
      }
   }

   /**
    * Sorting uses an English collator at SECONDARY strength, so case is ignored but accents count.
    * The CODE_PAGE line is written before any entry, so a reader switches encoding before it
    * decodes values.
    */
   public String toText( boolean withTypes, boolean changedOnly) {
      Collator collator = Collator.getInstance( Locale.ENGLISH);
      collator.setStrength( Collator.SECONDARY);
      StringBuffer builder = new StringBuffer( 256);
      Object[] names = entries.keySet().toArray();
      Arrays.sort( names, collator);
      PropertyEscaper escaper = new PropertyEscaper( codePage);

      if ( title != null) {
	 if ( prefix.length() == 0) { // top-level list
	    builder.append( "# ");
	    builder.append( title);
	    builder.append( " (");
	    builder.append( DialogUtil.findConfigFile( source, true).getAbsolutePath());
	    builder.append( ")\n");
	 }

	 builder.append( prefix);
	 builder.append( "CODE_PAGE");
	 builder.append( " = " +escaper.getCodePage().name +"\n");
      }

      for( int i = 0; i < names.length; i++) {
	 String name = (String)names[ i];
	 Object[] entry = (Object[])entries.get( name);

	 // Skips entries whose working value is the same object as the baseline or equals it.
	 if ( changedOnly) {
	    Object current = entry[ 2];
	    if ( current == entry[ 1] ||
		  (current != null && current.equals( entry[ 1]))) continue;
	 }

	 // Internal entries are written only in the typed listing.
	 if ( !withTypes && (Boolean)entry[ 3])
	    continue;

	 builder.append( prefix);
	 builder.append( name);
	 builder.append( " = ");

	 try {
	    builder.append( escaper.escape( formatValue( name, 1), null));
	 } catch( Throwable e) {
	    builder.append( '?');
	    e.printStackTrace();
	 }
	 // Appends the type, the baseline and the flag, for example "Width = 10 (java.lang.Integer,
	 // 10, false)".
	 if ( withTypes) {
	    for( int j = 0; j < entry.length; j++) {
	       if ( j == 1) continue; // the current value is printed only once
	       builder.append( j == 0? " (" : ", ");

	       Object part;

	       try {
		  part = j == 0? ((Class)entry[ j]).getName()
			: j == 2 || j == 1 ? formatValue( name, j)
			: entry[ j].toString();
	       } catch( Throwable e) {
		  part = "?" +entry[ j] +'?';
		  e.printStackTrace();
	       }
	       builder.append( part);
	    }
	    builder.append( ")");
	 }
	 builder.append( "\n");
      }
      return(( builder.toString() ));
   }

   public String toString() {
      return( toText( false, false));
   }

   public Object clone() {
      return(( new ParamList( this) ));
   }

   /**
    * A null source is ignored, and entries with the same name are overwritten. prefix, codePage,
    * title and file are not copied.
    */
   public void copyFrom( ParamList source) {
      if ( source == null) return;
      Object[] keys = source.entries.keySet().toArray();

      for( int i = 0; i < keys.length; i++) {
         Object[] entry = (Object[])source.entries.get( keys[ i]), copy = new Object[ 4];
         System.arraycopy( entry, 0, copy, 0, copy.length);
         entries.put( keys[ i], copy);
      }
   }

   public void setBoolean( String name, boolean current)
	 throws AppError {

      setValue( name, current? Boolean.TRUE : Boolean.FALSE);
   }

   /**
    * A null value reads as false; a value of another type throws ClassCastException.
    */
   public boolean getBoolean( String name) {
      Boolean current = (Boolean)getDefault( name);
      return( current == null? false : current.booleanValue());
   }

   public int getInt( String name) {
      Integer current = (Integer)getDefault( name);
      return( current == null? 0 : current.intValue());
   }

   public void setDate( String name, Date current)
	 throws AppError {

      setValue( name, current);
   }

   public Date getDate( String name) {
      return( (Date)getDefault( name));
   }

   public Dimension getDimension( String name) {
      return( (Dimension)getDefault( name));
   }

   public Locale getLocale( String name) {
      return( (Locale)getDefault( name));
   }

   public void setString( String name, String current)
	 throws AppError {

      setValue( name, current);
   }

   /**
    * A null value reads as an empty string.
    */
   public String getString( String name) {
      String current = (String)getDefault( name);
      return(( current == null? "" : current ));
   }

   public void setStrings( String name, String[] current)
	 throws AppError {

      setValue( name, current);
   }

   public String[] getStrings( String name) {
      return(( (String[])getDefault( name) ));
   }

   public File resolveFile() {
      return( file != null? file : DialogUtil.findConfigFile( source, true));
   }

   public File setFile( File file) {
      return( this.file = file);
   }
}
