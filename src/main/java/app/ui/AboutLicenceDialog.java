/*
 * Shows a modal licence dialog. It displays licence details from a parameter list, lets the user
 * pick and verify a licence file, and on OK runs a checksum step and reloads the configuration
 * before closing. The constructor builds the form, sizes the window, puts the given message or a
 * resource fallback into the text pane, fills the fields from Licence.load, registers with the
 * resource bundle and then shows a help page in that same pane. Verify turns the chosen file into
 * a Licence, refills the fields and stores the outcome in the configuration under
 * SettingsInitializer.randomKey. The fields fileLoaded and licence carry that result to
 * saveLicence, which the OK button runs before closing. A failed verify clears licence, refills
 * the fields from a default licence and shows a translated error box.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import cz.ralronex.ppSee.PPSee;

public class AboutLicenceDialog extends JDialog implements Describable  {

    /**
     * Context that supplies the owner frame, resources, configuration, locale and error logging.
     * It is set once in the constructor and is used by every handler below.
     */
    private AppContext application;
    /**
     * Shared by every field label in initComponents so that all label rows use one font.
     */
    private final Font      labelFont = new Font("Lucida Sans", Font.PLAIN, 12);
    /**
     * Used as both the minimum and the preferred size of every text field, so GridBagLayout keeps
     * each field at least 50x21 pixels. Extra width then comes from fill HORIZONTAL and weightx.
     */
    private final Dimension fieldSize = new Dimension(50, 21);
    /**
     * Set true in verifyLicence once the chosen file passes the existence and readability check,
     * and never set back to false here. While it is false, saveLicence does nothing.
     */
    private boolean         fileLoaded = false;
    /**
     * Licence built by the last verify. It is null until then, and the catch in verifyLicence sets
     * it back to null, so saveLicence skips the checksum step after a failed verify.
     */
    private Licence         licence = null;

    /** Formát data */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    /** Formát data a času */
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
    
    /**
     * Vytvoření instance
     */
    public AboutLicenceDialog(AppContext application, String msg) {
        // The cast requires the context's container to be a Frame, otherwise construction stops
        // with a ClassCastException. The second argument, true, makes the dialog modal.
        super((Frame) application.getContainer(), true);
        
        this.application = application;
        MessageBundle langRes = application.getResources();
        // Components must exist before applySize runs and before licenceText and the fields are
        // written on the next lines.
        initComponents();
        applySize();
        // A message that DialogUtil.isNotBlank rejects is replaced by the resource text under the
        // key built from the section name, which gives ".About.undefined".
        licenceText.setText(DialogUtil.isNotBlank(msg, true) ? msg : langRes.getMessage("." + getSectionName() + ".undefined"));
        // Licence.load may yield null. In that case fillFields builds a LicenseFile itself and
        // leaves the date, upgrade and number fields blank.
        fillFields(Licence.load(application));
        langRes.register(this);
        // Runs last and passes licenceText to DialogUtil, the same pane that received the message
        // above.
        loadHelpPage();
    }

    private void applySize() {
        // Fixed window size of 450 by 550, applied once after the components exist.
        DialogUtil.sizeWindow(this, 450, 550);
    }

    /**
     * Resource section name
     */
    public String getSectionName() {
        // Section name used to build this dialog's resource keys. The constructor derives the
        // fallback key ".About.undefined" from it.
        return "About";
    }
    
    /** Load all fields */
    public void fillFields(ParamList etalonList) {
        // Remembers whether a list was passed in, because etalonList is reassigned below and the
        // blanking test at the end needs the original answer.
        boolean etalonPresent = etalonList != null;
        // With no list, a LicenseFile built with a null first argument supplies the values. If
        // building it throws, the error is logged and every field keeps its previous text.
        if (!etalonPresent) try {
            etalonList = new LicenseFile(null, application);
        } catch (Throwable e) {
            application.logError("Etalon Ceration", e);
            return;
        }

        // Values
        firstNameField.setText(etalonList.getString("a"));
        // Each field takes the value stored under its single-character key, used as it stands.
        // Only the two date keys pass through the formatters declared above.
        lastNameField.setText(etalonList.getString("5"));
        emailField.setText(etalonList.getString("L"));
        companyField.setText(etalonList.getString("E"));
        streetField.setText(etalonList.getString("S"));
        cityField.setText(etalonList.getString("T"));
        countryField.setText(etalonList.getString("N"));
        // The licence date is shown as yyyy/MM/dd and the upgrade value as yyyy/MM/dd HH:mm, both
        // formatted with the English locale.
        licenceDateField.setText(dateFormat.format(etalonList.getDate("1")));
        upgradeField.setText(dateTimeFormat.format(etalonList.getDate("l")));
        // Concatenating with "" turns the int into text, so 42 shows as "42" and a missing number
        // read as 0 shows as "0" until the blanking below.
        licenceNumberField.setText("" + etalonList.getInt("6"));
        
        // Date, upgrade and number are cleared when no list was passed or when the date under "l"
        // is the epoch (getTime() == 0). The name and address fields keep their values, so a list
        // without that date shows only those three fields blank.
        if ((!etalonPresent) || (etalonList.getDate("l").getTime() == 0)) {
            licenceDateField.setText("");
            upgradeField.setText("");
            licenceNumberField.setText("");
        }
    }
    
    /** Save a licence file */
    private void saveLicence() {
        // Acts only after a verify has passed the file check and left a non-null licence.
        // Otherwise the OK button simply closes the dialog.
        if (fileLoaded) {
            if (licence != null) {
                // The boolean returned by computeChecksum decides whether the error box appears.
                // The configuration is reloaded before that check, whichever way it went.
                boolean saved = licence.computeChecksum();
                application.getConfig().load();
                if (!saved) {
                    // Fixed English text, unlike verifyLicence, whose error title and button label
                    // come from the resource bundle.
                    JOptionPane.showMessageDialog(this, "Can't save a licence file.", "ERROR", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    /** 
     * Show the help
     */
    private void loadHelpPage () {
        // Passes licence.html, the imported application class, the licenceText pane and the
        // context to DialogUtil.showHelpPage.
        DialogUtil.showHelpPage("licence.html", PPSee.class, licenceText, this.application);
    }
    
    /**
    * This method is called from within the constructor to initialize the form.
    */
    private void initComponents() {
        // Every component is created before any is configured or added, so each field used later
        // in this method is already non-null.
        licenceLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        verifyButton = new JButton();
        scrollPane = new JScrollPane();
        licenceText = new JTextPane();
        firstNameLabel = new JLabel();
        firstNameField = new ValidatedTextField();
        lastNameLabel = new JLabel();
        lastNameField = new ValidatedTextField();
        emailLabel = new JLabel();
        emailField = new ValidatedTextField();
        companyLabel = new JLabel();
        companyField = new ValidatedTextField();
        streetLabel = new JLabel();
        streetField = new ValidatedTextField();
        cityLabel = new JLabel();
        cityField = new ValidatedTextField();
        countryLabel = new JLabel();
        countryField = new ValidatedTextField();
        licenceDateLabel = new JLabel();
        licenceDateField = new ValidatedTextField();
        upgradeLabel = new JLabel();
        upgradeField = new ValidatedTextField();
        licenceNumberLabel = new JLabel();
        licenceNumberField = new ValidatedTextField();
        licenceFileLabel = new JLabel();
        licenceFileField = new ValidatedTextField();
        browseButton = new JButton();

        // All components share one GridBagLayout grid. Column 0 holds labels, column 1 holds
        // fields and column 2 holds only the browse button. Rows 0 and 1 hold the header and text
        // pane, rows 4 to 14 the fields and row 16 the buttons. Unused rows such as 2, 3 and 15
        // take no height.
        getContentPane().setLayout(new GridBagLayout());

        setTitle("About Licence");
        // Closing from the window frame goes straight to closeDialog and skips saveLicence, unlike
        // the OK button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        licenceLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        licenceLabel.setForeground(new Color(0, 0, 153));
        licenceLabel.setIcon(DialogUtil.loadPictureIcon("logo.gif", PPSee.class));
        licenceLabel.setText("Licence");
        licenceLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        // The header spans every column in row 0. WEST keeps the icon and text at the left edge
        // while weightx 1.0 lets the cell take spare width.
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new Insets(10, 20, 0, 0);
        getContentPane().add(licenceLabel, gridBagConstraints7);

        okButton.setText("OK");
        // OK goes through saveAndClose, so saveLicence runs before the dialog is disposed.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveAndClose(evt);
            }
        });
        buttonPanel.add(okButton);

        verifyButton.setText("Verify");
        // Verify reads the path typed or browsed into licenceFileField.
        verifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                verifyLicence(evt);
            }
        });
        buttonPanel.add(verifyButton);
        
        // The button panel sits in row 16, below the last field row (14), and spans all columns.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 16;
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(15, 10, 10, 10);
        getContentPane().add(buttonPanel, gridBagConstraints1);

        // The text pane is transparent inside a raised etched scroll pane, so the dialog
        // background shows behind the text.
        scrollPane.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        licenceText.setFont(new Font("Dialog", Font.PLAIN, 12));
        licenceText.setOpaque(false);
        scrollPane.setViewportView(licenceText);

        // Row 1 is the only cell with a non-zero weighty, so it takes all extra height when the
        // dialog grows. The field rows keep their preferred height.
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.weighty = 1.0;
        gridBagConstraints8.insets = new Insets(5, 10, 0, 10);
        getContentPane().add(scrollPane, gridBagConstraints8);

        // Label cells have weightx 1.0 against 2.0 for the field cells, so the field column takes
        // the larger share of spare width. The text is right-aligned toward its field.
        firstNameLabel.setFont(labelFont);
        firstNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        firstNameLabel.setText("First Name:");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.EAST;
        gridBagConstraints9.weightx = 1.0;
        // Only the first row has a top inset of 10, which separates the field block from the text
        // pane above.
        gridBagConstraints9.insets = new Insets(10, 10, 0, 5);
        getContentPane().add(firstNameLabel, gridBagConstraints9);

        // A read-only field with an empty border and no opaque background reads like plain text.
        // The email and licence file fields skip these calls and keep the default editable look.
        firstNameField.setEditable(false);
        firstNameField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        firstNameField.setMinimumSize(fieldSize);
        firstNameField.setPreferredSize(fieldSize);
        firstNameField.setOpaque(false);
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 4;
        gridBagConstraints10.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.weightx = 2.0;
        gridBagConstraints10.insets = new Insets(10, 0, 0, 10);
        getContentPane().add(firstNameField, gridBagConstraints10);

        lastNameLabel.setFont(labelFont);
        lastNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lastNameLabel.setText("Last Name:");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 5;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.EAST;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(lastNameLabel, gridBagConstraints11);

        lastNameField.setEditable(false);
        lastNameField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        lastNameField.setMinimumSize(fieldSize);
        lastNameField.setPreferredSize(fieldSize);
        lastNameField.setOpaque(false);
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 5;
        gridBagConstraints12.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = GridBagConstraints.WEST;
        gridBagConstraints12.weightx = 2.0;
        gridBagConstraints12.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(lastNameField, gridBagConstraints12);

        emailLabel.setFont(labelFont);
        emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        emailLabel.setText("Email:");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 6;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = GridBagConstraints.EAST;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(emailLabel, gridBagConstraints13);

        // Email stays editable because verifyLicence passes its text to Licence.create. Its
        // constraints set no gridwidth and no insets, so the cell ends at column 1 with no margin.
        emailField.setMinimumSize(fieldSize);
        emailField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 6;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        gridBagConstraints14.weightx = 2.0;
        getContentPane().add(emailField, gridBagConstraints14);

        companyLabel.setFont(labelFont);
        companyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        companyLabel.setText("Company:");
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 7;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = GridBagConstraints.EAST;
        gridBagConstraints15.weightx = 1.0;
        gridBagConstraints15.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(companyLabel, gridBagConstraints15);

        companyField.setEditable(false);
        companyField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        companyField.setMinimumSize(fieldSize);
        companyField.setPreferredSize(fieldSize);
        companyField.setOpaque(false);
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 1;
        gridBagConstraints16.gridy = 7;
        gridBagConstraints16.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.anchor = GridBagConstraints.WEST;
        gridBagConstraints16.weightx = 2.0;
        gridBagConstraints16.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(companyField, gridBagConstraints16);

        streetLabel.setFont(labelFont);
        streetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        streetLabel.setText("Street:");
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 8;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = GridBagConstraints.EAST;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(streetLabel, gridBagConstraints17);

        streetField.setEditable(false);
        streetField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        streetField.setMinimumSize(fieldSize);
        streetField.setPreferredSize(fieldSize);
        streetField.setOpaque(false);
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 8;
        gridBagConstraints18.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.anchor = GridBagConstraints.WEST;
        gridBagConstraints18.weightx = 2.0;
        gridBagConstraints18.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(streetField, gridBagConstraints18);

        cityLabel.setFont(labelFont);
        cityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        cityLabel.setText("City:");
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 9;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.anchor = GridBagConstraints.EAST;
        gridBagConstraints19.weightx = 1.0;
        gridBagConstraints19.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(cityLabel, gridBagConstraints19);

        cityField.setEditable(false);
        cityField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        cityField.setMinimumSize(fieldSize);
        cityField.setPreferredSize(fieldSize);
        cityField.setOpaque(false);
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 9;
        gridBagConstraints20.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.anchor = GridBagConstraints.WEST;
        gridBagConstraints20.weightx = 2.0;
        gridBagConstraints20.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(cityField, gridBagConstraints20);

        countryLabel.setFont(labelFont);
        countryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        countryLabel.setText("Country:");
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 10;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = GridBagConstraints.EAST;
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(countryLabel, gridBagConstraints21);

        countryField.setEditable(false);
        countryField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        countryField.setMinimumSize(fieldSize);
        countryField.setPreferredSize(fieldSize);
        countryField.setOpaque(false);
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        gridBagConstraints22.gridy = 10;
        gridBagConstraints22.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.anchor = GridBagConstraints.WEST;
        gridBagConstraints22.weightx = 2.0;
        gridBagConstraints22.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(countryField, gridBagConstraints22);

        licenceDateLabel.setFont(labelFont);
        licenceDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        licenceDateLabel.setText("Licence Date:");
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 11;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.anchor = GridBagConstraints.EAST;
        gridBagConstraints23.weightx = 1.0;
        gridBagConstraints23.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(licenceDateLabel, gridBagConstraints23);

        // This field, like upgradeField and licenceNumberField, is emptied by fillFields when no
        // list is given or the date under "l" is the epoch.
        licenceDateField.setEditable(false);
        licenceDateField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        licenceDateField.setMinimumSize(fieldSize);
        licenceDateField.setPreferredSize(fieldSize);
        licenceDateField.setOpaque(false);
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 1;
        gridBagConstraints24.gridy = 11;
        gridBagConstraints24.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.anchor = GridBagConstraints.WEST;
        gridBagConstraints24.weightx = 2.0;
        gridBagConstraints24.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(licenceDateField, gridBagConstraints24);

        upgradeLabel.setFont(labelFont);
        upgradeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        upgradeLabel.setText("Upgrade To:");
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 12;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.anchor = GridBagConstraints.EAST;
        gridBagConstraints25.weightx = 1.0;
        gridBagConstraints25.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(upgradeLabel, gridBagConstraints25);

        upgradeField.setEditable(false);
        upgradeField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        upgradeField.setMinimumSize(fieldSize);
        upgradeField.setPreferredSize(fieldSize);
        upgradeField.setOpaque(false);
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 12;
        gridBagConstraints26.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.anchor = GridBagConstraints.WEST;
        gridBagConstraints26.weightx = 2.0;
        gridBagConstraints26.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(upgradeField, gridBagConstraints26);

        licenceNumberLabel.setFont(labelFont);
        licenceNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        licenceNumberLabel.setText("Licence Number:");
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 13;
        gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.anchor = GridBagConstraints.EAST;
        gridBagConstraints27.weightx = 1.0;
        gridBagConstraints27.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(licenceNumberLabel, gridBagConstraints27);

        licenceNumberField.setEditable(false);
        licenceNumberField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        licenceNumberField.setMinimumSize(fieldSize);
        licenceNumberField.setPreferredSize(fieldSize);
        licenceNumberField.setOpaque(false);
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 1;
        gridBagConstraints28.gridy = 13;
        gridBagConstraints28.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.anchor = GridBagConstraints.WEST;
        gridBagConstraints28.weightx = 2.0;
        gridBagConstraints28.insets = new Insets(0, 0, 0, 10);
        getContentPane().add(licenceNumberField, gridBagConstraints28);

        licenceFileLabel.setFont(labelFont);
        licenceFileLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        licenceFileLabel.setText("Licence File:");
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 14;
        gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.anchor = GridBagConstraints.EAST;
        gridBagConstraints29.weightx = 1.0;
        gridBagConstraints29.insets = new Insets(0, 10, 0, 5);
        getContentPane().add(licenceFileLabel, gridBagConstraints29);

        // The path field occupies only column 1, leaving column 2 of row 14 for the browse button.
        // Its text is what verifyLicence checks and opens.
        licenceFileField.setMinimumSize(fieldSize);
        licenceFileField.setPreferredSize(fieldSize);
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 1;
        gridBagConstraints30.gridy = 14;
        gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.anchor = GridBagConstraints.WEST;
        gridBagConstraints30.weightx = 2.0;
        getContentPane().add(licenceFileField, gridBagConstraints30);

        browseButton.setText("...");
        // Fixed 30x21 size, the same height as the 21-pixel fields beside it.
        browseButton.setMaximumSize(new Dimension(30, 21));
        browseButton.setMinimumSize(new Dimension(30, 21));
        browseButton.setPreferredSize(new Dimension(30, 21));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseLicenceFile(evt);
            }
        });

        // Column 2 is used only by this button. The field rows that end with REMAINDER span it, so
        // their right inset of 10 lines up with this button's.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 14;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 2, 0, 10);
        getContentPane().add(browseButton, gridBagConstraints2);
    }

    private void verifyLicence(ActionEvent evt) {
    
        // Any Throwable from the check, from Licence.create or from fillFields ends up in the
        // single catch below.
        try {
            // Is file exist?
            String fileName = licenceFileField.getText();
            File file = new File(fileName);
            // A path that is empty or only spaces, a missing file or an unreadable file raises a
            // LocalizedException with key msg.FileNotFound. The catch below logs that at level 2.
            if (fileName.trim().length() == 0 || !file.exists() || !file.canRead()) {
                throw new LocalizedException("msg.FileNotFound", null, PPSee.class, application.getLocale(), null);
            }
            
            // Set before Licence.create, so it stays true even if creation throws. saveLicence
            // still guards on licence, which the catch clears.
            fileLoaded = true;
            // The email field text goes to Licence.create along with the file. A null result still
            // reaches fillFields, which then falls back to a LicenseFile, and FALSE is stored
            // under SettingsInitializer.randomKey.
            licence = Licence.create(this.application, file, emailField.getText());
            
            // Fill data
            fillFields(licence);
            
            // Set result
            application.getConfig().setValue(SettingsInitializer.randomKey, licence == null ? Boolean.FALSE : Boolean.TRUE);
            // Runs on the same key straight after setValue, so both configuration calls see the
            // result of this verify.
            application.getConfig().resetParameter(SettingsInitializer.randomKey);
            
        } catch (Throwable e) {
            // Drops any earlier licence so that OK will not run the checksum after a failed
            // verify.
            licence = null;
            
            // A LocalizedException, such as the missing-file case, is logged at level 2. Any other
            // Throwable is logged at level 8.
            byte logLevel = (e instanceof LocalizedException) ? (byte) 2 : (byte) 8;
            application.logErrorWithLevel(null, e, logLevel);
            
            // The default licence refills the fields and FALSE is stored under
            // SettingsInitializer.randomKey. A failure here is only logged, so the error box below
            // still appears.
            try {
                fillFields(Licence.createDefault(application));
                application.getConfig().setValue(SettingsInitializer.randomKey, Boolean.FALSE);
            } catch (Throwable innerEx) {
                application.logError(null, innerEx);
            }
            
            // Show error
            String errTitle = application.getResources().getMessage("MsgError");
            // The single button label is translated from the key "MsgB.OK", and passing options[0]
            // makes it the default choice.
            String[] options = DialogUtil.translateAll(application.getResources(), new String[] { "MsgB.OK" });
            // LocalizedException.localizedMessageOf receives the caught Throwable whatever its
            // type and supplies the box text.
            JOptionPane.showOptionDialog(
                    this, LocalizedException.localizedMessageOf(e), 
                    errTitle, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, 
                    null, options, options[0]);
        }
        
    }

    private void browseLicenceFile(ActionEvent evt) {
        // Fills licenceFileField from a chooser offering the "lic" and "*" filters. Nothing is
        // read from the file until Verify is pressed.
        DirectoryChooser.browseInto(licenceFileField, false, new String[] { "lic", "*" }, null, null, this.application);
    }

    private void saveAndClose(ActionEvent evt) {
        // The save step, including any error box it shows with this dialog as parent, finishes
        // before the dialog is hidden and disposed.
        saveLicence();
        closeDialog(null);
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Hides the dialog and then releases its native resources. The window listener and
        // saveAndClose both end here.
        setVisible(false);
        dispose();
    }


    /**
     * Component fields are assigned in initComponents, which the constructor runs before it writes
     * to licenceText or calls fillFields.
     */
    private JButton browseButton;
    private JButton okButton;
    private JButton verifyButton;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JLabel cityLabel;
    private JLabel companyLabel;
    private JLabel countryLabel;
    private JLabel licenceDateLabel;
    private JLabel upgradeLabel;
    private JLabel emailLabel;
    private JLabel firstNameLabel;
    private JLabel lastNameLabel;
    private JLabel licenceFileLabel;
    private JLabel licenceNumberLabel;
    private JLabel licenceLabel;
    private JLabel streetLabel;
    /**
     * These text fields are declared as JTextField, but initComponents assigns ValidatedTextField
     * instances to them.
     */
    private JTextField cityField;
    private JTextField companyField;
    private JTextField countryField;
    private JTextField licenceDateField;
    private JTextField upgradeField;
    private JTextField emailField;
    private JTextField firstNameField;
    private JTextField lastNameField;
    private JTextPane  licenceText;
    private JTextField licenceFileField;
    private JTextField licenceNumberField;
    private JTextField streetField;

}
