/*
 * Builds the text shown for each entry of a language list and lets the basic combo-box renderer
 * draw it. A Locale is shown as its language name in the application's locale, first letter
 * upper-cased, followed by the language code in parentheses, e.g. "German (de)" in an English
 * interface. A Locale whose language is "~", and any value that is not a Locale, show the resource
 * string Msg.AutoLanguage, or the value's own text if that lookup throws. One StringBuffer is
 * cleared and reused on each call.
 */
package app.ui;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class LocaleCellRenderer extends BasicComboBoxRenderer implements ListCellRenderer<Object> {
    public AppContext app;
    public MessageBundle strings;
    private StringBuffer buffer = new StringBuffer();

    public LocaleCellRenderer(AppContext _app) {
        this(_app, _app.getResources());
    }

    public LocaleCellRenderer(AppContext _app, MessageBundle _strings) {
        app = _app;
        strings = _strings;
    }

    private String labelFor(Object value) {
        String result;
        try {
            result = strings.getString("Msg.AutoLanguage");
        } catch (Throwable exc) {
            result = "" + value;
        }
        return result;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String text;
        Locale locale;
        if (value instanceof Locale) {
            locale = (Locale) value;
            if ("~".equals(locale.getLanguage()))
                text = labelFor(value);
            else {
                buffer.setLength(0);
                buffer.append(locale.getDisplayLanguage(app.getLocale()));
                if (buffer.length() > 0)
                    buffer.setCharAt(0, Character.toUpperCase(buffer.charAt(0)));
                String language = locale.getLanguage();
                if (DialogUtil.isNotEmpty(language)) {
                    buffer.append(" (");
                    buffer.append(language);
                    buffer.append(')');
                }
                text = buffer.toString();
            }
        } else
            text = labelFor(value);
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
