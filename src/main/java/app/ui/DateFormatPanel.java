/*
 * Lets the user type a SimpleDateFormat pattern and see it applied to a date picked in a spinner,
 * with a help page shown underneath. Each edit, spinner change, wheel move, focus loss or Apply
 * click leads to refreshSample, which formats the spinner date with the owner's locale and records
 * in valid whether the pattern parsed. getValue returns the pattern only when that last refresh
 * succeeded. The chosen sample date is kept in the static savedDate, so later panels in the same
 * JVM start from it. formatDate and applyFormat wrap a fresh panel in a PanelDialog.
 */
package app.ui;

import cz.ralronex.tools.Core;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel handling the selection of a date format.
 */
public class DateFormatPanel extends JPanel implements ItemBase {

    /**
     * Saved date value is sticky for a single virtual machine start.
     */
    public  static Date savedDate = null;
    /**
     * A parent swing components owner.
     */
    public  AppContext owner;
    /**
     * A flag that indicates the valid format.
     */
    public  boolean valid = false;
    /**
     * Swing components are created and laid out by initComponents, so none of them exists before
     * it runs.
     */
    private JButton applyButton;
    private JLabel formatLabel;
    private JLabel sampleLabel;
    private JLabel exampleLabel;
    private JSeparator separator;
    private JTextPane samplePane;
    private JScrollPane sampleScroll;
    private JSpinner dateSpinner;
    private JTextField formatField;
    private JTextField exampleField;

    /**
     * Creates a new date format panel.
     */
    public DateFormatPanel(AppContext owner) {
        // Kept because owner is used later for the locale, the logger and error logging.
        this.owner = owner;
        initComponents();
        // Must follow initComponents, since dateSpinner is only created there; this editor pattern
        // controls only how the spinner displays its date, not the format being edited.
        dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "yyyy/MM/dd HH:mm:ss"));
        // The first panel in a JVM starts at the current time; later panels reuse whatever date
        // getValue last stored.
        if (savedDate == null) {
            savedDate = new Date();
        }
        dateSpinner.setValue(savedDate);
        DialogUtil.showHelpPage("dformat.htm#characters", Core.class, samplePane, owner);
        // Runs after initComponents so that the components it localizes already exist.
        new MessageBundle(this, Core.class, false).localize(owner.getLocale());
        // Deferred through the event queue, so the first sample is computed after the constructor
        // returns.
        scheduleRefresh(null);
    }
    /**
     * Sets a new format.
     */
    public  void setFormat(Object fmt) {
        // Any non-String is turned into text by concatenation, so a null argument puts the text
        // "null" in the field. The example is not recomputed until a later key, focus loss or
        // Apply.
        formatField.setText(fmt instanceof String ? (String) fmt : fmt+"");
    }
    /**
     * Returns a date format.
     */
    public Object getValue() {
        // Records the spinner date in the shared static even when the pattern is invalid, so the
        // next panel opens on the same date.
        savedDate = (Date) dateSpinner.getValue();
        // valid reflects the most recent refreshSample, not the field's current text, so typing
        // after the last refresh is not rechecked here.
        return valid ? formatField.getText() : null;
    }
    /**
     * Refresh the example.
     */
    public  void refreshSample() {
        // SimpleDateFormat throws for an unknown pattern letter. For example, "yyyy" shows the
        // four-digit year and sets valid, while "qq" throws and clears it.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatField.getText(), owner.getLocale());
            Date date = (Date) dateSpinner.getValue();
            exampleField.setText(sdf.format(date));
            valid = true;
        } catch (Throwable t) {
            valid = false;
            // Logged with level 2 through the owner rather than shown to the user.
            owner.logErrorWithLevel("Date Formatting Bug", t, (byte) 2);
            // The example field shows a localized placeholder instead of keeping the last good
            // sample.
            exampleField.setText(DialogUtil.getLocalizedString("m.undefined", owner.getLocale()));
        }
    }

    private  void initComponents() {
        formatLabel = new JLabel();
        formatField = new JTextField();
        sampleLabel = new JLabel();
        sampleScroll = new JScrollPane();
        samplePane = new JTextPane();
        separator = new JSeparator();
        exampleLabel = new JLabel();
        exampleField = new JTextField();
        dateSpinner = new JSpinner();
        applyButton = new JButton();
        GridBagConstraints gridBagConstraints;

        // Rows used are 1 (format), 2 (separator), 5 (example), 6 (spinner and Apply) and 9
        // (help); GridBagLayout ignores the empty row numbers.
        setLayout(new GridBagLayout());

        formatLabel.setText("Date Format:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // EAST right-aligns the label against its field.
        gridBagConstraints.anchor =GridBagConstraints.EAST;
        gridBagConstraints.insets= new Insets(20, 5, 20, 2);
        add( formatLabel, gridBagConstraints);

        // Leaving the pattern field recomputes the example immediately.
        formatField.addFocusListener(new FocusAdapter() {
            public  void focusLost(FocusEvent evt) {
                DateFormatPanel.dispatchFormatFocusLost(DateFormatPanel.this, evt);
            }
        });
        // Typing goes through scheduleRefresh rather than refreshing directly, because the typed
        // character is not yet in the field when the key listener runs.
        formatField.addKeyListener(new KeyAdapter() {
            public  void keyTyped(KeyEvent evt) {
                DateFormatPanel.dispatchKeyTyped(DateFormatPanel.this, evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // REMAINDER makes the field span to the last column, past the Apply button's column 2.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill =GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor =GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets= new Insets(20, 0, 20, 40);
        add( formatField, gridBagConstraints);

        sampleLabel.setText("Sample Date:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor =GridBagConstraints.EAST ;
        gridBagConstraints.insets= new Insets(2, 5, 2, 2);
        add(sampleLabel, gridBagConstraints);

        sampleScroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        // Without its own border and opacity, the help text appears directly on the etched scroll
        // frame.
        samplePane.setBorder(null);
        samplePane.setOpaque(false);
        sampleScroll.setViewportView(samplePane);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // With both weights at 1.0 the help area takes all spare space.
        gridBagConstraints.fill =GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets= new Insets(20, 5, 5, 5);
        add(sampleScroll, gridBagConstraints);

        // Both sizes are set so the separator keeps a visible 2-pixel height in the layout.
        separator.setMinimumSize(new Dimension(2, 2));
        separator.setPreferredSize(new Dimension(2, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill =GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets= new Insets(0, 10, 15, 40);
        add(separator, gridBagConstraints);

        exampleLabel.setText("Example:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor =GridBagConstraints.EAST;
        gridBagConstraints.insets= new Insets(2, 5, 2, 2);
        add(exampleLabel, gridBagConstraints);

        // Read-only, because it only displays the formatted result.
        exampleField.setEditable(false);
        exampleField.setBorder(new BevelBorder(BevelBorder.LOWERED));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill =GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets= new Insets(2, 0, 2, 40);
        add(exampleField, gridBagConstraints);

        // The default SpinnerDateModel has no bounds, and each step changes the date by one day.
        dateSpinner.setModel(new SpinnerDateModel());
        // Every model change, whether from arrows, editor commit or setValue, recomputes the
        // example.
        dateSpinner.addChangeListener(new ChangeListener() {
            public  void stateChanged(ChangeEvent evt) {
                DateFormatPanel.dispatchChange(DateFormatPanel.this, evt);
            }
        });
        dateSpinner.addFocusListener(new FocusAdapter() {
            public  void focusLost(FocusEvent evt) {
                DateFormatPanel.dispatchSpinnerFocusLost(DateFormatPanel.this, evt);
            }
        });
        // Shares the deferred refresh path with the format field, so the date is read after the
        // keystroke has been handled.
        dateSpinner.addKeyListener(new KeyAdapter() {
            public  void keyTyped(KeyEvent evt) {
                DateFormatPanel.dispatchKeyTyped(DateFormatPanel.this, evt);
            }
        });
        dateSpinner.addMouseWheelListener(new MouseWheelListener() {
            public  void mouseWheelMoved(MouseWheelEvent evt) {
                DateFormatPanel.dispatchWheel(DateFormatPanel.this, evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill =GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets= new Insets(2, 0, 2, 2);
        add(dateSpinner, gridBagConstraints);

        applyButton.setText("Apply");
        applyButton.setMargin(new Insets(1, 10, 1, 10));
        // Lets the user force a recomputation without leaving the field.
        applyButton.addActionListener(new ActionListener() {
            public  void actionPerformed(ActionEvent evt) {
                refreshSample();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets= new Insets(2, 0, 2, 40);
        add(applyButton, gridBagConstraints);

    }
    /**
     * Schedules a refresh action that is executed later.
     */
    private  void scheduleRefresh(KeyEvent evt) {
        // invokeLater queues the refresh behind the current key event, so the pattern field
        // already holds the typed character when refreshSample reads it.
        SwingUtilities.invokeLater(new Runnable() {
            public  void run() {
                DialogUtil.sleep(70L);
                refreshSample();
            }
        });
    }

    private  void onSpinnerChanged(ChangeEvent evt) {
        refreshSample();
    }

    private  void onWheelMoved(MouseWheelEvent evt) {
        // DialogUtil handles the wheel event with the owner's logger first, so the refresh reads
        // the spinner value after that handling.
        DialogUtil.handleSpinnerWheel(evt, owner.getLogger());
        refreshSample();
    }

    private  void onFormatFocusLost(FocusEvent evt) {
        refreshSample();
    }

    private  void onSpinnerFocusLost(FocusEvent evt) {
        refreshSample();
    }
    /**
     * Get a date format from the user and transformates the field.
     */
    public static  void applyFormat(JTextField fld, AppContext owner) {
        // formatDate opens a modal dialog initialized with the field's current text.
        String fmtString = formatDate(fld.getText(), owner);
        // A null result leaves the field's text as it was.
        if (fmtString!=null) {
            fld.setText(fmtString);
        }
    }
    /**
     * Gets a date format from the user.
     */
    public static  String formatDate( final String format, AppContext owner) {
        // A new panel is built for each call, so only savedDate carries over between dialogs.
        DateFormatPanel dfp = new DateFormatPanel(owner);
        // The cast fails with ClassCastException if the dialog returns a non-String object.
        return (String) new PanelDialog(format, owner, dfp).showDialog();
    }
    
    /**
     * These static bridges let the anonymous listeners in initComponents reach the private
     * handlers of the given panel.
     */
    public static void dispatchFormatFocusLost( DateFormatPanel panel, FocusEvent event ) { panel.onFormatFocusLost( event ); }
    
    public static void dispatchKeyTyped( DateFormatPanel panel, KeyEvent event ) { panel.scheduleRefresh( event ); }
    
    public static void dispatchChange( DateFormatPanel panel, ChangeEvent event ) { panel.onSpinnerChanged( event ); }
    
    public static void dispatchSpinnerFocusLost( DateFormatPanel panel, FocusEvent event ) { panel.onSpinnerFocusLost( event ); }
    
    public static void dispatchWheel( DateFormatPanel panel, MouseWheelEvent event ) { panel.onWheelMoved( event ); }
}
