/*
 * Renames a group of files in one directory each to a new name in the same directory, in a fixed
 * order of calls. withFiles stores the group and the names, and validate builds the list of target
 * files and checks it. apply then renames in two stages: first each file whose target is free,
 * then the rest by way of temporary names. fileGroup and targetFiles are parallel lists that
 * removeAt keeps aligned, and failed renames collect in a text log. renameByPattern runs the whole
 * sequence for names made from a configured pattern.
 */
package app.ui;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

public class FileRenamer {
   private static String KEY_PREFIX = "dialog.rename.";
   private AppContext context;
   private EntryList fileGroup;
   private String[] newNames;
   private ArrayList targetFiles;
   private char[] idChars;
   private StringBuffer log = null;

   public FileRenamer( AppContext context) {
      this.context = context;
   }

   public FileRenamer withFiles( EntryList fileGroup, String[] newNames) {
      this.fileGroup = fileGroup;
      this.newNames = newNames;
      this.targetFiles = null;
      this.log = null;
      return(this);
   }

   public boolean validate() {
      // Filled in the same order as fileGroup, and apply reads it by the same index, so validate
      // must run before apply.
      targetFiles = new ArrayList( fileGroup.size());
      final int length = fileGroup.size();
      boolean isOK = true;

      try {
         int i;
         File target = null;

         for( i = 0; i < length; i++) {
            // On a bad name checkName shows the message and throws AppError, which ends the loop
            // and makes validate return false.
            checkName( newNames[ i], context);
            File file = fileGroup.get( i).getFile();
            target = new File( fileGroup.get( i).getFile().getParent(), newNames[ i]);
            targetFiles.add( target);

            // Stops at the first unwritable file or taken target, so targetFiles can be left
            // partial, but only on a false result.
            if ( !file.canWrite()) {
               DialogUtil.showMessageByKey( KEY_PREFIX +"readOnly", file.getName(), context);
               isOK = false;
               break;
            } else if ( isTargetTaken( target)) {
               isOK = false;
               break;
            }
         }

         // A second pass over the complete list catches two files in the group that were given the
         // same target.
         if ( isOK && (target = EntryList.findDuplicate( targetFiles)) != null) {
            isOK = false;
            DialogUtil.showMessageByKey( KEY_PREFIX +"duplicited", target.getName(), context);
         }
      } catch( AppError e) {
         isOK = false;
      } catch( Throwable e) {
         context.logError( "Valid File Name", e);
         isOK = false;
      }

      return( isOK);
   }

   /**
    * An existing target is only a problem when it is not one of the group's own files, because
    * those are moved away during apply. Swapping a.txt and b.txt therefore passes this check.
    */
   public boolean isTargetTaken( File target) {
      boolean hasProblem = target.exists();

      if ( hasProblem) {
         final int length = fileGroup.size();

         for( int i = 0; i < length; i++) {
            if ( fileGroup.get( i).isSameFile( target)) {
               hasProblem = false;
               break;
            }
         }

         if ( hasProblem)
            DialogUtil.showMessageByKey( KEY_PREFIX +"exists", target.getName(), context);
      }

      return( hasProblem);
   }

   /**
    * Returns true or throws AppError after showing the message, so the result is never false. A
    * name is rejected when it is blank, or when it contains AppInfo.INVALID_CHAR, '<' or '>'.
    */
   public static boolean checkName( String name, AppContext context) {
      boolean isValid = DialogUtil.isNotBlank( name, true) &&
	    name.indexOf( AppInfo.INVALID_CHAR) < 0 &&
	    name.indexOf( '<') < 0 && name.indexOf( '>') < 0;

      if ( !isValid) {
         DialogUtil.showMessageByKey( KEY_PREFIX +"valid", name, context);
         throw( new AppError());
      }

      return( isValid);
   }

   /**
    * Names the files by a pattern such as "Photo-{Number,000}.{Ext}": {Number[,mask]} is the
    * running number from 1 in the files' order and {Ext} the file's own extension.
    */
   public static String[] makeNames( String pattern, EntryList files) {
      // Apostrophes are doubled first so that MessageFormat keeps them as literal text. Argument 0
      // is the number and argument 1 is the extension. For example, "Photo-{Number,000}" gives
      // "Photo-003" for the third file, and a pattern that MessageFormat cannot parse throws
      // IllegalArgumentException.
      MessageFormat format = new MessageFormat( pattern.replace( "'", "''")
            .replace( "{Number}", "{0,number,0}").replace( "{Number,", "{0,number,")
            .replace( "{Ext}", "{1}"));
      String[] names = new String[ files.size()];

      for( int i = 0; i < names.length; i++)
         names[ i] = format.format( new Object[] { Integer.valueOf( i +1), files.get( i).getOriginalExtension()});

      return( names);
   }

   /**
    * Renames the files to the names the setting Sys.RenamePattern gives; false when the names are
    * refused (the message is shown). The renames that fail are shown as "old -> new" lines.
    */
   public boolean renameByPattern( EntryList files) {
      String pattern = context.getConfig().getString( "Sys.RenamePattern");

      try {
         // A bad pattern is reported with the "valid" message and nothing is renamed.
         withFiles( new EntryList( files), makeNames( pattern, files));
      } catch( IllegalArgumentException e) {
         DialogUtil.showMessageByKey( KEY_PREFIX +"valid", pattern, context);
         return( false);
      }
      if ( !validate()) return( false);
      apply();
      // Still returns true when some renames failed; those failures are shown here as "old -> new"
      // lines.
      if ( hasLog()) DialogUtil.showMessageByKey( KEY_PREFIX +"failed", getLog(), context);

      return( true);
   }

   /**
    * Direct renames come first, and only the files that are still blocked take the slower route
    * through temporary names.
    */
   public void apply() {

      dropMissing();
      renameWithTemp();
   }

   /**
    * Each file whose target does not exist yet is renamed straight to it, and each success is
    * dropped from both lists. Failed files stay in the lists for renameWithTemp.
    */
   private void dropMissing() {
      File file;
      final int inc = 1;
      int i;

      // Decrementing i after a removal makes the entry that shifted into slot i be checked on the
      // next turn.
      for( i = 0; i < fileGroup.size(); i += inc) {
         file = (File)targetFiles.get( i);

         if ( !file.exists()) {
            if ( fileGroup.get( i).rename( file)) {
               removeAt( i);
               i -= inc;
            }
         }
      }

      DialogUtil.sleep( 100);

      // Runs backwards after a 100 ms pause. A target that an earlier rename has just vacated is
      // now free. Example: with a→b and b→c, the first pass moves only b to c, and this pass then
      // moves a to b.
      for( i = fileGroup.size() -1; i >= 0; i--) {
         file = (File)targetFiles.get( i);

         if ( !file.exists())
            if ( fileGroup.get( i).rename( file))
               removeAt( i);
      }
   }

   /**
    * What remains are chains and swaps whose targets are still occupied. The first loop moves each
    * file to a free temporary name, which vacates all the targets. The second loop renames each
    * entry that is still left on to its target. Example: for a swap of a.txt and b.txt, the files
    * go to 0~a.txt and 0~b.txt, then to b.txt and a.txt.
    */
   private void renameWithTemp() {
      if ( fileGroup.size() == 0) return;
      fillIdChars();

      // Both loops run backwards, so removeAt never shifts an index that has not been visited yet.
      for( int i = fileGroup.size() -1; i >= 0; i--) {
         // Can be null when all 36 prefixes are taken, which is passed on to rename.
         File temp = findFreeTempName( fileGroup.get( i).getFile());

         // A file that cannot be moved aside is logged against its intended target and leaves both
         // lists, so the second loop skips it.
         if ( !fileGroup.get( i).rename( temp)) {
            logRename( i, (File)targetFiles.get( i));
            removeAt( i);
         }
      }

      for( int i = fileGroup.size() -1; i >= 0; i--) {
         File file = (File)targetFiles.get( i);

         if ( !fileGroup.get( i).rename( file)) {
            logRename( i, file);
            removeAt( i);
         }
      }
   }

   /**
    * 36 prefix characters, digits first and then letters; this is the order in which
    * findFreeTempName tries them.
    */
   private void fillIdChars() {
      idChars = new char[ 26 + 10];
      int i = 0;
      for( char c = '0'; c <= '9'; c++)
         idChars[ i++] = c;
      for( char c = 'A'; c <= 'Z'; c++)
         idChars[ i++] = c;
   }

   /**
    * Tries "0~name", "1~name", and so on up to "Z~name" in the same directory, and returns the
    * first one that does not exist.
    */
   private File findFreeTempName( File file) {
      File parent = file.getParentFile();
      String name = file.getName();
      File temp;

      for( int i = 0; i < idChars.length; i++) {
         String id = Character.toString( idChars[ i]) +'~';
         temp = new File( parent, id +name);
         if ( !temp.exists()) return( temp);
      }

      return( null);
   }

   /**
    * Appends one line per failure, such as "old.txt -> new.txt". The buffer is created lazily on
    * the first failure.
    */
   private void logRename( int i, File target) {
      if ( log == null) log = new StringBuffer();
      log.append( fileGroup.get( i).getDisplayName());
      log.append( " -> ");
      log.append( target.getName());
      log.append( '\n');
   }

   /**
    * Removing the same slot from both lists keeps fileGroup and targetFiles aligned index by
    * index.
    */
   private void removeAt( int slot) {
      fileGroup.remove( slot);
      targetFiles.remove( slot);
   }

   public boolean hasLog() {
      return( log != null && log.length() > 0);
   }

   /**
    * Call only when hasLog() is true: log stays null until the first failure and is reset by
    * withFiles.
    */
   public String getLog() {
      return( log.toString());
   }
}
