/*
 * Checks that JspScriptGenerator turns template text into a script. Plain text becomes calls of
 * the two named output methods, <%= %> expressions become their arguments, <%! %> declarations go
 * before a run() method, and <%-- --%> comments vanish. An unclosed tag must raise a
 * TemplateException whose message names its line.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** A template text turned into a BeanShell script. */
public class JspScriptGeneratorTest {

    /**
     * The first name is called for text and expressions, the second for text that ends in a line
     * break, with the break itself left out.
     */
    private final JspScriptGenerator generator = new JspScriptGenerator("out", "outLn");

    @Test
    public void textCodeExpressionDeclarationAndComment() throws Exception {
        String script = generator.generate(
                "<%! int f() { return 2; } %>Hi \"<%= f() %>\"\n<% if (true) { %>yes<% } %><%-- gone --%>\nend", "T");
        // The line break right after the comment is dropped, so "\nend" gives out("end") and not
        // an outLn call.
        assertEquals(" int f() { return 2; } \n"
                + "/* === Script name: \"T\" === */\n"
                + "Object run() {\n"
                + "out(\"Hi \\\"\");\n"
                + "out( f() );\n"
                + "outLn(\"\\\"\");\n"
                + " if (true) { \n"
                + "out(\"yes\");\n"
                + " } \n"
                + "out(\"end\");\n"
                + "\nreturn null;\n}\n", script);
    }

    @Test
    public void codeWithoutSemicolonGetsOne() throws Exception {
        assertTrue(generator.generate("<% int i = 1 %>", null).contains(" int i = 1 ;\n"));
    }

    @Test
    public void unclosedTagsNameTheirLine() {
        String[] texts = {"a\nb <% x", "a\n\n<%-- x %>"};
        int[] lines = {2, 3};
        for (int i = 0; i < texts.length; i++) {
            try {
                generator.generate(texts[i], "T");
                fail("no error for " + texts[i]);
            } catch (TemplateException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("line " + lines[i]));
            }
        }
    }
}
