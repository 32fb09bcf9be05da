/*
 * Tests the album's BeanShell engine, each time through a BshScript that engine builds over
 * default settings. The tests check three things. A syntax error is reported with its line. &bsh.
 * macros in a Label call methods the script defines. A macro naming a method that doesn't exist
 * expands to nothing and leaves an error in the script's messages.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The BeanShell engine of the album: its error report and the &bsh. macros. */
public class BshScriptTest {

    /** An engine over the default settings, as the Bsh Editor's check builds it. */
    static BshScript engine(String script) throws Exception {
        // The settings get their parameters and then their defaults before HtmlApi and BshScript
        // are built over them.
        ParamList settings = new ParamList("test", null);
        ParametersPanel.createParameters(settings);
        AlbumSettingsPanel.populateDefaults(settings);
        AppContext context = new AppContext();
        HtmlApi api = new HtmlApi(context, settings, null, null, new File("album"), null, CodePage.DEFAULT, false);
        return new BshScript(api, context, settings, script, "test", null);
    }

    @Test
    public void errorOfTheScriptNamesItsLine() throws Exception {
        BshScript script = engine("int a = 1;\nint b = 2;\nint c = ;\n");
        assertTrue(script.hasError());
        assertTrue(script.getErrorMessage(), script.getErrorMessage().startsWith("Error in \"test\" at line 3"));
    }

    @Test
    public void macrosCallScriptMethodsThroughLabel() throws Exception {
        BshScript script = engine("Object twice(int i) { return i * 2; }\nObject bold() { return new Note(\"<b>\"); }\n");
        assertFalse(script.getMessages(), script.hasMessages());
        PropertyEscaper escaper = new PropertyEscaper(CodePage.DEFAULT, true);
        // Each macro is replaced by its method's return value: twice(21) gives 42, and the Note
        // from bold comes out escaped as &lt;b&gt; by the PropertyEscaper.
        assertEquals("x 42 y &lt;b&gt;", new Label("x &bsh.twice(21); y &bsh.bold();", false).format(escaper, script));
        assertFalse(script.hasErrors());
    }

    @Test
    public void undefinedMethodOfAMacroIsReported() throws Exception {
        BshScript script = engine(BshScript.defaultScript());
        // An unknown method expands to an empty string instead of throwing; the failure shows only
        // in hasErrors and the messages.
        assertEquals("", Label.expandScripts("&bsh.noSuchMethod();", script));
        assertTrue(script.hasErrors());
        assertTrue(script.getMessages(), script.getMessages().contains("noSuchMethod"));
    }
}
