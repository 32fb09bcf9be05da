/*
 * JTextArea whose every constructor forwards to the matching JTextArea constructor and then sets
 * the tab size to 6.
 */
package app.ui;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class RowTable 
       extends JTextArea 
{
   
public RowTable()
{
    super(null, null, 0, 0);
    configure();
}

public RowTable(String text)
{
    super(null, text, 0, 0);
    configure();
}

public RowTable(int rows, int columns)
{
    super(null, null, rows, columns);
    configure();
}

public RowTable(String text, int rows, int columns)
{
    super(null, text, rows, columns);
    configure();
}

public RowTable(Document doc)
{	
    super(doc, null, 0, 0);
    configure();
}
   
private void configure()
{
    setTabSize(6);
}

/**
 * Re-declared as public, exposing the protected JTextArea row height.
 */
public int getRowHeight()
{
    return super.getRowHeight();
}


} // end class RowTable
