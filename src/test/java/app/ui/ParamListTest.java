/*
 * Checks ParamList's settings file. declare() builds the same parameters, with defaults and types,
 * for both the writer and the reader, so values saved by one list can be read back by another. The
 * test also checks the code-page header and the escaping in the saved text, and that unchanged and
 * flagged parameters are left out. Further cases cover how parseValue treats text that does not
 * parse, and how CodedBuffer ends its tokens at an unclosed bracket or quote.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** The settings file written and read back by ParamList. */
public class ParamListTest {

    private static ParamList declare(File file) throws Exception {
        ParamList list = new ParamList("Test", "Settings of the test", 8, file);
        // parseValue on an undeclared name declares it as a text parameter, as the second test
        // checks with getType.
        list.parseValue("Text", "");
        list.addParameter("Number", Integer.valueOf(1));
        list.addParameter("Flag", Boolean.FALSE);
        list.addParameter("Size", new Dimension(770, 600));
        list.addParameter("When", new Date(0));
        // With no default to infer from, the type is given as the object-array class.
        list.addTypedParameter("Dirs", null, ParamList.objectArrayClass);
        list.addParameter("Language", new Locale("~"));
        list.addParameter("Same", "unchanged");
        // Flagged with true, and the saved file is checked not to contain it.
        list.addFlaggedParameter("Key", Boolean.TRUE, ParamList.booleanClass, true);
        return list;
    }

    @Test
    public void eachTypeIsWrittenAndReadBackWithItsEscapingAndCodePage() throws Exception {
        File file = new File(Files.createTempDirectory("params").toFile(), "test.ini");
        ParamList out = declare(file);
        out.codePage = new CodePage("ISO-8859-2");
        // Mixes letters ISO-8859-2 holds (ž, ť, ů) with a quote, a backslash, a newline, a tab and
        // the euro sign, which that code page lacks.
        String text = "Žluťoučký \"kůň\" C:\\dir\nline 2\t€";
        String[] dirs = {"/home/a;b", "say \"hi\"", "", "/tmp"};
        Date when = new Date(1234567890123L);
        out.setString("Text", text);
        out.setValue("Number", Integer.valueOf(-42));
        out.setBoolean("Flag", true);
        out.setValue("Size", new Dimension(1024, 768));
        out.setDate("When", when);
        out.setStrings("Dirs", dirs);
        out.setValue("Language", new Locale("cs", "CZ"));
        assertTrue(out.saveToFile(true));

        byte[] bytes = Files.readAllBytes(file.toPath());
        String saved = new String(bytes, "ISO-8859-2");
        assertTrue(saved, saved.contains("CODE_PAGE = ISO-8859-2\n"));
        // one byte per Czech letter, escapes for the line break, the tab, the backslash and the
        // character the code page lacks
        assertTrue(saved, saved.contains("Text = \"Žluťoučký \"kůň\" C:\\\\dir\\nline 2\\t\\u20ac\"\n"));
        // Equal lengths confirm that each character took exactly one byte in the chosen code page.
        assertEquals(bytes.length, saved.length());
        // only changed values are written, and never an internal one
        assertFalse(saved, saved.contains("Same"));
        assertFalse(saved, saved.contains("Key"));

        ParamList in = declare(file);
        in.load();
        assertEquals(text, in.getString("Text"));
        assertEquals(-42, in.getInt("Number"));
        assertTrue(in.getBoolean("Flag"));
        assertEquals(new Dimension(1024, 768), in.getDimension("Size"));
        assertEquals(when, in.getDate("When"));
        assertArrayEquals(dirs, in.getStrings("Dirs"));
        assertEquals(new Locale("cs", "CZ"), in.getLocale("Language"));
        assertEquals("unchanged", in.getString("Same"));
    }

    @Test
    public void parseValueDeclaresATextOrParsesIntoTheDeclaredType() throws Exception {
        ParamList list = declare(null);
        assertEquals(ParamList.stringClass, list.getType("Text"));
        list.parseValue("Size", "640x480");
        assertEquals(new Dimension(640, 480), list.getDimension("Size"));
        list.parseValue("Flag", "true");
        assertTrue(list.getBoolean("Flag"));
        // a text that does not parse gives the declared value
        list.parseValue("Number", "many");
        assertEquals(1, list.getInt("Number"));
        // "640" lacks the x separator, so the size falls back to its declared 770x600.
        list.parseValue("Size", "640");
        assertEquals(new Dimension(770, 600), list.getDimension("Size"));
    }

    /** The settings are read through a CodedBuffer; a bracket or quote left open ends its tokens. */
    @Test(timeout = 10000)
    public void anUnclosedPairEndsTheTokens() {
        CodedBuffer text = new CodedBuffer("a (b c) (d", CodePage.DEFAULT);
        assertEquals("a", text.nextString(true));
        assertEquals("(b c)", text.nextString(true));
        // After the unclosed "(d" the buffer gives an empty token and stands at its end. The
        // timeout fails the test if scanning does not finish.
        assertEquals("", text.nextString(true));
        assertTrue(text.isAtEnd());
        assertEquals("", new CodedBuffer("\"open", CodePage.DEFAULT).nextString(true));
    }
}
