/*
 * Starts an external program on a file. The configured command line is split into arguments, and
 * placeholders are replaced by the file's absolute path; if there are none, the path is appended.
 * The process then starts in a working directory. When DialogUtil.isWindows() holds and the
 * command names a gimp .exe, that executable's folder is used; otherwise the file's parent folder
 * is used. Any failure is logged and shown in a modal dialog whose text comes from the error
 * resource key.
 */
package app.ui;

import java.io.File;

import javax.swing.JOptionPane;

public class HtmlViewerLauncher {

  private String program;

  private AppContext app;
  private String errorKey;

  public HtmlViewerLauncher(String program, AppContext app) {
    this(program, null, app);
  }

  public HtmlViewerLauncher(String program, String errorKey, AppContext app) {
    this.app = app;
    this.program = program;
    // A null key falls back to the default message key.
    this.errorKey = errorKey==null?"MsgErrHtmV":errorKey;
  }

  public String[] buildCommand(String program, File target) {
    String[] cmd = new StringListCodec(program, " ").toArray();

    // replace %1, $1, "%1" or "$1" by the target filename:
    boolean replaced = false;
    // Every matching argument is replaced, but only a whole-argument match counts, so "file=%1"
    // stays unchanged. For example, "viewer %1" becomes viewer and the path.
    for (int i = cmd.length - 1; i >= 0; i--) {
      String arg = cmd[i];
      if (arg.equals("\"%1\"") || arg.equals("%1")
          || arg.equals("\"$1\"") || arg.equals("$1")) {
        cmd[i] = target.getAbsolutePath();
        replaced = true;
      }
    }

    if (replaced == false) // %1 not found, append the target file name at the end:
    {
      // A command with no placeholder, e.g. "viewer", gets the path as an extra last argument.
      String[] cmd2 = new String[cmd.length + 1];
      System.arraycopy(cmd,0,cmd2,0,cmd.length);
      cmd2[cmd.length] = target.getAbsolutePath();
      cmd = cmd2;
    }
    return cmd;
  }

  /** @return the directory of a GIMP executable on Windows, or null if not found. */
  private File findInstallDir(String[] programAndArguments) {
    File dir = null;
    try {
      if (DialogUtil.isWindows() && programAndArguments != null
          && programAndArguments.length > 0) {
        String command = DialogUtil
            .join(programAndArguments, " ");

        // Only a lowercase "gimp" qualifies. The text is cut right after the first ".exe", e.g.
        // "C:\Apps\gimp.exe -n" yields the folder C:\Apps.
        if (command.indexOf("gimp") >= 0) {
          int exePos = command.indexOf(".exe");
          if (exePos >= 0) {
            command = command.substring(0, exePos
                + ".exe".length());
            File commandFile = new File(command);
            File commandDir = commandFile.getParentFile();
            // A bare "gimp.exe" has no parent. The exception this raises is caught below, so the
            // result stays null.
            if (commandDir.isDirectory()) {
              dir = commandDir;
            }
          }
        }
      }
    } catch (Throwable e) {
      // Any failure means no install folder, so openFile falls back to the target's folder.
      dir = null; // do nothing...
    }
    return dir;
  }

  /** Open the 'target' by a program defined in 'program' member. */
  public void openFile(File target) {
    try {
      String[] programAndArguments = buildCommand(program, target);
      File dir = findInstallDir(programAndArguments);
      if (dir == null) {
        dir = target.getParentFile();
      }
      // A null environment makes the child inherit this process's environment, and dir becomes its
      // working directory.
      Runtime.getRuntime().exec(programAndArguments, null, dir);
    } catch (Throwable e) {
      String errMsg = ("Can't open a program (" + errorKey + "): " + program);
      // The failure is logged with the exception at level 2, then shown with the program inserted
      // into the resource message.
      app.logErrorWithLevel(errMsg, e, (byte) 2);
      showError(app.getResources().formatMessage(errorKey, program));
    }
  }

  public void showError(String errMessage) {
    String title = app.getResources().translate("MsgError");
    String[] okString = { "MsgB.OK" };
    okString = DialogUtil.translateAll(app.getResources(),
        okString);

    // Because an options array is given, its single translated label is the only button, whatever
    // the option type says.
    JOptionPane.showOptionDialog(app.getContainer(), errMessage,
        title, JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.ERROR_MESSAGE, null, okString, okString[0]);

  }

  public static HtmlViewerLauncher create(String program,
      AppContext app) {
    return new HtmlViewerLauncher(program, "MsgErrImgE", app);
  }
}
