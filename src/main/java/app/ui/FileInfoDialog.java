/*
 * Edits the descriptive metadata of a directory record and of a selection of file entries in one
 * modal Swing dialog. The constructor counts the files, builds the form and loads each file's
 * caption, description, author, date and date-source flag into value holders. It then fills the
 * directory panel from the FileRecord and the file panel from those holders. For several files, a
 * field's "All" checkbox appears when that field's holder reports a change; an unchecked box shows
 * a translated placeholder, and saving leaves that field untouched. One DialogListener routes
 * button, checkbox, focus and window events to the handlers: OK writes the fields back through
 * saveValues, and OK, Cancel and Escape each store the window bounds in the configuration.
 */
package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

/**
 * A dialog to change file descriptions and authors.
 */
public class FileInfoDialog extends javax.swing.JDialog implements Describable {

  /**
   * Prefix for each message key this dialog requests from the bundle; buildTitle appends
   * "Properties", "Dir" or "File" to it.
   */
  private final String keyPrefix = ".TextDialog.";

  /**
   * Source of the configuration store for window bounds and of the translated placeholder text;
   * the date editors are built with it too.
   */
  private final AppContext context;

  /**
   * Entries being edited; null elements are allowed and every loop over this list skips them.
   */
  private EntryList       entries         = null;
  /**
   * Directory-level record edited by the upper panel; fillFields clears its flagged state and
   * saveValues sets it again.
   */
  private FileRecord      fileRecord      = null;
  /**
   * Stays true until loadValues meets a non-null entry that is not a directory; while true, the
   * file panel is hidden and saveValues writes only the directory record.
   */
  private boolean         allDirectories  = false;
  /**
   * True when more than one file entry is selected; only then can an All checkbox become visible
   * or start unchecked.
   */
  private boolean         multiple;
  /**
   * Number of non-null, non-directory entries, computed once in the constructor and passed into
   * the multi-file title.
   */
  private int             fileCount;
  /**
   * Display names of all non-null entries, directories included; read only when building the
   * window title.
   */
  private ValueHolder     titles          = new ValueHolder (String.class);
  /**
   * Caption, description and author texts of the file entries; each holder's isChanged result
   * decides whether its field shows the common value or the placeholder.
   */
  private ValueHolder     names           = new ValueHolder (String.class);
  private ValueHolder     prologues       = new ValueHolder (String.class);
  private ValueHolder     authors         = new ValueHolder (String.class);
  /**
   * Sort keys split by each file's sort flag: entries whose flag is true feed exifDates, the rest
   * feed fileDates, so the date editor can show the value that matches the chosen source.
   */
  private ValueHolder     exifDates       = new ValueHolder (Object.class);
  private ValueHolder     fileDates       = new ValueHolder (Object.class);
  /**
   * Every file's sort key regardless of its flag; its isChanged result drives the All-dates
   * checkbox.
   */
  private ValueHolder     dates           = new ValueHolder (Object.class);
  /**
   * Sort flags of the files; a Boolean value here seeds the Date From Exif checkbox, and any other
   * value falls back to a default chosen by each caller.
   */
  private ValueHolder     exifFlags       = new ValueHolder (Boolean.class);

  /**
   * Fixed sizes for the directory date spinner (small) and the file date editor (medium).
   */
  public Dimension        smallSize       = new Dimension (110, 18);
  public Dimension        mediumSize      = new Dimension (130, 18);

  /**
   * Window location right after restoreBounds placed the dialog, held as a Dimension so
   * savePosition can tell whether the user moved it.
   */
  public Dimension        savedPosition   = null;


  /** Creates new form FileInfoDialog */
  public FileInfoDialog (PPSee parent, FileRecord fileRecord, EntryList entries) {

    // The true argument makes the dialog modal, so showDialog blocks until closeDialog hides it.
    super (parent, true);

    // Assigned before initComponents because the date spinner and the date editor are constructed
    // with the context.
    this.context    = parent.context;
    this.entries    = entries;
    this.fileRecord = fileRecord;
    // The count and the multiple flag must exist before loadValues, which uses multiple to set the
    // All checkboxes. Example: two files, one directory and one null entry give fileCount 2 and
    // multiple true.
    this.fileCount  = countFiles();
    this.multiple   = fileCount > 1;
    // Creates every component; all later steps read or write them, so this call must come before
    // restoreBounds, loadValues and fillFields.
    initComponents ();

    this.getRootPane().setDefaultButton (okButton);

    restoreBounds();
    // Fills the holders and sets allDirectories, which fillFields, the file panel's visibility and
    // buildTitle all depend on.
    loadValues ();

    // With a null event this only sets enabled states from the All checkboxes that loadValues just
    // selected; no text is changed.
    onAllBoxChanged (null);
    fillFields ();
    // Directories have no file fields, so the panel is hidden when no file entry was found.
    filePanel.setVisible (!allDirectories);
    // Runs after fillFields so both date rows are enabled according to the final Date From Dir and
    // Date From Exif states; a null event leaves the filled date values in place.
    updateDateControls (null);

    // Focus
    if (filePanel.isVisible() && this.fileRecord.getCustomName().toString ().trim ().length () > 0)
      fileTitleField.requestFocus();

    // Titles
    MessageBundle bundle = parent.getLocaleBundle();
    // Registers this dialog with the locale bundle, which can read its kind and section name
    // through getKind and getSectionName.
    bundle.register (this);
    // The title needs allDirectories, multiple and titles, so it can only be built after
    // loadValues.
    this.setTitle(buildTitle(bundle));

    // ESC for Cancel action
    DialogUtil.bindEscapeKey (this.getRootPane(), new AbstractAction ("actionName") {
      // Escape behaves like the Cancel button: the bounds are saved and nothing is written back.
      @Override
      public void actionPerformed (ActionEvent e) {
        onCancel(e);
      }
    } );

  } // constructor


  /**
   * Sizes and places the dialog from the stored size and position settings, then records where it
   * ended up, so that savePosition writes a position back only after a move.
   */
  private void restoreBounds() {

    Toolkit.getDefaultToolkit ().getScreenSize ();
    DialogUtil.placeWindow (this
      , context.getConfig().getDimension("SyS.DescrDialogSize")
      , context.getConfig().getDimension("SyS.DescrDialogPosi")
      );
    savedPosition = new Dimension (this.getLocation().x, this.getLocation().y);

  }


  /**
   * Counts the non-null entries that are not directories; the loop direction does not affect the
   * result. Example: [file, null, directory, file] gives 2.
   */
  private int countFiles() {

    int count = 0;

    for (int i = entries.size() - 1; i >= 0; i--)
      if (entries.get(i) != null && !entries.get(i).isDirectory()) count++;

    return count;

  }


  /**
   * Feeds each non-null entry into the holders, from the last element to the first, then sets the
   * All checkboxes. Directories add only their display name; each file also adds its caption,
   * description, author, sort flag and sort key.
   */
  private void loadValues () {

    // Starts true, so an empty list, or one holding only directories and nulls, keeps the file
    // panel hidden.
    allDirectories = true;

    for (int i = entries.size() - 1; i >= 0; i--) {

      FileEntry fileEntry = entries.get(i);
      // Null entries are skipped here, in countFiles and in saveValues.
      if (fileEntry != null) {

        // Directory names are accepted here as well, so titles can receive more values than
        // fileCount counts.
        titles.accept(fileEntry.getDisplayName());

        if (!fileEntry.isDirectory()) {

          allDirectories = false;
          names.accept(fileEntry.getCaptionHtml().getText());
          prologues.accept(fileEntry.getDescriptionHtml().getText());
          authors.accept(fileEntry.getTitleHtml().getText());
          exifFlags.accept(fileEntry.getSortFlag());
          // The same sort key goes into dates and into exactly one of exifDates or fileDates,
          // chosen by the sort flag.
          dates.accept(fileEntry.getSortKey());
          if (fileEntry.getSortFlag().booleanValue())
            exifDates.accept(fileEntry.getSortKey());
          else
            fileDates.accept(fileEntry.getSortKey());

        }
      }
    }

    // Show switches only for multiple files with differents values
    allTitlesBox.setVisible      (names.isChanged() && multiple);
    allDescriptionsBox.setVisible(prologues.isChanged() && multiple);
    allAuthorsBox.setVisible     (authors.isChanged() && multiple);
    allDatesBox.setVisible       (dates.isChanged() && multiple);

    // A selected box enables its field in onAllBoxChanged and lets saveValues write that field.
    // Worked cases: one file gives a hidden, selected box; three files with equal captions give
    // the same; three files with different captions give a visible, unselected box, so the title
    // field starts disabled, shows the placeholder and each file keeps its own caption.
    allTitlesBox.setSelected      (!multiple || !names.isChanged());
    allDescriptionsBox.setSelected(!multiple || !prologues.isChanged());
    allAuthorsBox.setSelected     (!multiple || !authors.isChanged());
    allDatesBox.setSelected       (!multiple || !dates.isChanged());
    
  } // loadValues


  /**
   * Kind of this component.
   * @return Text kind
   */
  public String getKind() { return "Dialog"; }


  /** Resource section of this dialog, the one of its keys ".TextDialog.*". */
  public String getSectionName() { return "TextDialog"; }


  /**
   * Picks one of three message keys. Several files use "Properties" with the count, e.g. fileCount
   * 3 passes "3"; otherwise a directory-only selection uses "Dir" and any other selection uses
   * "File", both with the titles holder's value as argument.
   */
  private String buildTitle(MessageBundle bundle) {

    return multiple
          ? bundle.getMessage(keyPrefix + "Properties", "" + fileCount)
          : allDirectories
            ? bundle.getMessage(keyPrefix + "Dir", (String) titles.getValue())
            : bundle.getMessage(keyPrefix + "File", (String) titles.getValue())
          ;
  }


  /**
   * Copies the directory record into the upper panel and, when files are present, the file holders
   * into the lower panel, showing the translated placeholder wherever a holder reports differing
   * values.
   */
  private void fillFields() {

    // Cleared here and set only by saveValues, so after the dialog closes the record is flagged
    // only if it was confirmed with OK.
    fileRecord.setFlagged(false);

    dirTitleField.setText(fileRecord.getCustomName().getText());
    dirAuthorField.setText(fileRecord.getTitle().getText());
    dirPrologueArea.setText(fileRecord.getComment().getText());
    dateSpinner.setValue(fileRecord.getDisplayDate());
    // Date From Dir is checked when the record's date is not fixed; saveValues stores the inverse
    // back.
    dateFromDirBox.setSelected(!fileRecord.isDateFixed());

    if (!allDirectories) {

      // Placeholder text shown in place of values that differ across the selected files.
      String differentText = context.translate("MsgDifferent");
      String authValue = (String) authors.getValue();
      fileAuthorField.setText(!authors.isChanged() ? authValue : differentText);
      // A non-empty common author turns on Different Author, whose state then decides the author
      // text set in updateAuthorField.
      if (DialogUtil.isNotEmpty(authValue))
        differentAuthorBox.setSelected(true);
      fileTitleField.setText (!names.isChanged() ? (String) names.getValue() : differentText);
      fileDescriptionArea.setText(!prologues.isChanged() ? (String) prologues.getValue() : differentText);
      // The editor receives either the common sort key or the placeholder string, so its value is
      // not always a Date.
      exifDateField.setValue(!dates.isChanged() ? dates.getValue() : differentText);
      Object flag = exifFlags.getValue();
      // A non-Boolean flag value falls back to taking the date from Exif.
      dateFromExifBox.setSelected(flag instanceof Boolean ? (Boolean) flag : true);

    } // if

    // Decides the final author text and enabled state, replacing the author text set from the
    // holder above.
    updateAuthorField();
    // Puts the caret at the start with nothing selected in each filled text component.
    dirPrologueArea.select(0, 0);
    fileTitleField.select(0, 0);
    fileDescriptionArea.select(0, 0);

  } //fillFields


  /**
   * Keeps the file author field consistent with Different Author: unchecked, the field mirrors the
   * directory author; checked, it shows the common file author or the placeholder. The field is
   * editable only while the checkbox is both checked and enabled, and the checkbox's enabled state
   * follows the All-authors checkbox.
   */
  public void updateAuthorField() {

    boolean diffAuthor = differentAuthorBox.isSelected();
    fileAuthorField.setEnabled(diffAuthor && differentAuthorBox.isEnabled());
    if (!diffAuthor)
      fileAuthorField.setText(dirAuthorField.getText());
    else {
      String text = context.translate("MsgDifferent");
      Object author = authors.isChanged() ? text : authors.getValue();
      // A non-String value, such as null, is shown as an empty field.
      fileAuthorField.setText(author instanceof String ? (String) author : "");
    }

  }


  /**
   * Writes the form back, first to the directory record and then to each file entry, field by
   * field. For several files, a field is written only when its All checkbox is selected, so
   * entries whose values differed keep them unless the user opts in.
   */
  private void saveValues () {

    fileRecord.setFlagged(true);
    fileRecord.setCustomName      (dirTitleField.getText());
    fileRecord.setTitle           (dirAuthorField.getText());
    fileRecord.setComment         (dirPrologueArea.getText());
    fileRecord.setModified        ((Date) dateSpinner.getValue());
    // Inverse of fillFields: a checked Date From Dir is stored as a date that is not fixed.
    fileRecord.setDateFixed       (!dateFromDirBox.isSelected());

    // Only the directory record changes when no file entry is selected.
    if (allDirectories) return;

    for (int i = entries.size() - 1; i >= 0; i--) {

      FileEntry fileEntry = entries.get(i);
      // Directories and null entries hold no file values, as in loadValues.
      if (fileEntry == null || fileEntry.isDirectory()) continue;
      if (allTitlesBox.isSelected()      || !multiple) fileEntry.setCaptionHtml (fileTitleField.getText());
      if (allDescriptionsBox.isSelected()|| !multiple) fileEntry.setDescriptionHtml (fileDescriptionArea.getText());
      // An unchecked Different Author stores an empty author on each file, not the directory
      // author that the field displays.
      if (allAuthorsBox.isSelected()     || !multiple) fileEntry.setTitleHtml(differentAuthorBox.isSelected() ? fileAuthorField.getText() : "");
      if (allDatesBox.isSelected()       || !multiple) {
        Object exifDate =  exifDateField.getValue();
        // The override date is set to null when Date From Exif is checked or when the editor holds
        // the placeholder instead of a Date; otherwise every written entry gets the same date.
        fileEntry.setOverrideDate (exifDate instanceof Date && !dateFromExifBox.isSelected() ? (Date) exifDate : null);
      }

    }

  } // saveValues


  // Save current window size and position
  private void savePosition () {

    // Compared with the position recorded by restoreBounds: an unmoved dialog leaves the stored
    // position alone, while the size is written on every call.
    Dimension currentPosition = new Dimension (this.getLocation().x, this.getLocation().y);

    if (!currentPosition.equals (savedPosition))
      context.getConfig().setValue("SyS.DescrDialogPosi", currentPosition);

    context.getConfig().setValue("SyS.DescrDialogSize", this.getSize());

    return;
  } // savePosition


/**
 * This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents() {
   directoryPanel = new javax.swing.JPanel();
   dirTitleLabel = new javax.swing.JLabel();
   dirPrologueLabel = new javax.swing.JLabel();
   dirAuthorLabel = new javax.swing.JLabel();
   dirTitleField = new javax.swing.JTextField();
   dirPrologueScroll = new javax.swing.JScrollPane();
   dirPrologueArea = new javax.swing.JTextArea();
   dirAuthorField = new javax.swing.JTextField();
   dirDateLabel = new javax.swing.JLabel();
   // The spinner and the file date editor share this pattern and both need the context, which is
   // why the constructor assigns it before calling this method.
   dateSpinner = DialogUtil.createDateSpinner ("yyyy/MM/dd HH:mm", context);
   todayButton = new javax.swing.JButton();
   dateFromDirBox = new javax.swing.JCheckBox();
   filePanel = new javax.swing.JPanel();
   fileTitleLabel = new javax.swing.JLabel();
   fileDescriptionLabel = new javax.swing.JLabel();
   fileAuthorLabel = new javax.swing.JLabel();
   fileTitleField = new javax.swing.JTextField();
   fileDescriptionScroll = new javax.swing.JScrollPane();
   fileDescriptionArea = new javax.swing.JTextArea();
   fileAuthorField = new javax.swing.JTextField();
   differentAuthorBox = new javax.swing.JCheckBox();
   allTitlesBox = new javax.swing.JCheckBox();
   allDescriptionsBox = new javax.swing.JCheckBox();
   allAuthorsBox = new javax.swing.JCheckBox();
   fileDateLabel = new javax.swing.JLabel();
   allDatesBox = new javax.swing.JCheckBox();
   datePanel = new javax.swing.JPanel();
   todayExifButton = new javax.swing.JButton();
   dateFromExifBox = new javax.swing.JCheckBox();
   exifDateField = new ValueEditorPanel ("yyyy/MM/dd HH:mm", context);
   buttonPanel = new javax.swing.JPanel();
   okButton = new javax.swing.JButton();
   cancelButton = new javax.swing.JButton();
   spacerPanel = new javax.swing.JPanel();

   // One listener instance serves every button, checkbox, focus and window event and dispatches by
   // event source.
   FileInfoDialog.DialogListener listener = new DialogListener ();




   getContentPane().setLayout(new java.awt.GridBagLayout());

   addWindowListener(listener);

   getAccessibleContext().setAccessibleName("File:");
   directoryPanel.setLayout(new java.awt.GridBagLayout());

   directoryPanel.setBorder(new javax.swing.border.TitledBorder("Directory"));
   dirTitleLabel.setText("Title:");
   java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
   gridBagConstraints1.gridx = 0;
   gridBagConstraints1.gridy = 1;
   gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
   gridBagConstraints1.insets = new java.awt.Insets(4, 5, 4, 5);
   directoryPanel.add(dirTitleLabel, gridBagConstraints1);

   dirPrologueLabel.setText("Prologue:");
   java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
   gridBagConstraints2.gridx = 0;
   gridBagConstraints2.gridy = 2;
   gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHEAST;
   gridBagConstraints2.insets = new java.awt.Insets(0, 5, 4, 5);
   directoryPanel.add(dirPrologueLabel, gridBagConstraints2);

   dirAuthorLabel.setText("Author:");
   java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
   gridBagConstraints3.gridx = 0;
   gridBagConstraints3.gridy = 3;
   gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
   gridBagConstraints3.insets = new java.awt.Insets(0, 5, 0, 5);
   directoryPanel.add(dirAuthorLabel, gridBagConstraints3);

   java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
   gridBagConstraints7.gridx = 1;
   gridBagConstraints7.gridy = 1;
   gridBagConstraints7.gridwidth = java.awt.GridBagConstraints.REMAINDER;
   gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
   gridBagConstraints7.weightx = 1.0;
   gridBagConstraints7.insets = new java.awt.Insets(4, 0, 4, 5);
   directoryPanel.add(dirTitleField, gridBagConstraints7);

   // The preferred height of 120 sets the prologue area's starting height; fill BOTH with the
   // weights lets it grow with the dialog.
   dirPrologueScroll.setPreferredSize(new java.awt.Dimension(22, 120));
   dirPrologueArea.setFont(dirTitleField.getFont());
   dirPrologueArea.setLineWrap(true);
   dirPrologueArea.setWrapStyleWord(true);
   dirPrologueScroll.setViewportView(dirPrologueArea);

   java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
   gridBagConstraints8.gridx = 1;
   gridBagConstraints8.gridy = 2;
   gridBagConstraints8.gridwidth = java.awt.GridBagConstraints.REMAINDER;
   gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
   gridBagConstraints8.ipady = 5;
   gridBagConstraints8.weightx = 1.0;
   gridBagConstraints8.weighty = 1.0;
   gridBagConstraints8.insets = new java.awt.Insets(0, 0, 4, 5);
   directoryPanel.add(dirPrologueScroll, gridBagConstraints8);

   // Losing focus here copies the directory author into the file author field while Different
   // Author is unchecked.
   dirAuthorField.addFocusListener(listener);

   java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
   gridBagConstraints9.gridx = 1;
   gridBagConstraints9.gridy = 3;
   gridBagConstraints9.gridwidth = java.awt.GridBagConstraints.REMAINDER;
   gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
   gridBagConstraints9.weightx = 1.0;
   gridBagConstraints9.insets = new java.awt.Insets(0, 0, 0, 5);
   directoryPanel.add(dirAuthorField, gridBagConstraints9);

   dirDateLabel.setText("Date:");
   java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
   gridBagConstraints11.gridx = 0;
   gridBagConstraints11.gridy = 4;
   gridBagConstraints11.anchor = java.awt.GridBagConstraints.EAST;
   gridBagConstraints11.insets = new java.awt.Insets(4, 5, 4, 5);
   directoryPanel.add(dirDateLabel, gridBagConstraints11);

   dateSpinner.setMaximumSize(new java.awt.Dimension(32767, 20));
   dateSpinner.setMinimumSize(smallSize);
   dateSpinner.setPreferredSize(smallSize);
   java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
   gridBagConstraints14.gridx = 1;
   gridBagConstraints14.gridy = 4;
   gridBagConstraints14.ipadx = 20;
   gridBagConstraints14.anchor = java.awt.GridBagConstraints.WEST;
   gridBagConstraints14.insets = new java.awt.Insets(4, 0, 4, 0);
   directoryPanel.add(dateSpinner, gridBagConstraints14);

   todayButton.setText("Today");
   todayButton.setBorder(new javax.swing.border.EtchedBorder());
   todayButton.setFocusPainted(false);
   todayButton.setMargin(new java.awt.Insets(0, 14, 0, 14));
   todayButton.setMaximumSize(new java.awt.Dimension(200, 20));
   todayButton.setMinimumSize(new java.awt.Dimension(50, 20));
   todayButton.setPreferredSize(new java.awt.Dimension(70, 20));
   // The Today buttons do not take focus when clicked, so focus stays in the field being edited.
   todayButton.setRequestFocusEnabled(false);
   todayButton.addActionListener(listener);

   java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
   gridBagConstraints15.gridx = 2;
   gridBagConstraints15.gridy = 4;
   gridBagConstraints15.insets = new java.awt.Insets(4, 1, 4, 0);
   directoryPanel.add(todayButton, gridBagConstraints15);

   dateFromDirBox.setText("Date From Dir");
   dateFromDirBox.addActionListener(listener);

   java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
   gridBagConstraints16.gridx = 3;
   gridBagConstraints16.gridy = 4;
   gridBagConstraints16.anchor = java.awt.GridBagConstraints.WEST;
   gridBagConstraints16.weightx = 1.0;
   gridBagConstraints16.insets = new java.awt.Insets(4, 10, 4, 5);
   directoryPanel.add(dateFromDirBox, gridBagConstraints16);

   java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
   gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
   gridBagConstraints17.weightx = 1.0;
   gridBagConstraints17.weighty = 1.0;
   gridBagConstraints17.insets = new java.awt.Insets(5, 5, 5, 5);
   // No grid position is set, so the relative default puts the directory panel in the first row,
   // above the file panel and the button row.
   getContentPane().add(directoryPanel, gridBagConstraints17);

   filePanel.setLayout(new java.awt.GridBagLayout());

   filePanel.setBorder(new javax.swing.border.TitledBorder("File"));
   fileTitleLabel.setText("Title:");
   fileTitleLabel.setName("t.Description");
   java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
   gridBagConstraints6.gridx = 0;
   gridBagConstraints6.gridy = 1;
   gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHEAST;
   gridBagConstraints6.insets = new java.awt.Insets(4, 5, 4, 5);
   filePanel.add(fileTitleLabel, gridBagConstraints6);

   fileDescriptionLabel.setText("Description:");
   fileDescriptionLabel.setName("t.Note");
   java.awt.GridBagConstraints gridBagConstraints7a = new java.awt.GridBagConstraints();
   gridBagConstraints7a.gridx = 0;
   gridBagConstraints7a.gridy = 2;
   gridBagConstraints7a.anchor = java.awt.GridBagConstraints.NORTHEAST;
   gridBagConstraints7a.insets = new java.awt.Insets(0, 5, 4, 5);
   filePanel.add(fileDescriptionLabel, gridBagConstraints7a);

   fileAuthorLabel.setText(" Author:");
   java.awt.GridBagConstraints gridBagConstraints9a = new java.awt.GridBagConstraints();
   gridBagConstraints9a.gridx = 0;
   gridBagConstraints9a.gridy = 3;
   gridBagConstraints9a.anchor = java.awt.GridBagConstraints.EAST;
   gridBagConstraints9a.insets = new java.awt.Insets(0, 5, 4, 5);
   filePanel.add(fileAuthorLabel, gridBagConstraints9a);

   java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
   gridBagConstraints12.gridx = 1;
   gridBagConstraints12.gridy = 1;
   gridBagConstraints12.gridwidth = 2;
   gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
   gridBagConstraints12.insets = new java.awt.Insets(4, 0, 4, 5);
   filePanel.add(fileTitleField, gridBagConstraints12);

   fileDescriptionScroll.setPreferredSize(new java.awt.Dimension(22, 120));
   fileDescriptionArea.setFont(dirTitleField.getFont());
   fileDescriptionArea.setLineWrap(true);
   fileDescriptionArea.setWrapStyleWord(true);
   fileDescriptionScroll.setViewportView(fileDescriptionArea);

   java.awt.GridBagConstraints gridBagConstraints7b = new java.awt.GridBagConstraints();
   gridBagConstraints7b.gridx = 1;
   gridBagConstraints7b.gridy = 2;
   gridBagConstraints7b.gridwidth = 2;
   gridBagConstraints7b.fill = java.awt.GridBagConstraints.BOTH;
   gridBagConstraints7b.anchor = java.awt.GridBagConstraints.NORTHWEST;
   gridBagConstraints7b.weightx = 1.0;
   gridBagConstraints7b.weighty = 1.0;
   gridBagConstraints7b.insets = new java.awt.Insets(0, 0, 4, 5);
   filePanel.add(fileDescriptionScroll, gridBagConstraints7b);

   java.awt.GridBagConstraints gridBagConstraints9b = new java.awt.GridBagConstraints();
   gridBagConstraints9b.gridx = 1;
   gridBagConstraints9b.gridy = 3;
   gridBagConstraints9b.fill = java.awt.GridBagConstraints.HORIZONTAL;
   gridBagConstraints9b.weightx = 1.0;
   gridBagConstraints9b.insets = new java.awt.Insets(0, 0, 4, 5);
   filePanel.add(fileAuthorField, gridBagConstraints9b);

   differentAuthorBox.setText("Different Author");
   differentAuthorBox.addActionListener(listener);

   java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
   gridBagConstraints10.gridx = 2;
   gridBagConstraints10.gridy = 3;
   gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
   gridBagConstraints10.insets = new java.awt.Insets(0, 0, 4, 5);
   filePanel.add(differentAuthorBox, gridBagConstraints10);

   allTitlesBox.setText("All");
   allTitlesBox.addActionListener(listener);
   java.awt.GridBagConstraints gridBagConstraints12a = new java.awt.GridBagConstraints();
   gridBagConstraints12a.gridx = 3;
   gridBagConstraints12a.gridy = 1;
   gridBagConstraints12a.anchor = java.awt.GridBagConstraints.NORTHWEST;
   gridBagConstraints12a.insets = new java.awt.Insets(4, 0, 4, 5);
   filePanel.add(allTitlesBox, gridBagConstraints12a);

   allDescriptionsBox.setText("All");
   allDescriptionsBox.addActionListener(listener);
   java.awt.GridBagConstraints gridBagConstraints10a = new java.awt.GridBagConstraints();
   gridBagConstraints10a.gridx = 3;
   gridBagConstraints10a.gridy = 2;
   gridBagConstraints10a.anchor = java.awt.GridBagConstraints.NORTHWEST;
   gridBagConstraints10a.insets = new java.awt.Insets(0, 0, 4, 5);
   filePanel.add(allDescriptionsBox, gridBagConstraints10a);

   allAuthorsBox.setText("All");
   allAuthorsBox.addActionListener(listener);
   java.awt.GridBagConstraints gridBagConstraints10b = new java.awt.GridBagConstraints();
   gridBagConstraints10b.gridx = 3;
   gridBagConstraints10b.gridy = 3;
   gridBagConstraints10b.anchor = java.awt.GridBagConstraints.NORTHWEST;
   gridBagConstraints10b.insets = new java.awt.Insets(0, 0, 4, 5);
   filePanel.add(allAuthorsBox, gridBagConstraints10b);

   fileDateLabel.setText("Date:");
   java.awt.GridBagConstraints gridBagConstraints11b = new java.awt.GridBagConstraints();
   gridBagConstraints11b.gridx = 0;
   gridBagConstraints11b.gridy = 4;
   gridBagConstraints11b.anchor = java.awt.GridBagConstraints.EAST;
   gridBagConstraints11b.insets = new java.awt.Insets(0, 5, 4, 5);
   filePanel.add(fileDateLabel, gridBagConstraints11b);

   allDatesBox.setText("All");
   allDatesBox.addActionListener(listener);
   java.awt.GridBagConstraints gridBagConstraints12b = new java.awt.GridBagConstraints();
   gridBagConstraints12b.gridx = 3;
   gridBagConstraints12b.gridy = 4;
   gridBagConstraints12b.anchor = java.awt.GridBagConstraints.NORTHWEST;
   gridBagConstraints12b.insets = new java.awt.Insets(0, 0, 4, 5);
   filePanel.add(allDatesBox, gridBagConstraints12b);

   // The date row nests its own GridBagLayout: date editor, Today button and Date From Exif
   // checkbox side by side, with the checkbox taking the spare width.
   datePanel.setLayout(new java.awt.GridBagLayout());

   todayExifButton.setText("Today");
   todayExifButton.setBorder(new javax.swing.border.EtchedBorder());
   todayExifButton.setFocusPainted(false);
   todayExifButton.setMargin(new java.awt.Insets(0, 14, 0, 14));
   todayExifButton.setMaximumSize(new java.awt.Dimension(200, 20));
   todayExifButton.setMinimumSize(new java.awt.Dimension(50, 20));
   todayExifButton.setPreferredSize(new java.awt.Dimension(70, 20));
   todayExifButton.setRequestFocusEnabled(false);
   todayExifButton.addActionListener(listener);

   java.awt.GridBagConstraints gridBagConstraints17a = new java.awt.GridBagConstraints();
   gridBagConstraints17a.gridx = 2;
   gridBagConstraints17a.gridy = 4;
   gridBagConstraints17a.anchor = java.awt.GridBagConstraints.WEST;
   datePanel.add(todayExifButton, gridBagConstraints17a);

   dateFromExifBox.setText("Date From Exif");
   dateFromExifBox.addActionListener(listener);

   java.awt.GridBagConstraints gridBagConstraints17b = new java.awt.GridBagConstraints();
   gridBagConstraints17b.gridx = 3;
   gridBagConstraints17b.gridy = 4;
   gridBagConstraints17b.anchor = java.awt.GridBagConstraints.WEST;
   gridBagConstraints17b.weightx = 1.0;
   gridBagConstraints17b.insets = new java.awt.Insets(0, 10, 0, 0);
   datePanel.add(dateFromExifBox, gridBagConstraints17b);

   exifDateField.setMinimumSize(mediumSize);
   exifDateField.setPreferredSize(mediumSize);
   java.awt.GridBagConstraints dateFieldGBC = new java.awt.GridBagConstraints();
   dateFieldGBC.gridx = 1;
   dateFieldGBC.gridy = 4;
   datePanel.add(exifDateField, dateFieldGBC);

   java.awt.GridBagConstraints datePanelGBC = new java.awt.GridBagConstraints();
   datePanelGBC.gridx = 1;
   datePanelGBC.gridy = 4;
   datePanelGBC.gridwidth = 2;
   datePanelGBC.fill = java.awt.GridBagConstraints.HORIZONTAL;
   datePanelGBC.insets = new java.awt.Insets(0, 0, 4, 5);
   // The nested date panel spans the two columns used by the title and description fields, leaving
   // the last column for All dates.
   filePanel.add(datePanel, datePanelGBC);

   java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
   gridBagConstraints18.gridx = 0;
   gridBagConstraints18.gridy = 1;
   gridBagConstraints18.fill = java.awt.GridBagConstraints.BOTH;
   gridBagConstraints18.weightx = 1.0;
   // A vertical weight of 2.0 against the directory panel's 1.0 gives the file panel two thirds of
   // any extra height.
   gridBagConstraints18.weighty = 2.0;
   gridBagConstraints18.insets = new java.awt.Insets(0, 5, 5, 5);
   getContentPane().add(filePanel, gridBagConstraints18);

   buttonPanel.setLayout(new java.awt.GridBagLayout());

   okButton.setIcon(DialogUtil.getCoreIcon ("b_ok.gif"));  //NO18N
   okButton.setText("OKe");
   okButton.addActionListener(listener);

   java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
   gridBagConstraints19.gridx = 1;
   gridBagConstraints19.gridy = 1;
   gridBagConstraints19.insets = new java.awt.Insets(5, 5, 0, 0);
   buttonPanel.add(okButton, gridBagConstraints19);

   cancelButton.setIcon(DialogUtil.getCoreIcon ("b_canc.gif"));  //NO18N
   cancelButton.setText("Cancel");
   cancelButton.addActionListener(listener);
   java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
   gridBagConstraints20.gridx = 2;
   gridBagConstraints20.gridy = 1;
   gridBagConstraints20.insets = new java.awt.Insets(5, 5, 0, 0);
   buttonPanel.add(cancelButton, gridBagConstraints20);

   java.awt.GridBagConstraints gridBagConstraints18a = new java.awt.GridBagConstraints();
   gridBagConstraints18a.gridx = 0;
   gridBagConstraints18a.gridy = 1;
   gridBagConstraints18a.fill = java.awt.GridBagConstraints.HORIZONTAL;
   gridBagConstraints18a.weightx = 1.0;
   // The spacer in the first column takes all spare width, pushing OK and Cancel to the right.
   buttonPanel.add(spacerPanel, gridBagConstraints18a);

   java.awt.GridBagConstraints gridBagConstraints19a = new java.awt.GridBagConstraints();
   gridBagConstraints19a.gridx = 0;
   gridBagConstraints19a.gridy = 2;
   gridBagConstraints19a.fill = java.awt.GridBagConstraints.BOTH;
   gridBagConstraints19a.weightx = 1.0;
   gridBagConstraints19a.insets = new java.awt.Insets(0, 5, 5, 5);
   // The button row has no vertical weight, so it keeps its height when the dialog is resized.
   getContentPane().add(buttonPanel, gridBagConstraints19a);


}


  /**
   * Puts the current date and time into the file date editor.
   */
  private void onExifNow (java.awt.event.ActionEvent evt) {

    exifDateField.setValue (new java.util.Date());

  }


  /**
   * Syncs the file fields with the All checkboxes. The constructor calls it with a null event,
   * which only recomputes enabled states; a checkbox event also switches the toggled field between
   * the placeholder and the holder's common value.
   */
  private void onAllBoxChanged (java.awt.event.ActionEvent evt) {

    // Enable/Disable the fields
    fileTitleField.setEnabled  (allTitlesBox.isSelected());
    fileDescriptionArea.setEnabled (allDescriptionsBox.isSelected());
    fileAuthorField.setEnabled(allAuthorsBox.isSelected());
    differentAuthorBox.setEnabled(allAuthorsBox.isSelected());
    dateFromExifBox.setEnabled(allDatesBox.isSelected());
    todayExifButton.setEnabled(allDatesBox.isSelected());
    // The date editor is editable only when Date From Exif is enabled and unchecked; the Today
    // button then follows the editor, replacing the state just taken from All dates.
    exifDateField.setEnabled(dateFromExifBox.isEnabled() && !dateFromExifBox.isSelected());
    todayExifButton.setEnabled(exifDateField.isEnabled());

    if (evt != null) {

      JCheckBox box  = (JCheckBox) evt.getSource();
      // An unchecked All box means the files keep their differing values, so the field shows the
      // placeholder and is disabled. Example: unchecking All titles sets the placeholder and
      // disables the title field; checking it again restores the names holder's value and focuses
      // the field.
      boolean differs = !box.isSelected();
      String differentText = context.translate("MsgDifferent");

      if (box == allTitlesBox) {

        Object textVal = differs ? differentText : names.getValue();
        fileTitleField.setText((String) textVal);
        fileTitleField.setEnabled(!differs);
        if (!differs) fileTitleField.requestFocus();

      }
      else
        if (box == allDescriptionsBox) {

          Object textVal = differs ? differentText : prologues.getValue();
          fileDescriptionArea.setText((String) textVal);
          fileDescriptionArea.setEnabled(!differs);
          if (!differs) fileDescriptionArea.requestFocus();

        }
        else
          if (box == allAuthorsBox) {

            // Different Author follows the All-authors state, and the author text is reset to the
            // holder's value whatever Different Author shows.
            differentAuthorBox.setEnabled(!differs);
            Object textVal    = differs ? differentText : authors.getValue();
            fileAuthorField.setText((String) textVal);
            fileAuthorField.setEnabled(!differs);
            if (!differs) fileAuthorField.requestFocus();

          }
          else
            if (box == allDatesBox) {
              Object flag = exifFlags.getValue();
              // Resets Date From Exif from the loaded flags, defaulting to false here, whereas
              // fillFields defaults a non-Boolean flag to true.
              dateFromExifBox.setSelected(flag instanceof Boolean ? (Boolean) flag : false);
              dateFromExifBox.setEnabled(!differs);

              // Unchecked shows the placeholder; checked shows the common Exif date or the common
              // file date, according to Date From Exif.
              Object dateVal = differs ? differentText
                             : dateFromExifBox.isSelected()
                             ? exifDates.getValue() : fileDates.getValue();
              exifDateField.setValue(dateVal);
              exifDateField.setEnabled(dateFromExifBox.isEnabled() && !dateFromExifBox.isSelected ());
              todayExifButton.setEnabled(exifDateField.isEnabled());
              
              if (!differs) exifDateField.requestFocus();
            }

    } // if

  }


  /**
   * Sets the directory date spinner to the current date and time.
   */
  private void onTodayClicked (java.awt.event.ActionEvent evt) {

    dateSpinner.setValue (new java.util.Date());
  }


  /**
   * Recomputes the enabled states of both date rows; when the event comes from Date From Exif, it
   * also reloads the file date editor from the holder that matches the new source.
   */
  private void updateDateControls (java.awt.event.ActionEvent event) {

    dateSpinner.setEnabled (!dateFromDirBox.isSelected());
    todayButton.setEnabled (!dateFromDirBox.isSelected());
    // The file date is editable only when All dates is selected and the date is not taken from
    // Exif.
    exifDateField.setEnabled (!dateFromExifBox.isSelected() && allDatesBox.isSelected());
    todayExifButton.setEnabled (!dateFromExifBox.isSelected() && allDatesBox.isSelected());

    if (event != null && event.getSource() == dateFromExifBox) {

      String differentText = context.translate("MsgDifferent");
      Object dateVal;
      // Checked shows the common Exif date or the placeholder; unchecked shows the common file
      // date or the placeholder.
      if (((JCheckBox) event.getSource()).isSelected())
        dateVal = !exifDates.isChanged() ? exifDates.getValue() :  differentText;
      else {
        dateVal = !fileDates.isChanged() ? fileDates.getValue() :  differentText;
        // A null file date falls back to the current time, so the editor always gets a value to
        // show.
        if (dateVal == null) dateVal = new Date ();
      }
      exifDateField.setValue(dateVal);

    }

  }


  /**
   * Saves the form, stores the bounds and closes; onCancel does the closing and writes the same
   * bounds a second time.
   */
  private void onOk (java.awt.event.ActionEvent evt) {

    saveValues();
    savePosition();
    onCancel (null);

  }


  /**
   * While Different Author is unchecked, refreshes the file author field so that it mirrors the
   * edited directory author.
   */
  private void onFocusLost (java.awt.event.FocusEvent evt) {

    if (!differentAuthorBox.isSelected()) onDiffAuthorChanged (null);

  }


  /**
   * Closes without writing any field back, but still stores the window bounds.
   */
  private void onCancel (java.awt.event.ActionEvent evt) {

    savePosition();
    closeDialog (null);

  }


  /**
   * After updateAuthorField, checking Different Author empties the file author field for new input
   * and moves focus there if the checkbox had it.
   */
  private void onDiffAuthorChanged (java.awt.event.ActionEvent evt) {

    updateAuthorField();
    if (differentAuthorBox.isSelected()) {
      fileAuthorField.setText("");
      if (differentAuthorBox.hasFocus()) fileAuthorField.requestFocus ();
    }

  }


  /**
   * Hiding and disposing releases the modal dialog and returns control to the caller of showDialog.
   */
  private void closeDialog (WindowEvent evt) {

    setVisible (false);
    dispose ();
  }

  /**
   * Creates and shows the modal dialog.
   */
  public static void showDialog(PPSee parent, FileRecord fileRecord, EntryList entries) {
    // show() on a modal dialog returns only after the dialog is hidden, so any OK changes are
    // already in the record and entries when this method returns.
    new FileInfoDialog (parent, fileRecord, entries).show ();
  }


  // Variables declaration
  private javax.swing.JButton cancelButton;
  private javax.swing.JButton okButton;
  private javax.swing.JButton todayButton;
  private javax.swing.JButton todayExifButton;
  private javax.swing.JCheckBox allAuthorsBox;
  private javax.swing.JCheckBox differentAuthorBox;
  private javax.swing.JCheckBox dateFromDirBox;
  private javax.swing.JCheckBox dateFromExifBox;
  private javax.swing.JCheckBox allDatesBox;
  private javax.swing.JCheckBox allTitlesBox;
  private javax.swing.JCheckBox allDescriptionsBox;
  private javax.swing.JLabel dirTitleLabel;
  private javax.swing.JLabel dirAuthorLabel;
  private javax.swing.JLabel dirPrologueLabel;
  private javax.swing.JLabel fileTitleLabel;
  private javax.swing.JLabel fileAuthorLabel;
  private javax.swing.JLabel fileDescriptionLabel;
  private javax.swing.JLabel dirDateLabel;
  private javax.swing.JLabel fileDateLabel;
  private javax.swing.JPanel spacerPanel;
  private javax.swing.JScrollPane dirPrologueScroll;
  private javax.swing.JScrollPane fileDescriptionScroll;
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JPanel directoryPanel;
  private javax.swing.JPanel filePanel;
  private javax.swing.JPanel datePanel;
  private javax.swing.JSpinner dateSpinner;
  /**
   * Holds either a Date or the placeholder string; saveValues writes a date only when the value is
   * a Date.
   */
  private ValueEditorPanel exifDateField;
  private javax.swing.JTextField dirAuthorField;
  private javax.swing.JTextField fileAuthorField;
  private javax.swing.JTextField fileTitleField;
  private javax.swing.JTextArea fileDescriptionArea;
  private javax.swing.JTextArea dirPrologueArea;
  private javax.swing.JTextField dirTitleField;
  // End of variables declaration


  //** Vzájemný vztah řádků akcí a funkcí **//
  private class DialogListener implements ActionListener, FocusListener, WindowListener {

    /**
     * Dispatches on the event source, one branch per component that registers this listener; Date
     * From Dir and Date From Exif both go to updateDateControls.
     */
    public void actionPerformed(ActionEvent evt) {

      if (evt.getSource() == todayButton) FileInfoDialog.this.onTodayClicked(evt);
      else if (evt.getSource() == dateFromDirBox) FileInfoDialog.this.updateDateControls(evt);
      else if (evt.getSource() == differentAuthorBox) FileInfoDialog.this.onDiffAuthorChanged(evt);
      else if (evt.getSource() == allTitlesBox) FileInfoDialog.this.onAllBoxChanged(evt);
      else if (evt.getSource() == allDescriptionsBox) FileInfoDialog.this.onAllBoxChanged(evt);
      else if (evt.getSource() == allAuthorsBox) FileInfoDialog.this.onAllBoxChanged(evt);
      else if (evt.getSource() == allDatesBox) FileInfoDialog.this.onAllBoxChanged(evt);
      else if (evt.getSource() == todayExifButton) FileInfoDialog.this.onExifNow(evt);
      else if (evt.getSource() == dateFromExifBox) FileInfoDialog.this.updateDateControls(evt);
      else if (evt.getSource() == okButton) FileInfoDialog.this.onOk(evt);
      else if (evt.getSource() == cancelButton) FileInfoDialog.this.onCancel(evt);

    }

    public void focusLost(FocusEvent evt) {

      // Only the directory author field registers this listener for focus events.
      if (evt.getSource() == dirAuthorField) FileInfoDialog.this.onFocusLost(evt);

    }

    public void windowClosing(WindowEvent evt) {

      // Closing through the window frame calls closeDialog directly, so unlike Cancel it does not
      // store the bounds.
      if (evt.getSource() == FileInfoDialog.this) FileInfoDialog.this.closeDialog(evt);

    }


    /**
     * The remaining callbacks are required by the listener interfaces and do nothing.
     */
    public void focusGained(FocusEvent evt) {
    }


    public void windowActivated(WindowEvent evt) {
    }


    public void windowClosed(WindowEvent evt) {
    }


    public void windowDeactivated(WindowEvent evt) {
    }


    public void windowDeiconified(WindowEvent evt) {
    }


    public void windowIconified(WindowEvent evt) {
    }


    public void windowOpened(WindowEvent evt) {
    }
  }
} // FileInfoDialog
