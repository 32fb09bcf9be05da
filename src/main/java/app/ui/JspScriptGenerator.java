/*
 * Translates a template containing <% %> tags into script source: a run() function whose body
 * prints the static text and expression values, preceded by declarations. generate scans the
 * source for tags and dispatches each one: "<%=" becomes a print call, "<%!" goes into the
 * declaration buffer, "<%--" is skipped up to "--%>", and anything else is copied as code. Static
 * text between the tags becomes escaped print or println calls. The lastWasExpression flag, which
 * appendText reads and every append sets, decides whether blank rows right after an expression are
 * kept. Both buffers are cleared at each generate, so one instance serves calls one at a time.
 */
package app.ui;

/**
 * A base of generation ECMA SCRIPT templates.
 */
public class JspScriptGenerator
{
    /** Code to backslash escapes */
    public static final String[][] ESCAPES = new String[][]
    {
         {"\\", "\\\\"}
        ,{"\"", "\\\""}
        ,{"\f", "\\f"}
        ,{"\r", "\\r"}
        ,{"\t", "\\t"}
    };


    /** Body. */
    private StringBuffer body;
    /** Javascript function. */
    private StringBuffer functions;
    /** A function name. */
    private String printName;
    /** A function name for NL */
    private String printlnName;
    /** Empty print */
    private String emptyPrint;
    /** Newline after expression is not needed */
    private boolean lastWasExpression = false;
    /** The template being generated */
    private String source = "";


    /** Empty constructor. */
    public JspScriptGenerator()
    {
        this(null, null);
    }


    /** Base constructor. */
    public JspScriptGenerator(String printName, String printlnName)
    {
        this.printName = printName != null ? printName : "_out.append";
        // With the defaults the println name is "_out.appendL".
        this.printlnName = printlnName != null ? printlnName : this.printName + 'L';
        this.emptyPrint = this.printlnName + "(\"" + "\");";
        this.body = new StringBuffer(256);
        // Declarations collect here first, and the run() wrapper around the body is appended after
        // them.
        this.functions = new StringBuffer(8);
    }


    /** Generate body together with functions. */
    public String generate(String source, String name) throws TemplateException
    {
        this.body.setLength(0);
        this.functions.setLength(0);
        this.source = source;

        int start = 0;
        for (int i = source.indexOf("<%"); i >= 0; i = source.indexOf("<%", start))
        {
            // Text before a "<%=" tag is not trimmed, so blank indentation ahead of an expression
            // is still printed.
            boolean doublePrint = source.length() > i + "<%".length() && source.charAt(i + "<%".length()) == '=';
            this.appendText(source.substring(start, i), !doublePrint);
            start = i + "<%".length();

            i = source.indexOf("%>", start);
            // failUnclosedTag throws, so the loop never continues past a missing "%>".
            if (i < 0) this.failUnclosedTag(start);

            // A newline directly after "%>" makes the expression print through the println name.
            doublePrint = source.length() > i + "%>".length() && source.charAt(i + "%>".length()) == '\n';
            if (source.charAt(start) == '=')
                this.appendExpression(source.substring(start+1, i), doublePrint);
            else if (source.charAt(start) == '!')
                this.appendDeclaration(source.substring(start+1, i));
            else if (source.charAt(start) == "--".charAt(0) && source.charAt(start+1) == "--".charAt(1))
            {
                // A comment ends only at "--%>"; moving 2 past its start leaves i on "%>", so
                // start lands after the comment.
                i = source.indexOf("--%>", start);
                if (i < 0) this.failUnclosedTag(start);
                i += "--".length();
            }
            else
                 this.appendCode(source.substring(start, i));

            start = i + "%>".length();
        }

        // The text after the last tag is trimmed, so a whitespace-only trailing row is dropped.
        this.appendText(source.substring(start, source.length()), true);

        if (name != null) { this.functions.append("/* === Script name: \""); this.functions.append(name); this.functions.append("\" === */\n"); }
        this.functions.append("Object run() {\n");
        this.functions.append(this.body);
        this.functions.append("\nreturn null;\n}\n" );

        return this.functions.toString();
    }


    /** Append a static body */
    public void appendText(String part, boolean trim)
    {
        // Each row that ends in a newline is printed with the println name; the final row, which
        // has no newline, uses the print name.
        for (int i = 0, j = part.indexOf('\n'), rowNumber = 0; ; i = j+1, j = part.indexOf('\n', i), rowNumber++)
        {
            // A row is emitted if it is non-empty and either has visible text, or is not the first
            // row (or follows an expression) and either ends in a newline or trimming is off.
            String row = part.substring(i, j >= 0 ? j : part.length());
            // Blank rows are kept after the first row or after an expression
            if ((((rowNumber != 0 || this.lastWasExpression) && (j >= 0 || !trim)) || row.trim().length() != 0) && row.length() > 0)
            {
                this.body.append(j < 0 ? this.printName : this.printlnName);
                this.body.append("(\"");
                // Newlines are never escaped here because each row break becomes a println call.
                this.body.append(DialogUtil.substitute(row, ESCAPES));
                this.body.append("\");\n");
            }
            if (j < 0) break;
        }
        this.lastWasExpression = false;
    }


    /** Append an expression */
    public void appendExpression(String text, boolean doublePrint)
    {
        this.body.append(doublePrint ? this.printlnName : this.printName);
        this.body.append('(');
        this.body.append(text);
        this.body.append(");\n");
        // The next text part will then keep a blank first row.
        this.lastWasExpression = true;
    }


    /** Append a javascript declaration */
    public void appendDeclaration(String text)
    {
        // Declarations are placed before run(), outside the function body.
        this.functions.append(text);
        this.functions.append('\n');
        this.lastWasExpression = false;
    }


    /** Append a javascript code */
    public void appendCode(String text)
    {
        this.body.append(text);
        text = text.trim();
        if (!text.endsWith(";") && !text.endsWith("*/") && !text.endsWith("{")  && !text.endsWith("}"))
            this.body.append(';');

        this.body.append('\n');
        this.lastWasExpression = false;
    }


    /** Only a diagnostic */
    public void failUnclosedTag(int p) throws TemplateException
    {
        // The tag is shown with its line and the text that follows it.
        int line = 1;
        // The line is 1-based and counts the newlines before position p.
        for (int i = source.indexOf('\n'); i >= 0 && i < p; i = source.indexOf('\n', i + 1)) line++;
        // The excerpt starts at the tag opener, runs up to 20 characters past p, and has its
        // newlines turned into spaces.
        String segment = source.substring(Math.max(0, p - "<%".length()), Math.min(source.length(), p + 20)).replace('\n', ' ');
        throw new TemplateException("A TAG on line " + line + ", position: "  + p + " have'n got an END TAG: " + segment);
    }


}
