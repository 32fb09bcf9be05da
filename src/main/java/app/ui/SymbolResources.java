package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * A class for browsing and accessing resource directories with
 * buttons, backgrounds and animations.
 *
 * <code><pre>
 *
 * Directory tree under the base path:
 *         list
 *         btn/list, B1/btn.gif, B2/btn.gif, ...
 *         bg/list, C1.jpg, C2.jpg, ...
 *         show/list, D1.gif, D2.gif, ...
 *         end/list, E1.gif, E2.gif, ...
 *
 * </pre></code>
 *
 * The base path for all parts presented by this class is
 * set at construction time.
 *
 * Notes:
 * 1. The entries of a directory are read from its <code>list</code>
 * file.
 * 2. Entries ending with the character '~', empty lines and the name
 * of the list file itself are ignored.
 * 3. Each button directory in <code>btn</code> holds a
 * <code>btn.gif</code> picture for showing.
 *
 * @see Class
 * @see ClassLoader
 */
public class SymbolResources {

   public final String  jpgSuffix = ".jpg",
                        gifSuffix = ".gif",
                        iconSuffix = gifSuffix;

   /** External Reference **/
   public AppContext host;
   public String listFileName;
   public String basePath;
   /**
    * Resources resolve against this class.
    */
   private Class referenceClass = PPSee.class;

   public SymbolResources(
      AppContext host
      )
   {
      // Default list file name and resource root.
      this (null, "/html/pslidecore/etc/general/", host);
   }

   /**
    * Creates access for a given list file name and base path to resource files.
    *
    * @param listFileName File with a list of entries, "list" if null.
    * @param basePath Base path to all resources.
    */
   public SymbolResources(String listFileName, String basePath,
      AppContext host)
   {
      this.host = host;
      this.listFileName = (listFileName != null)?  listFileName: "list";
      this.basePath = basePath;
      // A trailing slash lets directory names be appended directly. basePath must not be null.
      if (!this.basePath.endsWith("/")) {
         this.basePath = this.basePath + "/";
      }
   }

   /**
    * Translates a Symbol to complete directory path to files in
    * this symbol.
    */
   public String getDirectoryPath(byte dir) throws AppError {
      // Example: base "/r/" and symbol 2 give "/r/bg/". Any value outside 0..4 throws.
      switch (dir)  {
      case 0: {
         return basePath;
      }
      case 1: {
         return basePath + "btn/";
      }
      case 2: {
         return basePath + "bg/";
      }
      case 3: {
         return basePath + "show/";
      }
      case 4: {
         return basePath + "end/";
      }
      }
      throw new AppError("Bad Parameter Id: " + dir);
   }

   /**
    * Complete list of all files in specified directory.
    */
   public ArrayList listEntries(byte dir) {
      return readListFile (null, dir, null);
   }

   /**
    * Reads the list file of the specified directory into a given list,
    * which is cleared first (a new one is made if null). Each entry is
    * prefixed with the given prefix, if any. Entries ending with ~,
    * empty lines and the name of the list file itself are skipped.
    */
   public ArrayList readListFile (
      String dir,
      byte ix,
      ArrayList buffer
      )
   {
      // The caller's list is cleared and returned, so earlier contents are lost.
      ArrayList buff = buffer;
      if (buff == null) buff = new ArrayList(16);
      buff.clear();
      BufferedInputStream in = null;
      ByteArrayOutputStream out = null;
      try {
         URL listKey = DialogUtil.getResource (
            referenceClass, getDirectoryPath(ix) + listFileName);
         in = new BufferedInputStream(listKey.openStream());
         out = new ByteArrayOutputStream();
         // The whole list file is read into memory and both streams are closed before parsing.
         for (;;) {
            int ch = in.read();
            if (ch < 0) break;
            out.write(ch);
         }
         ((StreamCloser) host.getLogger()).close (in);
         ((StreamCloser) host.getLogger()).close (out);
         // Entries are parsed as ASCII.
         CodedBuffer cbuf = new CodedBuffer (out.toByteArray(),
            CodePage.ASCII);
         while (!cbuf.isAtEnd()) {
            String entryName = cbuf.nextString();
            // Filtering sees the raw name; the prefix is added only afterwards.
            if (entryName.equals(listFileName)
            ||  entryName.endsWith("~")
            ||  (entryName.length() == 0) )
            {
               continue;
            }
            if (dir != null) {
               entryName = dir + entryName;
            }
            buff.add (entryName);
         }
         return buff;
      }
      catch (Throwable exc) {
         ((StreamCloser) host.getLogger()).close (in);
         ((StreamCloser) host.getLogger()).close (out);
         // Every failure, a bad symbol included, is wrapped as the same AppError.
         throw new AppError(
        "Can't read a file \"list\" for directory symbol: " + ix, exc);
      }
   }

   /**
    * Copy all files from specified directory to a given directory.
    */
   public void copyDirectory(byte dir, File copyFile) {
      copyFiles(listEntries(dir), dir, null, copyFile);
   }

   /**
    * Copy a list of specified files from specified directory to a given
    * directory.
    */
   public void copyFiles(ArrayList list, byte dir, String prefix, File copyFile) {
      String fileName = null;
      BufferedInputStream in = null;
      BufferedOutputStream out = null;
      // A null prefix becomes empty; a non-empty one gets a trailing slash. Example: "B1" becomes
      // "B1/".
      if (prefix == null) prefix = "";
      else if ((prefix.length() > 0) && !prefix.endsWith("/")) {
         prefix = prefix + "/";
      }

      for (int ix = 0; ix < list.size(); ++ix) {
         try {
            final String symRcName = (String) list.get(ix);
            fileName = getDirectoryPath(dir) + prefix + symRcName;
            URL symRc = DialogUtil.getResource (referenceClass, fileName);
            in = new BufferedInputStream(symRc.openStream());
            // The target file takes the bare name without the prefix.
            final File outFile = new File (copyFile, symRcName);
            out = new BufferedOutputStream (new FileOutputStream (outFile));
            for (;;) {
               int ch = in.read();
               if (ch < 0)  break;
               out.write(ch);
            }
            Thread.yield();
         }
         catch (Throwable exc) {
            fileName = "Copy error file \"" + fileName + "\" from \"" + dir +
               "\" to \"" + copyFile + "\".";
            // Stops at the first failing file; files copied before it stay in place.
            throw new AppError (fileName, exc);
         }
         finally {
            ((StreamCloser) host.getLogger()).close (in);
            ((StreamCloser) host.getLogger()).close (out);
         }
      }
   }

   /**
    * Copy one file from specified directory to a given directory
    * under a new name.
    */
   public void copyFile(byte dir, String fileName, File copyDir, String newName) {
      BufferedInputStream in = null;
      BufferedOutputStream out = null;

      try {
         final String resourcePath = getDirectoryPath(dir) + fileName;
         URL symRc = DialogUtil.getResource (referenceClass, resourcePath);
         in = new BufferedInputStream(symRc.openStream());
         final File outFile = new File (copyDir, newName);
         out = new BufferedOutputStream (new FileOutputStream (outFile));
         for (;;) {
            int ch = in.read();
            if (ch < 0)  break;
            out.write(ch);
         }
      }
      catch (Throwable exc) {
         // The message shows the symbol number, not its path.
         fileName = "Copy error file \"" + dir + '/' + fileName + "\" to file \""
            + copyDir + '/' + newName + "\".";
         throw new AppError (fileName, exc);
      }
      finally {
         ((StreamCloser) host.getLogger()).close (in);
         ((StreamCloser) host.getLogger()).close (out);
      }
   }

   public String[] listNames(byte dir) {
      ArrayList allFiles = listEntries (dir);
      String []allNames = new String [ allFiles.size() ];
      for (int i = 0; i < allNames.length; ++i) {
         // Keeps the order of the list file.
         allNames [ i ] = (String)allFiles.get (i);
      }
      return allNames;
   }

   public String[] listButtonNames() {
      return listNames ((byte) 1);
   }

   /**
    * Loads the button icons for the given names.
    * Names without an icon are skipped.
    */
   public Map loadButtonIcons (
      String []iconNames
   )
   {
      URL symRc = null;
      Map map = new HashMap(iconNames.length);
      for (int ix = iconNames.length - 1; ix >= 0; --ix) {
         // Each button lives in its own directory: btn/<name>/btn.gif.
         final String iconName =
            (getDirectoryPath ((byte) 1) + iconNames[ix] + '/' + "btn.gif");
         symRc = DialogUtil.getResource (referenceClass, iconName);
         // Names without a resource are left out of the map, which is keyed by the given name.
         if (symRc != null) {
            map.put (iconNames[ix], new ImageIcon(symRc));
         }
      }
      return map;
   }

   public String[] listShowNames() {
      String []showNames = listNames ((byte) 3);
      for (int ix = showNames.length - 1; ix >= 0; --ix) {
         if (showNames[ix].endsWith (gifSuffix)) {
            // Strips ".gif" so that loadShowImages can append it again. Example: "D1.gif" becomes
            // "D1".
            showNames[ ix ] = showNames[ ix ].substring ( 0,
               showNames[ ix ].length() - gifSuffix.length() );
         }  else  {
            // Names without the suffix are marked and kept, not dropped.
            showNames[ ix ] = showNames[ ix ] + " BAD SUFFIX";
         }
      }
      return showNames;
   }

   /**
    * List of image files to load.
    * The files must be presented in a directory.
    */
   public Map loadShowImages (
      String []iconNames
   )
   {
      URL symRc = null;
      Map map = new HashMap (iconNames.length);
      for (int ix = iconNames.length - 1; ix >= 0; --ix) {
         final String iconName =
            (getDirectoryPath ((byte) 3) + iconNames[ix] + gifSuffix);
         symRc = DialogUtil.getResource (referenceClass, iconName);
         if (symRc != null) {
            map.put (iconNames[ix],
               DialogUtil.readImageIcon (symRc));
         }
      }
      return map;
   }

   public String[] listBackgroundNames() {
      String []bkgrNames = listNames ((byte) 2);
      for (int ix = bkgrNames.length - 1; ix >= 0; --ix) {
         if (bkgrNames[ix].endsWith (jpgSuffix)) {
            // Same as for shows but with ".jpg". Example: "C1.jpg" becomes "C1".
            bkgrNames[ ix ] = bkgrNames[ ix ].substring ( 0,
               bkgrNames[ ix ].length() - jpgSuffix.length() );
         }  else  {
            bkgrNames[ ix ] = bkgrNames[ ix ] + " BAD SUFFIX";
         }
      }
      return bkgrNames;
   }

   /**
    * List of background icon files to prepare.
    */
   public Map loadBackgroundIcons (
      String []bkgrNames
   )
   {
      URL symRc = null;
      Map map = new HashMap (bkgrNames.length);
      for (int ix = bkgrNames.length - 1; ix >= 0; --ix) {
         // Expects names without ".jpg", as listBackgroundNames returns them.
         final String bkgrName =
            (getDirectoryPath ((byte) 2) + bkgrNames[ix] + jpgSuffix);
         symRc = DialogUtil.getResource (referenceClass, bkgrName);
         if (symRc != null) {
            map.put (bkgrNames[ix],
               new ImageIcon (symRc));
         }
      }
      return map;
   }

   public String[] listEndNames() {
      String []showNames = listNames ((byte) 4);
      for (int ix = showNames.length - 1; ix >= 0; --ix) {
         if (showNames[ix].endsWith (gifSuffix)) {
            showNames[ ix ] = showNames[ ix ].substring ( 0,
               showNames[ ix ].length() - gifSuffix.length() );
         }  else  {
            showNames[ ix ] = showNames[ ix ] + " BAD SUFFIX";
         }
      }
      return showNames;
   }

   /**
    * List of image files to load.
    * The files must be presented in a directory.
    */
   public Map loadEndImages (
      String []iconNames
   )
   {
      URL symRc = null;
      Map map = new HashMap (iconNames.length);
      for (int ix = iconNames.length - 1; ix >= 0; --ix) {
         final String iconName =
            (getDirectoryPath ((byte) 4) + iconNames[ix] + gifSuffix);
      symRc = DialogUtil.getResource (referenceClass, iconName);
         if (symRc != null) {
            map.put (iconNames[ix],
               DialogUtil.readImageIcon (symRc));
         }
      }
      return map;
   }
}
