/*
 * A Swing file-chooser filter built from a comma-separated extension list. Directories always
 * pass, a file passes when its extension matches an entry ignoring case, and an entry of "*"
 * accepts every file.
 */
package app.ui;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{
  private String[] extensions=null;

  public ExtensionFileFilter(String extension)
  {
    // A null list becomes the single entry "?", so the array is never null.
    if(extension==null)
    {
      extension="?";
    }
    StringTokenizer tokens=new StringTokenizer(extension,",");

    extensions=new String[tokens.countTokens()];
    int i=0;

    while (tokens.hasMoreTokens())
    {
      extensions[i]=tokens.nextToken();
      i++;
    }
  }

  public boolean accept(File f)
  {
    boolean result=f.isDirectory();

    if(result==false)
    {
      String extension=DialogUtil.getExtension(f);

      for(int i=extensions.length-1;i>=0;i--)
      {
        if(extensions[i].equals("*") || extensions[i].equalsIgnoreCase(extension))
        {
          result=true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * For example, "jpg,png" builds "JPG & PNG files (*.jpg, *.png)". A "*" entry anywhere returns
   * "All Files (*.*)" instead.
   */
  public String getDescription()
  {
    StringBuffer result=new StringBuffer(32);
    StringBuffer description=new StringBuffer(32);

    for(int i=0;i<extensions.length;i++)
    {
      if(extensions[i].equals("*"))
      {
        return "All Files (*.*)";
      }
      result.append((i==0)?"":" & ");
      result.append(extensions[i].toUpperCase());
      description.append((i==0)?" files (*.":", *.");
      description.append(extensions[i]);
    }
    result.append(description.append(')'));
    return result.toString();
  }
}
