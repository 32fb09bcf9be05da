package app.ui;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SymbolResourcesTest
{
  private final SymbolResources symbols=
    new SymbolResources(null,"/test-symbols",new AppContext("PPSee","1",null,null,null,null,(byte)0));

  /** Backups (~), blank lines and the list's own name are skipped; a name of another type is marked */
  @Test
  public void readsTheListFile()
  {
    assertArrayEquals(new String[] {"stone","water.png BAD SUFFIX"},symbols.listBackgroundNames());
  }

  @Test(expected=AppError.class)
  public void aFolderWithoutListFails()
  {
    // No list file for the end names under /test-symbols: an AppError, not an empty array.
    symbols.listEndNames();
  }
}
