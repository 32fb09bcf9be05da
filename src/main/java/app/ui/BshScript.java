package app.ui;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.NameSpace;
import bsh.TargetError;

import cz.ralronex.ppSee.api.BshRunner;
import cz.ralronex.ppSee.api.Note;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;

/**
 * BeanShell engine of the album: it holds the variables {@code api}, {@code detail} and the output
 * methods {@code out}/{@code outLn} of the template scripts, the user script ({@code SyS.BshScript})
 * and the methods that the {@code &bsh.name(arg);} macros call. Messages and errors of the scripts
 * are collected in the log.
 */
public class BshScript implements BshRunner {

    private final Interpreter interpreter = new Interpreter();
    private final HtmlApi api;
    private final StringBuffer log;
    /** Output of the page being rendered */
    private final Output output;
    /** The first error of the script given to the constructor, else null */
    private String errorMessage = null;
    private int errorCount = 0;

    /** Engine with the user script of the settings */
    public BshScript(HtmlApi api, AppContext context, ParamList settings, StringBuffer log) {
        this(api, context, settings, settings.getString("SyS.BshScript"), "SyS.BshScript", log);
    }

    /**
     * Engine with the given script in place of the user script; an error of the script is kept for
     * {@link #hasError()} and {@link #getErrorMessage()}.
     */
    public BshScript(HtmlApi api, AppContext context, ParamList settings, String script, String name, StringBuffer log) {
        this.api = api;
        // A null log is replaced, so log() and the print stream never meet null.
        this.log = (log != null) ? log : new StringBuffer(64);
        this.output = new Output(this);
        // The api reaches the engine (api.bsh, api.log) already while the script is evaluated.
        if (api != null) {
            api.setBsh(this);
        }
        PrintStream printer = new PrintStream(new OutputStream() {
            public void write(int b) {
                // Each byte goes in as one char, so script prints and interpreter errors land in
                // the same log as log().
                BshScript.this.log.append((char) b);
            }
        }, true);
        interpreter.setOut(printer);
        interpreter.setErr(printer);
        try {
            // The import lets scripts name Note, Detail and the other api types without their
            // package.
            interpreter.eval("import cz.ralronex.ppSee.api.*;");
            interpreter.set("api", api);
            interpreter.set("_out", output);
            // out and outLn live in the global name space, which every page name space of render()
            // has as parent.
            interpreter.eval("void out(Object o) { _out.append(o); }\nvoid outLn(Object o) { _out.appendL(o); }");
        } catch (EvalError e) {
            logError(e);
        }
        if (script != null) {
            try {
                // Evaluated in the global name space, so its methods are visible to the macros and
                // to every page.
                interpreter.eval(new StringReader(script), interpreter.getNameSpace(), name);
            } catch (Throwable e) {
                errorMessage = errorText(e, name);
                log(errorMessage);
                errorCount++;
            }
        }
    }

    public HtmlApi getApi() {
        return api;
    }

    /** Message to the log */
    public void log(String s) {
        log.append(s).append('\n');
    }

    /** Error to the log */
    public void logError(Throwable t) {
        errorCount++;
        log(errorText(t, null));
    }

    public boolean hasMessages() {
        return log.length() > 0;
    }

    public String getMessages() {
        return log.toString();
    }

    /** Is there an error in the script given to the constructor? */
    public boolean hasError() {
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Has any script failed since the engine started? */
    public boolean hasErrors() {
        return errorCount > 0;
    }

    /** Error text with the line of the script */
    public static String errorText(Throwable t, String name) {
        String where = (name != null) ? " in \"" + name + "\"" : "";
        if (t instanceof TargetError) {
            Throwable target = ((TargetError) t).getTarget();
            // A TargetError is an EvalError whose target is the exception thrown by Java code that
            // the script called.
            return "Error" + where + " at line " + ((EvalError) t).getErrorLineNumber() + ": " + target;
        }
        if (t instanceof EvalError) {
            EvalError e = (EvalError) t;
            // -1 stands for an unknown line.
            int line = -1;
            try {
                line = e.getErrorLineNumber();
            } catch (Throwable ex) {
                // the error has no node, the line stays unknown
            }
            return "Error" + where + " at line " + line + ": " + e.getMessage();
        }
        return "Error" + where + ": " + t;
    }

    /** Evaluates a script text; a context other than EMPTY_VALUE is the api context meanwhile. */
    public Object eval(String macro, Object context) {
        // Needs a non-null api; the old context comes back in the finally block even when the
        // script fails.
        Object old = api.getContext();
        if (context != EMPTY_VALUE) {
            api.setContext(context);
        }
        try {
            return interpreter.eval(macro);
        } catch (Throwable e) {
            // Errors are logged and counted, never thrown; the caller gets null.
            logError(e);
            return null;
        } finally {
            if (context != EMPTY_VALUE) {
                api.setContext(old);
            }
        }
    }

    public void setVariable(String name, Object value) throws EvalError {
        interpreter.set(name, value);
    }

    /** Calls a script method of a macro {@code &bsh.method(arg);}, the arg is script code. */
    public Object invoke(String method, String arg) {
        try {
            // The arg is pasted as code, not quoted: &bsh.foo(2); evaluates "foo(2);". An error
            // gives "", so the macro expands to nothing.
            return interpreter.eval(method.trim() + "(" + arg + ");");
        } catch (Throwable e) {
            log("Macro &bsh." + method + "(" + arg + "); " + errorText(e, null));
            errorCount++;
            return "";
        }
    }

    /**
     * Runs a page script made by {@link JspScriptGenerator}: it defines {@code run()}, which
     * prints the page.
     *
     * @return the printed text
     */
    public synchronized String render(String script, String name) throws EvalError {
        // The buffer is shared by every page, hence the lock and the reset before each page.
        output.buffer.setLength(0);
        // Each page has its own name space, so its run() and declarations replace no other.
        NameSpace page = new NameSpace(interpreter.getNameSpace(), name);
        try {
            interpreter.eval(new StringReader(script), page, name);
            interpreter.eval("run();", page);
        } catch (EvalError e) {
            e.setMessage(errorText(e, name));
            // The message now names the page and the line; the same exception goes up.
            throw e;
        }
        return output.buffer.toString();
    }

    /** A script with the methods that the default settings call. */
    public static String defaultScript() {
        // The method names match those the settings call; every body reads the variable detail,
        // which must be set before a call.
        return "/* Tooltip of a thumbnail (Htm.ThumbTootipTxt) */\n"
                + "Object getTooltip() {\n"
                + "  return detail.title;\n"
                + "}\n"
                + "\n"
                + "/* Tooltip of a detail picture (Htm.DetailTootipTxt) */\n"
                + "Object getTooltipDet() {\n"
                + "  Note result = detail.title;\n"
                + "  if (detail.getExif(\"Date/Time Original\") != null) {\n"
                + "    result = result.add(\", \" + detail.getExif(\"Date/Time Original\"));\n"
                + "  }\n"
                + "  return result;\n"
                + "}\n"
                + "\n"
                + "/* Text of a slide (Htm.SlideDescr) */\n"
                + "Object getSShowText() {\n"
                + "  return detail.description.isEmpty() ? detail.title : detail.title.add(\": \").add(detail.description);\n"
                + "}\n";
    }

    /** A script line reading an EXIF value of the current picture. */
    public static String exifSnippet() {
        return "detail.getExif(\"Model\")";
    }

    /** A new script method that a macro &amp;bsh.newMethod(); can call. */
    public static String methodSnippet() {
        return "\n/* Called by the macro: &bsh.newMethod(); */\n"
                + "Object newMethod() {\n"
                + "  return detail.title;\n"
                + "}\n";
    }

    /** The output methods of the page scripts; a Note is written as HTML. */
    public static class Output {

        private final BshScript engine;
        private final StringBuffer buffer = new StringBuffer(4096);

        Output(BshScript engine) {
            this.engine = engine;
        }

        public void append(Object o) {
            if (o instanceof Note) {
                // A Note is turned into HTML by the api util, so api must be set; anything else is
                // appended as its string, null as "null".
                buffer.append(engine.api.getUtil().getHtmlText((Note) o));
            } else {
                buffer.append(o);
            }
        }

        public void appendL(Object o) {
            append(o);
            buffer.append('\n');
        }
    }
}
