/*
 * Builds a tabbed Swing editor for the HTML export settings held in a ParamList and keeps the
 * controls and the list in step through a SettingsBinder. The static createParameters seeds a list
 * with one default per key it knows. An instance stores its list in the constructor and builds
 * nothing until init. init creates every control once, fills the icon combos, binds controls to
 * keys in initLinker, then switches the binder on and aligns dependent enable states in
 * initValues; getValues switches the binder off and returns the same list. One EventHandler routes
 * each click and focus loss by its source to small methods that enable or disable dependent
 * controls, open color, date or sharpen pickers, check the script, or copy a built-in template
 * into the USER one, while sort events set a flag that isSortChange reads and clears.
 */
package app.ui;

import cz.ralronex.ppSee.PPSee;
import cz.ralronex.ppSee.api.HtmParams;
import cz.ralronex.ppSee.api.Templates;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URL;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A user interface for modification of the HTML export parameters of the current project.
 */
public class ParametersPanel extends JPanel implements ComplementaryComponent, GuiRefreshListener, HtmParams, Templates {

    /**
     * Default text for Htm.SignMark in createParameters. The Htm.FooterText default holds the same
     * characters, but it is written there as its own literal rather than through this constant, so
     * changing this value leaves the footer default as it was.
     */
    public static final String SignMarkDefault = "<PPSee>";
    /**
     * Default for Htm.TransType. Its text equals the literal "Random" entry in
     * getSlideShowTransitionModel, which is what lets the transition combo find the stored default
     * among its items; if one of the two changes, the other has to change with it.
     */
    public static final String TRAN_TYPE_DEFAULT = "Random";
    /**
     * Added as the last of the seventeen names in getSlideShowTransitionModel; nothing else in
     * this panel reads it.
     */
    public static final String TRAN_TYPE_FORBID  = "Forbid";

    /**
     * Application context used across the panel: it switches the wait and default cursors,
     * supplies the resources that renderers and messages are built from, logs errors, and gives
     * the top container that verifyBsh and showHelp reach through getContainer.
     */
    public AppContext host;
    /**
     * The list under edit. The constructor stores it, initLinker binds controls to its keys, init
     * and verifyBsh also read from it directly, and getValues hands this same instance back rather
     * than a new list.
     */
    public ParamList parameters = null;
    /**
     * Stays null until initLinker runs inside init. getComplementaryContainers and getValues check
     * for that case, while addLink and initValues call it directly and so need init, or at least
     * initLinker, to have run first.
     */
    public SettingsBinder linker;
    /**
     * One verifier instance is shared by all the range-limited spinners in buildComponents, which
     * is why init creates it before that method runs; creating it later would leave those spinners
     * with a null verifier.
     */
    public SpinnerRangeVerifier verifier;
    /**
     * Holds the 30 x 20 size for the small "..." buttons only while buildComponents runs: init
     * sets it just before the build and clears it right after, so it has no use outside that
     * window.
     */
    private Dimension buttonSize;
    private Object pendingValue = null;
    /**
     * Set true as the last state change of init. It makes a repeated init return at once, lets
     * getValues reach the binder, and gates updateTemplateIcons, which would otherwise react to
     * template combo events raised while the panel is still being built and bound.
     */
    private boolean initialized = false;
    /**
     * Renderer shared by the template combo and the three resize-method combos in buildComponents;
     * init creates it before the build because the build assigns it. init later gives the template
     * combo its own renderer.
     */
    private ListCellRenderer itemRenderer;
    /**
     * Renderer with the "t." prefix that buildComponents gives to the language, three sorting and
     * transition combos. init replaces it on the language and transition combos afterwards, so
     * only the sorting combos keep it.
     */
    private ListCellRenderer textRenderer;
    /**
     * Set by any event from the three sort-level combos or the three Descending boxes;
     * isSortChange returns it and clears it in the same call, so each change is reported once.
     */
    private boolean sortChanged;
    /**
     * Minimum and preferred size given to most text fields and spinners in buildComponents; its
     * value is taken from PPSee rather than fixed here.
     */
    private Dimension fieldSize = PPSee.TEXT_FIELD_SIZE;
    /**
     * Applied only to the script editor in buildComponents; no other control uses it.
     */
    private Font editorFont = new Font("Lucida Sans Typewriter", Font.PLAIN, 12);
    private JPanel templatePanel;
    private JPanel bshTabPanel;
    private JButton pickBackgroundColorButton;
    private JButton pickBorderColorButton;
    private JButton pickTitleColorButton;
    private JButton pickLinkColorButton;
    private JButton copyToUserTemplateButton;
    private JButton dateFormatButton;
    private JButton iexifButton;
    private JButton pickTextColorButton;
    private JButton headerDateButton;
    private JButton helpButton;
    private JButton imethodButton;
    private JButton monochromeToneButton;
    private JButton pickPaddingColorButton;
    private JButton sharpenPictureButton;
    private JButton sharpenThumbButton;
    private JButton shadowColorButton;
    private JButton pictureTextColorButton;
    private JButton pickSlideBorderColorButton;
    private JButton unlimitedButton;
    private JButton verifyBshButton;
    private ButtonGroup bgTypeGroup;
    private ButtonGroup navigStyleGroup;
    private JComboBox backgroundTextureCombo;
    private JCheckBox borderColorSet;
    private JCheckBox copyOriginalPicture;
    private JCheckBox pictureBlackAndWhite;
    private JCheckBox detailTooltipShow;
    private JCheckBox enableTransitions;
    private JCheckBox showLinkToExitCheck;
    private JCheckBox finalDescriptionShow;
    private JComboBox finalIconCombo;
    private JCheckBox showAuthorCheck;
    private JCheckBox showDateCheck;
    private JComboBox languageCombo;
    private JCheckBox linkToOriginalPicture;
    private JCheckBox headerLogoCheck;
    private JCheckBox monochromeToneSet;
    private JComboBox navigImageGroupCombo;
    private JCheckBox paddingColorSet;
    private JCheckBox slowResample;
    private JComboBox pictureResizeCombo;
    private JComboBox headerLogoResizeCombo;
    private JCheckBox pictureCanBeLesser;
    private JCheckBox thumbCanBeLesser;
    private JComboBox thumbResizeCombo;
    private JCheckBox showSeparatorHeader;
    private JCheckBox showSeparatorFooter;
    private JComboBox showIconCombo;
    private JCheckBox showSlideOrder;
    private JCheckBox slideBorderColorSet;
    /**
     * Placed in the Header box of the Thumbnails tab, while createSlideShow sits in the Slide Show
     * box of the General tab; once init has joined their models, clicking either one changes both.
     */
    private JCheckBox slideShowEnabled;
    private JCheckBox createSlideShow;
    private JCheckBox sortDescending1;
    private JCheckBox sortDescending2;
    private JCheckBox sortDescending3;
    private JComboBox templateCombo;
    private JCheckBox thumbBlackAndWhite;
    private JCheckBox thumbDescriptionShow;
    private JCheckBox thumbTooltipShow;
    private JCheckBox recommendationCheck;
    private JComboBox transitionCombo;
    private JCheckBox showHeaderDescCheck;
    private JComboBox sortLevel1Combo;
    private JComboBox sortLevel2Combo;
    private JComboBox sortLevel3Combo;
    private JPanel headerSpacerLeft;
    private JPanel commonSpacerLeft;
    private JPanel commonSpacerRight;
    private JPanel exifSpacerTop;
    private JPanel exifSpacerRight;
    private JPanel exifSpacerBottom;
    private JPanel headerSpacerRight;
    private JCheckBox apertureShow;
    private JCheckBox generalAuthorShow;
    private JCheckBox differentAuthorShow;
    private JCheckBox cameraMakeShow;
    private JCheckBox cameraModelShow;
    private JCheckBox compressionTypeShow;
    private JCheckBox dateOriginalShow;
    private JTextField dateFormatField;
    private JCheckBox exifVersionShow;
    private JCheckBox exposureTimeShow;
    private JCheckBox fileNameShow;
    private JCheckBox firmwareVersionShow;
    private JCheckBox isoShow;
    private JCheckBox imageNumberShow;
    private JCheckBox meteringModeShow;
    private JCheckBox originalSizeShow;
    private JCheckBox ownerNameShow;
    private JCheckBox sourceSizeShow;
    private JCheckBox userDescriptionShow;
    private JCheckBox moreDetailsShow;
    private JLabel titleColorLabel;
    private JLabel heightLabel;
    private JLabel dateFormatLabel;
    private JLabel slideIntervalLabel;
    private JLabel intervalUnitLabel1;
    private JLabel widthLabel;
    private JLabel basicHtmlPageLabel;
    private JLabel pictureResizeLabel;
    private JLabel sortLevel1Label;
    private JLabel sortLevel2Label;
    private JLabel thumbCountLabel;
    private JLabel sortLevel3Label;
    private JLabel sharpenPictureLabel;
    private JLabel sharpenThumbLabel;
    private JLabel xLabel1;
    private JLabel sizeHintLabel1;
    private JLabel logoSizeLabel;
    private JLabel headerResizeLabel;
    private JLabel textMarkLabel;
    private JLabel pictureTextColorLabel;
    private JLabel shadowColorLabel;
    private JLabel thumbSizeLabel;
    private JLabel textSizeLabel;
    private JLabel transitionTypeLabel;
    private JLabel transitionIntervalLabel;
    private JLabel intervalUnitLabel2;
    private JLabel slideDescriptionLabel;
    private JLabel finalIconLabel;
    private JLabel templateLabel;
    private JLabel xLabel2;
    private JLabel sizeHintLabel2;
    private JLabel footerTextLabel;
    private JLabel pictureSizeLabel;
    private JLabel thumbResizeLabel;
    private JPanel headerPanel;
    private JPanel authorSpacer;
    private JPanel picturePanel;
    private JPanel exifPanel;
    private JPanel logoSizePanel;
    private JPanel editorFiller;
    private JPanel generalMainPanel;
    private JPanel navigSpacerRight;
    private JPanel insertPanel;
    private JPanel thumbPanel;
    private JPanel exifListPanel;
    private JPanel footerPanel;
    private JPanel separatorHeaderSpacer;
    private JPanel separatorFooterSpacer;
    private JPanel thumbSpacerLeft;
    private JPanel thumbSpacerRight;
    private JPanel navigSpacerLeft;
    private JPanel thumbCountPanel;
    private JScrollPane exifScroll;
    private JScrollPane thumbnailScroll;
    private JSeparator separatorHeaderLine;
    private JSeparator separatorFooterLine;
    private JSeparator signMarkSeparator;
    private JLabel backgroundColorLabel;
    private JLabel descriptionLabel;
    private JLabel textColorLabel;
    private JLabel htmlLinkLabel;
    private JLabel jpgCompressLabel;
    private JLabel languageLabel;
    private JLabel qualityResamplingLabel;
    private JLabel templatePreview;
    private JPanel authorPanel;
    /**
     * The swatch fields are declared as plain panels but buildComponents fills each with a
     * ColorSwatch; showColor uses only setBackground and setVisible on them, so the declared type
     * is enough for that code.
     */
    private JPanel backgroundColorSwatch;
    private JPanel backgroundPanel;
    private JPanel borderColorSwatch;
    private JPanel htmlLinkSwatch;
    private JPanel descriptionPanel;
    private JPanel detailTabPanel;
    private JPanel footerSpacerLeft;
    private JPanel footerSpacerRight;
    private JPanel templateSpacer1;
    private JPanel templateSpacer2;
    private JPanel bshPanel;
    /**
     * Declared as a panel but holds the TemplateEditPanel made in buildComponents; initLinker and
     * copyToUserTemplate cast it back to that type, and updateTemplateIcons uses it to find the
     * editor tab.
     */
    private JPanel templateEditor;
    private JPanel messagesPanel;
    private JPanel textColorSwatch;
    private JPanel generalTabPanel;
    private JPanel commonPanel;
    private JPanel headerFieldsPanel;
    private JTabbedPane mainTabs;
    private JPanel leftGeneralPanel;
    private JPanel monochromeToneSwatch;
    private JPanel paddingColorSwatch;
    private JPanel rightGeneralPanel;
    private JPanel sharpenPicturePanel;
    private JPanel templateInfoPanel;
    private JPanel separatorHeaderPanel;
    private JPanel separatorFooterPanel;
    private JPanel sharpenThumbPanel;
    private JPanel headerDatePanel;
    private JPanel shadowColorSwatch;
    private JPanel pictureTextColorSwatch;
    private JPanel slideShowPanel;
    private JPanel slideBorderColorSwatch;
    private JPanel sortingPanel;
    private JPanel navigPanel;
    private JPanel templatePreviewPanel;
    private JPanel templateTabPanel;
    private JPanel thumbnailTabPanel;
    private JPanel titleColorSwatch;
    private JPanel thumbTooltipPanel;
    private JRadioButton colorRadio;
    private JRadioButton textureRadio;
    private JRadioButton linkImageRadio;
    private JRadioButton buttonStyleRadio;
    private JRadioButton imageStyleRadio;
    private JRadioButton linkDirRadio;
    private JSpinner pictureHeightSpinner;
    private JSpinner pictureWidthSpinner;
    private JSpinner jpgCompressSpinner;
    private JSpinner headerLogoHeightSpinner;
    private JSpinner headerLogoWidthSpinner;
    private JSpinner textSizeSpinner;
    private JSpinner thumbHeightSpinner;
    private JSpinner thumbWidthSpinner;
    private JSpinner thumbCountSpinner;
    private JSpinner slideIntervalSpinner;
    private JSpinner transitionIntervalSpinner;
    private JScrollPane messageScroll;
    private JScrollPane bshScroll;
    private JTextField basicHtmlPageField;
    private JTextField backgroundColorField;
    private JTextField backgroundTextureExtField;
    private JTextField borderColorField;
    private JTextField htmlLinkField;
    private JTextField descriptionField;
    private JTextField detailTooltipTextField;
    private JTextArea messageArea;
    private JTextField exitUrlField;
    private JTextField textColorField;
    private JTextField headerDateFormatField;
    private JTextField headerLogoUrlField;
    private JTextField monochromeToneField;
    private JTextField linkDirField;
    private JTextField paddingColorField;
    private JTextArea bshEditor;
    private JSpinner sharpenPictureSpinner;
    private JSpinner sharpenThumbSpinner;
    private JTextField textMarkField;
    private JTextField shadowColorField;
    private JTextField pictureTextColorField;
    private JTextField slideBorderColorField;
    private JTextField slideDescriptionField;
    private JTextField footerTextField;
    private JTextField thumbTooltipTextField;
    private JTextField titleColorField;
    private JTabbedPane bshTabs;
    /**
     * Returns the ALL_TEMPLATES constant itself, not a copy, so a caller writing into the array
     * changes the list seen by every other caller. buildComponents uses it as the item list of the
     * template combo.
     */
    public static final String[] getTemplates() {
        return ALL_TEMPLATES;
    }

    /** Fills the parameter list with the default values */
    public static void createParameters(ParamList pList) throws LocalizedException {
        // One key per call, with its default value. initLinker binds many of these keys to
        // controls by the same string, so a key renamed here must be renamed there too. The value
        // types match the bindings below: Dimension values go with a width and height spinner
        // pair, Integer values with single spinners or, for the two style keys, button groups,
        // Boolean values with check boxes, String values with text fields and combos, and the
        // Locale with the language combo.
        pList.addParameter("Htm.Template", "THUMBS");
        pList.addParameter("Htm.TitleColor", "#99FF99");
        pList.addParameter("Htm.HeaderLogo", Boolean.TRUE);
        pList.addParameter("Htm.HeaderLogoSize", new Dimension(100, 80));
        pList.addParameter("Htm.HeaderLogoResize", "FixNormal");
        pList.addParameter("Htm.HeaderLogoResizeS", Boolean.TRUE);
        pList.addParameter("Htm.HeaderLogoURL", "logo/logo.gif");
        pList.addParameter("Htm.Link2Exit", Boolean.TRUE);
        pList.addParameter("Htm.Link2ExitUrl", "../index.html");
        pList.addParameter("Htm.HeaderAuthor", Boolean.TRUE);
        pList.addParameter("Htm.HeaderDate", Boolean.TRUE);
        pList.addParameter("Htm.HeaderDateFormat", "yyyy, MMMMM");
        pList.addParameter("Htm.HeaderDescription", Boolean.TRUE);
        pList.addParameter("Htm.Separator1", Boolean.TRUE);
        pList.addParameter("Htm.Separator2", Boolean.TRUE);
        pList.addParameter("Htm.CountThumbsOfPage", new Integer(24));
        pList.addParameter("Htm.CountThumbsOfPageIsRec", Boolean.TRUE);
        pList.addParameter("Htm.ThumbSize", new Dimension(140, 110));
        pList.addParameter("Htm.ThumbResize", "FixNormal");
        pList.addParameter("Htm.ThumbResizeS", Boolean.TRUE);
        pList.addParameter("Htm.ThumbDescription", Boolean.FALSE);
        pList.addParameter("Htm.ThumbTootip", Boolean.TRUE);
        // Kept as plain text and shown in thumbTooltipTextField; nothing in this panel reads or
        // evaluates it. The detail tooltip and slide description defaults below are handled the
        // same way.
        pList.addParameter("Htm.ThumbTootipTxt", "&bsh.getTooltip();");
        pList.addParameter("Htm.FooterText", "<PPSee>");
        pList.addParameter("Htm.PictSize", new Dimension(770, 550));
        pList.addParameter("Htm.PictResize", "FixNormal");
        pList.addParameter("Htm.PictResizeS", Boolean.FALSE);
        pList.addParameter("Htm.DetailTootip", Boolean.TRUE);
        pList.addParameter("Htm.DetailTootipTxt", "&bsh.getTooltipDet();");
        pList.addParameter("Htm.LinkToOriginal", Boolean.FALSE);
        pList.addParameter("Htm.CopyOriginalPictures", Boolean.FALSE);
        // The four sign-mark keys get defaults here whatever the random setting is; init disables
        // their controls when that setting is false, but the keys and their bindings stay in
        // place.
        pList.addParameter("Htm.SignMark", SignMarkDefault);
        pList.addParameter("Htm.SignMarkColorFg", "white");
        pList.addParameter("Htm.SignMarkColorBg", "black");
        pList.addParameter("Htm.SignMarkSize", new Integer(20));

        // for EXIF data
        pList.addParameter("Htm.EFileName", Boolean.TRUE);
        // General author off and different author on is a pair that the two author box handlers
        // allow. updateDifferentAuthor and updateGeneralAuthor keep General Author from being
        // checked while Different Author is clear.
        pList.addParameter("Htm.EAuthor", Boolean.FALSE);
        pList.addParameter("Htm.EAuthorDiff", Boolean.TRUE);
        pList.addParameter("Htm.EUserTitle", Boolean.TRUE);
        pList.addParameter("Htm.EUserDescription", Boolean.TRUE);
        pList.addParameter("Htm.EDetailDescr", "");
        pList.addParameter("Htm.EDateOriginal", Boolean.TRUE);
        // Edited in dateFormatField on the Detail tab. The "..." button next to that field fills
        // it through DateFormatPanel, as the header date button does for Htm.HeaderDateFormat.
        pList.addParameter("Htm.EDateFormat", "yyyy/M/d H:mm:ss (EEEE)");
        pList.addParameter("Htm.EExposureTime", Boolean.TRUE);
        pList.addParameter("Htm.EApeture", Boolean.TRUE);
        pList.addParameter("Htm.EIso", Boolean.TRUE);
        pList.addParameter("Htm.EOrigPictSize", Boolean.TRUE);
        pList.addParameter("Htm.ESourcePictSize", Boolean.TRUE);
        pList.addParameter("Htm.ECameraMake", Boolean.TRUE);
        pList.addParameter("Htm.ECameraModel", Boolean.TRUE);
        pList.addParameter("Htm.EFirmwareVersion", Boolean.TRUE);
        pList.addParameter("Htm.EImageNumber", Boolean.TRUE);
        pList.addParameter("Htm.EOwnerName", Boolean.TRUE);
        pList.addParameter("Htm.ECompressionT", Boolean.TRUE);
        pList.addParameter("Htm.EMeteringMode", Boolean.TRUE);
        pList.addParameter("Htm.EVersion", Boolean.TRUE);

        // The default is a Locale built from the text "~". initLanguageCombo puts whatever value
        // this key holds first in the language combo, so the stored locale can be shown whether or
        // not it is also among PPSee.LOCALES.
        pList.addParameter("Htm.Language", new Locale("~"));
        pList.addParameter("Htm.JpgCompress", new Integer(80));
        // Image special
        pList.addParameter("Htm.ImgHqResampling", Boolean.FALSE);
        pList.addParameter("Htm.ImgSharpenD", DialogUtil.INT_ZERO);
        pList.addParameter("Htm.ImgSharpenT", DialogUtil.INT_ZERO);
        pList.addParameter("Htm.DetailImgBW", Boolean.FALSE);
        pList.addParameter("Htm.ThumbImgBW", Boolean.FALSE);
        // Colors
        pList.addParameter("Htm.BgColorType", DialogUtil.INT_ONE);
        // Colors are kept as text. showColor parses each one with DialogUtil.parseColor to paint
        // its swatch, and selectColorFromDialog writes a picked color back as "#" plus upper-case
        // hex, so a stored name stays a name until the user picks a replacement.
        pList.addParameter("Htm.FgColor", "#BBBBBB");
        pList.addParameter("Htm.BgColor", "#111111");
        pList.addParameter("Htm.ColorLink", "#AAAAAA");
        // Each *Set flag enables its color field and "..." button through updateColorEnables; this
        // panel never clears the color text when a flag is turned off, so the text returns
        // unchanged when the flag is set again.
        pList.addParameter("Htm.PaddingColorSet", Boolean.TRUE);
        pList.addParameter("Htm.PaddingColor", "black");
        pList.addParameter("Htm.BorderColorSet", Boolean.TRUE);
        pList.addParameter("Htm.BorderColor", "white");
        pList.addParameter("Htm.SlideBorderColorSet", Boolean.TRUE);
        pList.addParameter("Htm.SlideBorderColor", "#AAAAAA");
        pList.addParameter("Htm.MonochromeToneSet", Boolean.FALSE);
        pList.addParameter("Htm.MonochromeTone", "#C4B71F");
        pList.addParameter("Htm.WriteXmlHeader", Boolean.FALSE);
        // Htm.BgColorType, bound to bgTypeGroup, picks one of color, built-in texture or external
        // image. updateBackgroundEnables enables only the control matching the selected radio,
        // while all three values keep their defaults here.
        pList.addParameter("Htm.BgTextureInt", "wallBricked1");
        pList.addParameter("Htm.BgTextureExt", "../general/bg.jpg");
        pList.addParameter("Htm.BasicHtmlPage", "index.html");
        // Sorting level
        pList.addParameter("Htm.SortLevel.1", FileTableModel.defaultColumnName(0));
        // Levels 2 and 3 both default to whatever defaultColumnName returns for index 11, and
        // level 1 to index 0, all ascending. The three sort combos list
        // FileTableModel.COLUMN_NAMES, and the stored value is taken from that same class.
        pList.addParameter("Htm.SortLevel.2", FileTableModel.defaultColumnName(11));
        pList.addParameter("Htm.SortLevel.3", FileTableModel.defaultColumnName(11));
        pList.addParameter("Htm.SortDesc.1", Boolean.FALSE);
        pList.addParameter("Htm.SortDesc.2", Boolean.FALSE);
        pList.addParameter("Htm.SortDesc.3", Boolean.FALSE);

        // Integer bound to navigStyleGroup. updateNavigationEnables then enables the image-group
        // combo only under Image Style and the directory field only under Link to Dir; Button
        // Style enables neither.
        pList.addParameter("Htm.NavigStyle", DialogUtil.INT_ONE);
        pList.addParameter("Htm.NavigImgGroup", "Red4Dark");
        pList.addParameter("Htm.NavigImgLink", "../general");

        // For SlideShow
        pList.addParameter("Htm.SlideShow", Boolean.TRUE);
        pList.addParameter("Htm.ShowIcon", "photoM");
        pList.addParameter("Htm.ShowTimeInterval", new Integer(3500));
        pList.addParameter("Htm.ShowSlideOrder", Boolean.TRUE);
        pList.addParameter("Htm.TransEnabled", Boolean.TRUE);
        pList.addParameter("Htm.TransType", TRAN_TYPE_DEFAULT);
        pList.addParameter("Htm.TransTime", new Integer(800));
        pList.addParameter("Htm.SlideDescr", "&bsh.getSShowText();");
        pList.addParameter("Htm.ShowFinalIcon", "railway-01");
        pList.addParameter("Htm.ShowFinalDescr", Boolean.TRUE);

        // Standard templates
        HtmlTemplate template = HtmlTemplate.getInstance();
        // HtmlTemplate.getInstance() with no name supplies the default script and template texts
        // stored here. copyToUserTemplate, by contrast, asks getInstance for the template named in
        // the combo.
        pList.addParameter("SyS.BshScript", BshScript.defaultScript());
        pList.addParameter("SyS.TemplateDetail", template.getTemplateItem("SyS.TemplateDetail"));
        pList.addParameter("SyS.TemplateIndex", template.getTemplateItem("SyS.TemplateIndex"));
        pList.addParameter("SyS.TemplateIntro", template.getTemplateItem("SyS.TemplateIntro"));
        pList.addParameter("SyS.TemplateShow", template.getTemplateItem("SyS.TemplateShow"));
        pList.addParameter("SyS.TemplateStart", template.getTemplateItem("SyS.TemplateStart"));
        pList.addParameter("SyS.TemplateCss", template.getTemplateItem("SyS.TemplateCss"));
    }

    //##################################################################
    public ParametersPanel(AppContext host, ParamList parameters) {
        // Only stores the two references. No Swing child exists and the binder stays null until
        // init is called, so init must run before the panel is shown or any method that reaches
        // the binder is used.
        this.host = host;
        this.parameters = parameters;
    }

    //##################################################################
    public void init() {
        // Makes init idempotent: a second call returns before anything is built or bound again, so
        // the controls and their listeners are never doubled.
        if (initialized) return;
        // The wait cursor stays on for the whole build and binding; it is switched back just
        // before initialized becomes true.
        host.showWaitCursor();

        // Renderers, verifier and button size are prepared first because buildComponents reads
        // itemRenderer, textRenderer, verifier and buttonSize while it configures controls.
        // Created after the build, those controls would have received null values.
        itemRenderer = new IconComboRenderer(host);
        textRenderer = new IconComboRenderer(host, host.getResources(), "t.");

        verifier = new SpinnerRangeVerifier();
        buttonSize = new Dimension(30, 20);

        // Creates and places the controls of all six tabs and attaches the shared EventHandler;
        // every control this method touches exists once it returns.
        buildComponents();

        // Clearing the field does not change the sizes already given to the small buttons during
        // the build; it only marks the value as no longer needed.
        buttonSize = null;

        // Runs after buildComponents, so the LocaleCellRenderer set here replaces the textRenderer
        // the language combo received during the build.
        initLanguageCombo();

        // The cast works only because buildComponents stored a RowTable in bshEditor; the ruler
        // built from it is shown as the row header of the script scroll pane.
        RowNumberRuler rules = new RowNumberRuler(1, (RowTable)bshEditor);
        bshScroll.setRowHeaderView(rules);

        // Sharing one button model keeps the header check box and the slide show check box in the
        // same state. Only slideShowEnabled is bound to Htm.SlideShow; createSlideShow is the one
        // that carries the listener refreshing the slide show enables.
        createSlideShow.setModel(slideShowEnabled.getModel());

        // The sign mark items are available only when the setting is enabled
        boolean isRandom = parameters.getBoolean(SettingsInitializer.randomKey);

        // With the random key false the six sign-mark controls are disabled here. None of the
        // update methods called later from initValues or from events touches them, so they stay
        // disabled for the life of the panel.
        if (!isRandom) {
            Component[] items = new Component[] {
                textMarkField,
                pictureTextColorField,
                shadowColorField,
                textSizeSpinner,
                pictureTextColorButton,
                shadowColorButton
            };
            // Walks the array from its last element down; the order has no effect, since each
            // control is simply disabled.
            for (int i=items.length-1; i>=0; i--) {
                items[i].setEnabled(false);
            }
        }

        //- Set combo box with button icons
        SymbolResources symbols = new SymbolResources(host);
        // The names list is used both as the combo items and to load the icons given to the
        // renderer, so each item has a matching icon. The renderer uses the "Img." prefix.
        IconComboRenderer renderer = new IconComboRenderer(host, host.getResources(), "Img.");
        String[] names = symbols.listButtonNames();
        renderer.setIcons(symbols.loadButtonIcons(names));
        navigImageGroupCombo.setModel(new DefaultComboBoxModel<>(names));
        navigImageGroupCombo.setRenderer(renderer);
        renderer.attachTo(navigImageGroupCombo);

        //- Set combo with start show buttons
        renderer = new IconComboRenderer(host, host.getResources(), "Img.Show.");
        // The renderer variable is reused with the "Img.Show." prefix for the show-icon combo; the
        // earlier renderer object stays set on the navigation combo.
        names = symbols.listShowNames();
        renderer.setIcons(symbols.loadShowImages(names));
        showIconCombo.setModel(new DefaultComboBoxModel<>(names));
        showIconCombo.setRenderer(renderer);
        renderer.attachTo(showIconCombo);

        //- Set combo box with transition list
        ComboBoxModel model = getSlideShowTransitionModel();
        // The seventeen transition names come from getSlideShowTransitionModel. The "Tran."
        // renderer set next replaces the textRenderer from buildComponents and, unlike the icon
        // combos, gets no setIcons or attachTo call.
        transitionCombo.setModel(model);
        renderer = new IconComboRenderer(host, host.getResources(), "Tran.");
        transitionCombo.setRenderer(renderer);

        // Replaces the itemRenderer the template combo got in buildComponents; its items were
        // already filled there from getTemplates.
        IconComboRenderer templateRenderer = new IconComboRenderer(host, host.getResources(), "Templ.");
        templateCombo.setRenderer(templateRenderer);

        //- Set combo with background textures
        IconComboRenderer bgRenderer = new ImageComboRenderer(DialogUtil.loadPictureIconSafe("emptycb.gif", PPSee.class), host, host.getResources(), "Bg.");
        names = symbols.listBackgroundNames();
        bgRenderer.setIcons(symbols.loadBackgroundIcons(names));
        backgroundTextureCombo.setModel(new DefaultComboBoxModel<>(names));
        backgroundTextureCombo.setRenderer(bgRenderer);
        bgRenderer.attachTo(backgroundTextureCombo);

        //- Set combo with the final descriptions
        IconComboRenderer finalRenderer = new ImageComboRenderer(DialogUtil.loadPictureIcon("emptyFin.gif", PPSee.class), host, host.getResources(), "Img.").build();
        names = symbols.listEndNames();
        finalRenderer.setIcons(symbols.loadEndImages(names));
        finalIconCombo.setModel(new DefaultComboBoxModel<>(names));
        finalIconCombo.setRenderer(finalRenderer);
        finalRenderer.attachTo(finalIconCombo);

        // Binding follows the combo setup above, so each combo already holds its items when its
        // key is bound, and it precedes initValues, which switches the binder on.
        initLinker();
        initValues();

        // Reads the random key a second time, now after the binder is active. footerTextField is
        // enabled exactly when the key is true, and none of the update methods touches that field
        // afterwards.
        boolean isRandomC = parameters.getBoolean(SettingsInitializer.randomKey);
        footerTextField.setEnabled(isRandomC);

        // The panel registers itself with the resource object only once all its controls exist and
        // are bound.
        host.getResources().register(this);

        host.showDefaultCursor();
        // Has to be set before the next call, because updateTemplateIcons does nothing while
        // initialized is false; that call then sets the editor tab icon, the preview image and the
        // editor's enable state for the template now selected in the combo.
        initialized = true;
        this.updateTemplateIcons(null);

    }


    //##################################################################
    private void initLanguageCombo() {
        languageCombo.setRenderer(new LocaleCellRenderer(host));
        // The cast holds because the combo was built with the no-argument JComboBox constructor,
        // whose model is a DefaultComboBoxModel. The stored Htm.Language value goes in at index 0,
        // so the combo can show it whether or not PPSee.LOCALES contains it; if it does, that
        // locale is listed twice. Example: with three LOCALES the combo holds four items.
        DefaultComboBoxModel model = (DefaultComboBoxModel)languageCombo.getModel();
        model.addElement(parameters.getValue("Htm.Language"));
        for (int i=0; i<PPSee.LOCALES.length; i++) {
            model.addElement(PPSee.LOCALES[i]);
        }
    }

    //##################################################################
    /** Return containers linked with by current component */
    public Container[] getComplementaryContainers() {
        // Before initLinker has created the binder there is nothing to report, so an empty array
        // is returned instead of failing on a null binder.
        return (linker != null)? new Container[] {linker.getContainer()}: new Container[0];
    }

    //##################################################################
    public void addLink(String key, JComponent component) throws LocalizedException {
        // Forwards to the binder and lets its LocalizedException reach the caller. In initLinker
        // the surrounding catch then stops at the first bind that fails, so later keys in that
        // block stay unbound.
        linker.bind(key, component);
    }

    //##################################################################
    public SettingsBinder getLinker() {
        return linker;
    }

    //##################################################################
    public void addLink(String key, JSpinner component, JSpinner component2) throws LocalizedException {
        // Form used for Dimension values. In every call from initLinker the first spinner is the
        // width spinner and the second the height spinner, so a new size key should keep that
        // order.
        linker.bind(key, component, component2);
    }

    //##################################################################
    /** Binds the parameters to the components */
    public void initLinker() {
        // Each call creates a fresh binder for the same list and replaces the field. The panel
        // passes itself, and it implements GuiRefreshListener, whose
        // refreshGuiAfterLinkerModification repaints every color swatch.
        linker = new SettingsBinder(parameters, 64, host, this);
        // One try block covers all bindings: the first bind that throws skips every later one, the
        // failure is only logged, and init then carries on with a partly bound panel.
        try {
            // General
            addLink("Htm.Template", templateCombo);
            // - Header
            addLink("Htm.TitleColor", titleColorField);
            addLink("Htm.HeaderLogo", headerLogoCheck);
            addLink("Htm.HeaderLogoURL", headerLogoUrlField);
            addLink("Htm.HeaderLogoSize", headerLogoWidthSpinner, headerLogoHeightSpinner);
            addLink("Htm.HeaderLogoResize", headerLogoResizeCombo);

            addLink("Htm.Link2Exit", showLinkToExitCheck);
            addLink("Htm.Link2ExitUrl", exitUrlField);
            addLink("Htm.HeaderAuthor", showAuthorCheck);
            addLink("Htm.HeaderDate", showDateCheck);
            addLink("Htm.HeaderDateFormat", headerDateFormatField);
            addLink("Htm.HeaderDescription", showHeaderDescCheck);
            addLink("Htm.Separator1", showSeparatorHeader);
            addLink("Htm.Separator2", showSeparatorFooter);
            // - Thumbnails
            addLink("Htm.CountThumbsOfPage", thumbCountSpinner);
            addLink("Htm.CountThumbsOfPageIsRec", recommendationCheck);
            addLink("Htm.ThumbSize", thumbWidthSpinner, thumbHeightSpinner);
            addLink("Htm.ThumbResize", thumbResizeCombo);
            addLink("Htm.ThumbResizeS", thumbCanBeLesser);
            addLink("Htm.ThumbDescription", thumbDescriptionShow);
            addLink("Htm.ThumbTootip", thumbTooltipShow);
            addLink("Htm.ThumbTootipTxt", thumbTooltipTextField);
            // - Footer
            addLink("Htm.FooterText", footerTextField);

            // Detail
            addLink("Htm.PictSize", pictureWidthSpinner, pictureHeightSpinner);
            addLink("Htm.PictResize", pictureResizeCombo);
            addLink("Htm.PictResizeS", pictureCanBeLesser);
            addLink("Htm.DetailTootip", detailTooltipShow);
            addLink("Htm.DetailTootipTxt", detailTooltipTextField);
            addLink("Htm.LinkToOriginal", linkToOriginalPicture);
            addLink("Htm.CopyOriginalPictures", copyOriginalPicture);
            // Bound whatever the random key says; init only disables these controls and never
            // skips the binding.
            addLink("Htm.SignMark", textMarkField);
            addLink("Htm.SignMarkColorFg", pictureTextColorField);
            addLink("Htm.SignMarkColorBg", shadowColorField);
            addLink("Htm.SignMarkSize", textSizeSpinner);

            // Detail EXIF
            addLink("Htm.EFileName", fileNameShow);
            addLink("Htm.EAuthor", generalAuthorShow);
            addLink("Htm.EAuthorDiff", differentAuthorShow);
            // Htm.EUserTitle drives the box labelled User Description, and Htm.EUserDescription on
            // the next line drives the one labelled More Details.
            addLink("Htm.EUserTitle", userDescriptionShow);
            addLink("Htm.EUserDescription", moreDetailsShow);
            addLink("Htm.EDetailDescr", descriptionField);
            addLink("Htm.EDateOriginal", dateOriginalShow);
            addLink("Htm.EDateFormat", dateFormatField);
            addLink("Htm.EExposureTime", exposureTimeShow);
            addLink("Htm.EApeture", apertureShow);
            addLink("Htm.EIso", isoShow);
            addLink("Htm.EOrigPictSize", originalSizeShow);
            addLink("Htm.ESourcePictSize", sourceSizeShow);
            addLink("Htm.ECameraMake", cameraMakeShow);
            addLink("Htm.ECameraModel", cameraModelShow);
            addLink("Htm.EFirmwareVersion", firmwareVersionShow);
            addLink("Htm.EImageNumber", imageNumberShow);
            addLink("Htm.EOwnerName", ownerNameShow);
            addLink("Htm.ECompressionT", compressionTypeShow);
            addLink("Htm.EMeteringMode", meteringModeShow);
            addLink("Htm.EVersion", exifVersionShow);

            // Other
            addLink("Htm.Language", languageCombo);
            addLink("Htm.JpgCompress", jpgCompressSpinner);

            // Pictures
            addLink("Htm.ImgHqResampling", slowResample);
            addLink("Htm.ImgSharpenD", sharpenPictureSpinner);
            addLink("Htm.ImgSharpenT", sharpenThumbSpinner);
            addLink("Htm.DetailImgBW", pictureBlackAndWhite);
            addLink("Htm.ThumbImgBW", thumbBlackAndWhite);

            // Colors
            linker.bind("Htm.BgColorType", bgTypeGroup);

            addLink("Htm.FgColor", textColorField);
            addLink("Htm.BgColor", backgroundColorField);
            addLink("Htm.ColorLink", htmlLinkField);
            addLink("Htm.PaddingColorSet", paddingColorSet);
            addLink("Htm.PaddingColor", paddingColorField);
            addLink("Htm.BorderColorSet", borderColorSet);
            addLink("Htm.BorderColor", borderColorField);
            addLink("Htm.SlideBorderColor", slideBorderColorField);
            addLink("Htm.SlideBorderColorSet", slideBorderColorSet);
            addLink("Htm.MonochromeTone", monochromeToneField);
            addLink("Htm.MonochromeToneSet", monochromeToneSet);

            addLink("Htm.BgTextureInt", backgroundTextureCombo);
            addLink("Htm.BgTextureExt", backgroundTextureExtField);

            // Misc
            addLink("Htm.BasicHtmlPage", basicHtmlPageField);
            addLink("Htm.SortLevel.1", sortLevel1Combo);
            addLink("Htm.SortLevel.2", sortLevel2Combo);
            addLink("Htm.SortLevel.3", sortLevel3Combo);
            addLink("Htm.SortDesc.1", sortDescending1);
            addLink("Htm.SortDesc.2", sortDescending2);
            addLink("Htm.SortDesc.3", sortDescending3);

            // The two style keys are bound with linker.bind directly because a ButtonGroup is not
            // a JComponent, so neither addLink overload accepts it; Htm.BgColorType above is bound
            // the same way.
            linker.bind("Htm.NavigStyle", navigStyleGroup);
            addLink("Htm.NavigImgGroup", navigImageGroupCombo);
            addLink("Htm.NavigImgLink", linkDirField);

            // Slide show
            addLink("Htm.SlideShow", slideShowEnabled);
            addLink("Htm.ShowIcon", showIconCombo);
            addLink("Htm.ShowTimeInterval", slideIntervalSpinner);
            addLink("Htm.ShowSlideOrder", showSlideOrder);
            addLink("Htm.TransEnabled", enableTransitions);
            addLink("Htm.TransType", transitionCombo);
            addLink("Htm.TransTime", transitionIntervalSpinner);
            addLink("Htm.SlideDescr", slideDescriptionField);
            addLink("Htm.ShowFinalIcon", finalIconCombo);
            addLink("Htm.ShowFinalDescr", finalDescriptionShow);

            // Templates: Editor tab
            addLink("SyS.BshScript", bshEditor);
            ((TemplateEditPanel)templateEditor).registerLinks();

        } catch (Throwable e) {
            // Catches Throwable rather than only LocalizedException, so a ClassCastException from
            // the template editor cast or any other runtime failure is logged in the same way; the
            // linker field keeps the binder even when binding stopped early.
            host.logError("Link Creating Bug", e);
        }
    }
    //##################################################################
    public void initValues() {
        // Switches the binder on first, so the enable updates that follow read the controls in
        // whatever state they hold after activation. Each update is called with a null event,
        // which it does not use.
        linker.setActive(true);

        // Each update sets enable or visibility from a check box or radio; together they bring the
        // dependent controls in line once, in the same way the EventHandler does later on each
        // click.
        updateExitUrlEnables(null);
        updateHeaderLogoEnables(null);
        updateSeparatorVisibility(null);
        updateBackgroundEnables(null);
        updateNavigationEnables(null);
        updateSlideShowEnables(null);
        updateTooltipEnables(null);
        updateColorEnables(null);

        //----- Color labels update -----
        showAllColors();

    }
    //##################################################################
    /** After editation can save these values to parameter list */
    public ParamList getValues() {
        // Before init the binder does not exist, hence the guard. After init the binder is
        // switched off on every call and the list given to the constructor is returned; in this
        // panel only initValues switches it back on.
        if (initialized) linker.setActive(false);
        return parameters;
    }

    /**
     * Open new dialog for selecting a color.
     */
    public void selectColorFromDialog(final JTextField htmText) {
        // The field's current text seeds the chooser; if parseColor rejects that text, the chooser
        // starts at gray instead of failing.
        Color initColor;
        try {
            initColor = DialogUtil.parseColor(htmText.getText());
        } catch (Throwable e) {
            initColor = Color.GRAY;
        }
        // A second try covers the dialog and the conversion; a failure there is logged without a
        // title, and the swatches are refreshed afterwards in every case.
        try {
            Color selectedColor = JColorChooser.showDialog(
                this,
                host.getResources().getString("Msg.SelectColor"),
                initColor
            );
            // showDialog returns null when the user cancels, and then the field keeps its text.
            // Otherwise the color becomes "#" plus DialogUtil.toHex, upper-cased with the English
            // locale so the result does not depend on the user's locale; if toHex gave "ff8000",
            // the field would then read "#FF8000".
            if (selectedColor != null) {
                String htmCode = convColor2Html(selectedColor).toUpperCase(Locale.ENGLISH);
                htmText.setText(htmCode);
            }
        } catch (Throwable e) {
            host.logError(null, e);
        }
        // Runs after a pick, a cancel or an error alike, so all ten swatches match their field
        // texts; the field itself changed only when a color was picked.
        showAllColors();
    }

    /**
     * Convert a color to a HTML format.
     */
    public static String convColor2Html(Color color) {
        // Adds only the "#" prefix; selectColorFromDialog upper-cases the result itself, so any
        // other caller gets whatever letter case toHex produces.
        return "#" + DialogUtil.toHex(color);
    }

    /**
     * Convert a HTML format to a color.
     * @param colorKey Key of the color in state HTM
     * @param list List which has a color
     * @return A color value or GRAY when the color is invalid
     */
    public static Color convHtml2Color(String colorKey, ParamList list) {
        // colorKey is a key into list, not a color text. If getString fails,
        // the raw value is tried as a String. If that fails too, including when it is not a
        // String, the result is gray rather than an exception.
        Color colorTemp;
        try {
            colorTemp = DialogUtil.parseColor(list.getString(colorKey));
        } catch (Throwable e2) {
            try {
                colorTemp = DialogUtil.parseColor((String)list.getValue(colorKey));
            } catch (Throwable e3) {
                colorTemp = Color.GRAY;
            }
        }
        return colorTemp;
    }

    /** Show all panels with colors */
    public void showAllColors() {
//----- Text and background color -----
        showColor(textColorField,       textColorSwatch);
        // Each field is paired with its own swatch, ten pairs in all; a new color field needs its
        // own line here, or its swatch is never updated. This refresh runs after a color pick,
        // when focus leaves any color field, and from refreshGuiAfterLinkerModification.
        showColor(backgroundColorField, backgroundColorSwatch);
//----- Title color -----
        showColor(titleColorField, titleColorSwatch);
//----- Link color -----
        showColor(htmlLinkField, htmlLinkSwatch);

//----- Detail Padding color -----
        showColor(paddingColorField, paddingColorSwatch);
//----- Detail Border color -----
        showColor(borderColorField, borderColorSwatch);
//----- Slide Border color -----
        showColor(slideBorderColorField, slideBorderColorSwatch);

//----- Monochrome tone -----
        showColor(monochromeToneField, monochromeToneSwatch);

//----- Foreground text color -----
        showColor(pictureTextColorField, pictureTextColorSwatch);
//----- Shadow color -----
        showColor(shadowColorField, shadowColorSwatch);
    }

    /**
     * Display a color on the panel
     * @param htmText Color Name in HTM
     * @param statText A status panel
     */
    public void showColor(final JTextField htmText, final JPanel statText) {
        Color color;
        try {
            // If parsing throws, setBackground is skipped and color stays null, so the swatch is
            // hidden; a color that parses both paints the swatch and shows it. The swatch
            // reappears on the next refresh once the text parses.
            color = DialogUtil.parseColor(htmText.getText());
            statText.setBackground(color);
        } catch (Throwable e) {
            // an invalid color hides the panel
            color = null;
        }
        statText.setVisible(color != null);
    }

    /**
     * Read and clear: the first call after a sort control fired returns true and resets the flag,
     * so a second call with no new sort event in between returns false.
     */
    public boolean isSortChange() {
        boolean retValue = sortChanged;
        sortChanged = false;
        return retValue;
    }

    /**
     * This is a source of combo box with values defining a transition in a slide show.
     */
    public ComboBoxModel getSlideShowTransitionModel() {
        // Seventeen names in display order. The "Random" entry equals TRAN_TYPE_DEFAULT and
        // TRAN_TYPE_FORBID comes last. A new model is built on each call, so the combo in init
        // does not share its model with any other caller.
        String[] values = new String[] {
            "Barn",
            "Blinds",
            "Fade",
            "GrdWipe",
            "CheckerB",
            "Iris",
            "Pixel",
            "RdlWipe",
            "RDissolve",
            "Slide",
            "Spiral",
            "Stretch",
            "Strips",
            "Wheel",
            "Wheel2",
            "Random",
            TRAN_TYPE_FORBID
        };
        return new DefaultComboBoxModel<>(values);
    }

    /** Set an implicit language type */
    public void setLocale(Locale locale) {
        // The panel's own locale is set first, then passed to the binder if initLinker has created
        // it. Before that only the panel's locale changes, and a binder created later does not
        // receive the value from this method.
        super.setLocale(locale);
        if (this.linker != null) {
            this.linker.setLocale(locale);
        }
    }

    //##################################################################
    /** Vytvari jednotlive komponenty */
    private void buildComponents() {
        // All controls are created first and then configured and placed tab by tab; every listener
        // added below is the single EventHandler, which picks its action by comparing the event
        // source with these fields.
        bgTypeGroup = new ButtonGroup();
        navigStyleGroup = new ButtonGroup();
        mainTabs = new JTabbedPane();
        templateTabPanel = new JPanel();
        templatePanel = new JPanel();
        templateLabel = new JLabel();
        templateCombo = new JComboBox<>();
        templateInfoPanel = new JPanel();
        templatePreviewPanel = new JPanel();
        templatePreview = new JLabel();
        templateSpacer1 = new JPanel();
        templateSpacer2 = new JPanel();
        copyToUserTemplateButton = new JButton();
        thumbnailScroll = new JScrollPane();
        thumbnailTabPanel = new JPanel();
        headerPanel = new JPanel();
        headerFieldsPanel = new JPanel();
        titleColorLabel = new JLabel();
        titleColorField = new JTextField();
        titleColorSwatch = new ColorSwatch();
        pickTitleColorButton = new JButton();
        headerLogoCheck = new JCheckBox();
        headerLogoUrlField = new ValidatedTextField();
        logoSizePanel = new JPanel();
        // Logo width spinner: 10 to 800 in steps of 5, and the height spinner two lines down uses
        // the same range; the Htm.HeaderLogoSize default of 100 x 80 lies inside both.
        headerLogoWidthSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, new Integer(800), DialogUtil.INT_FIVE, host);
        xLabel1 = new JLabel();
        headerLogoHeightSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, new Integer(800), DialogUtil.INT_FIVE, host);
        sizeHintLabel1 = new JLabel();
        logoSizeLabel = new JLabel();
        headerLogoResizeCombo = new JComboBox<>();
        showLinkToExitCheck = new JCheckBox();
        exitUrlField = new ValidatedTextField();
        headerResizeLabel = new JLabel();
        showAuthorCheck = new JCheckBox();
        headerDatePanel = new JPanel();
        showDateCheck = new JCheckBox();
        headerDateFormatField = new JTextField();
        headerDateButton = new JButton();
        showHeaderDescCheck = new JCheckBox();
        slideShowEnabled = new JCheckBox();
        separatorHeaderPanel = new JPanel();
        showSeparatorHeader = new JCheckBox();
        separatorHeaderLine = new JSeparator();
        separatorHeaderSpacer = new JPanel();
        headerSpacerRight = new JPanel();
        headerSpacerLeft = new JPanel();
        thumbPanel = new JPanel();
        thumbCountPanel = new JPanel();
        unlimitedButton = new JButton();
        recommendationCheck = new JCheckBox();
        // Minimum 0 and a null maximum, so the count has no upper limit here; 0 is the value the
        // Unlimited button writes, and the Htm.CountThumbsOfPage default of 24 lies above the
        // minimum.
        thumbCountSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_ZERO, null, DialogUtil.INT_ONE, host);
        // Thumbnail width and height share the range 10 to 800 with step 5; the 140 x 110 default
        // fits.
        thumbWidthSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, new Integer(800), DialogUtil.INT_FIVE, host);
        thumbHeightSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, new Integer(800), DialogUtil.INT_FIVE, host);
        thumbCountLabel = new JLabel();
        thumbSizeLabel = new JLabel();
        xLabel2 = new JLabel();
        sizeHintLabel2 = new JLabel();
        thumbSpacerLeft = new JPanel();
        thumbSpacerRight = new JPanel();
        thumbResizeLabel = new JLabel();
        thumbResizeCombo = new JComboBox<>();
        sharpenThumbPanel = new JPanel();
        // Sharpen spinners run from -100 to 100 in steps of 1, so negative values are accepted;
        // both sharpen defaults are 0, in the middle of the range.
        sharpenThumbSpinner = DialogUtil.createNumberSpinner(new Integer(-100), new Integer(100), DialogUtil.INT_ONE, host);
        sharpenThumbButton = new JButton();
        thumbBlackAndWhite = new JCheckBox();
        thumbCanBeLesser = new JCheckBox();
        thumbTooltipPanel = new JPanel();
        thumbTooltipShow = new JCheckBox();
        thumbTooltipTextField = new ValidatedTextField();
        thumbDescriptionShow = new JCheckBox();
        sharpenThumbLabel = new JLabel();
        footerPanel = new JPanel();
        footerTextField = new ValidatedTextField();
        separatorFooterPanel = new JPanel();
        showSeparatorFooter = new JCheckBox();
        separatorFooterLine = new JSeparator();
        separatorFooterSpacer = new JPanel();
        footerTextLabel = new JLabel();
        footerSpacerLeft = new JPanel();
        footerSpacerRight = new JPanel();
        detailTabPanel = new JPanel();
        picturePanel = new JPanel();
        pictureSizeLabel = new JLabel();
        heightLabel = new JLabel();
        // Detail picture spinners allow 10 to 1200 in steps of 10, a wider range than the
        // thumbnail's 800; the 770 x 550 default fits.
        pictureWidthSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, new Integer(1200), DialogUtil.INT_TEN, host);
        pictureHeightSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, new Integer(1200), DialogUtil.INT_TEN, host);
        widthLabel = new JLabel();
        pictureResizeLabel = new JLabel();
        pictureResizeCombo = new JComboBox<>();
        pictureCanBeLesser = new JCheckBox();
        sharpenPicturePanel = new JPanel();
        sharpenPictureSpinner = DialogUtil.createNumberSpinner(new Integer(-100), new Integer(100), DialogUtil.INT_ONE, host);
        sharpenPictureButton = new JButton();
        detailTooltipShow = new JCheckBox();
        detailTooltipTextField = new ValidatedTextField();
        sharpenPictureLabel = new JLabel();
        copyOriginalPicture = new JCheckBox();
        linkToOriginalPicture = new JCheckBox();
        signMarkSeparator = new JSeparator();
        textMarkLabel = new JLabel();
        textMarkField = new ValidatedTextField();
        pictureTextColorLabel = new JLabel();
        pictureTextColorField = new ValidatedTextField();
        pictureTextColorSwatch = new ColorSwatch();
        pictureTextColorButton = new JButton();
        shadowColorLabel = new JLabel();
        shadowColorField = new ValidatedTextField();
        shadowColorSwatch = new ColorSwatch();
        shadowColorButton = new JButton();
        textSizeLabel = new JLabel();
        // Sign text size runs from 10 to 300 in steps of 1; the Htm.SignMarkSize default is 20.
        textSizeSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, new Integer(300), DialogUtil.INT_ONE, host);
        pictureBlackAndWhite = new JCheckBox();
        exifPanel = new JPanel();
        exifScroll = new JScrollPane();
        exifListPanel = new JPanel();
        userDescriptionShow = new JCheckBox();
        fileNameShow = new JCheckBox();
        moreDetailsShow = new JCheckBox();
        descriptionPanel = new JPanel();
        descriptionLabel = new JLabel();
        descriptionField = new ValidatedTextField();
        authorPanel = new JPanel();
        generalAuthorShow = new JCheckBox();
        differentAuthorShow = new JCheckBox();
        authorSpacer = new JPanel();
        dateOriginalShow = new JCheckBox();
        dateFormatLabel = new JLabel();
        dateFormatField = new ValidatedTextField();
        dateFormatButton = new JButton();
        exposureTimeShow = new JCheckBox();
        apertureShow = new JCheckBox();
        isoShow = new JCheckBox();
        originalSizeShow = new JCheckBox();
        sourceSizeShow = new JCheckBox();
        cameraMakeShow = new JCheckBox();
        cameraModelShow = new JCheckBox();
        firmwareVersionShow = new JCheckBox();
        imageNumberShow = new JCheckBox();
        ownerNameShow = new JCheckBox();
        compressionTypeShow = new JCheckBox();
        meteringModeShow = new JCheckBox();
        exifVersionShow = new JCheckBox();
        exifSpacerTop = new JPanel();
        exifSpacerRight = new JPanel();
        exifSpacerBottom = new JPanel();
        generalTabPanel = new JPanel();
        generalMainPanel = new JPanel();
        leftGeneralPanel = new JPanel();
        commonPanel = new JPanel();
        jpgCompressLabel = new JLabel();
        // JPG ratio runs from 10 to 100 in steps of 1; the Htm.JpgCompress default of 80 fits.
        jpgCompressSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, new Integer(100), DialogUtil.INT_ONE, host);
        qualityResamplingLabel = new JLabel();
        slowResample = new JCheckBox();
        textColorLabel = new JLabel();
        textColorField = new JTextField();
        textColorSwatch = new ColorSwatch();
        pickTextColorButton = new JButton();
        htmlLinkLabel = new JLabel();
        htmlLinkField = new JTextField();
        htmlLinkSwatch = new ColorSwatch();
        pickLinkColorButton = new JButton();
        commonSpacerLeft = new JPanel();
        commonSpacerRight = new JPanel();
        borderColorSet = new JCheckBox();
        borderColorField = new JTextField();
        borderColorSwatch = new ColorSwatch();
        pickBorderColorButton = new JButton();
        paddingColorSet = new JCheckBox();
        paddingColorField = new JTextField();
        paddingColorSwatch = new ColorSwatch();
        pickPaddingColorButton = new JButton();
        slideBorderColorSet = new JCheckBox();
        slideBorderColorField = new JTextField();
        slideBorderColorSwatch = new ColorSwatch();
        pickSlideBorderColorButton = new JButton();
        monochromeToneSet = new JCheckBox();
        monochromeToneField = new JTextField();
        monochromeToneSwatch = new ColorSwatch();
        this.monochromeToneButton = new JButton();
        backgroundPanel = new JPanel();
        backgroundColorLabel = new JLabel();
        colorRadio = new JRadioButton();
        backgroundColorField = new JTextField();
        pickBackgroundColorButton = new JButton();
        textureRadio = new JRadioButton();
        backgroundColorSwatch = new ColorSwatch();
        backgroundTextureCombo = new JComboBox<>();
        linkImageRadio = new JRadioButton();
        backgroundTextureExtField = new ValidatedTextField();
        basicHtmlPageLabel = new JLabel();
        basicHtmlPageField = new ValidatedTextField();
        languageLabel = new JLabel();
        languageCombo = new JComboBox<>();
        navigPanel = new JPanel();
        buttonStyleRadio = new JRadioButton();
        imageStyleRadio = new JRadioButton();
        navigImageGroupCombo = new JComboBox<>();
        linkDirRadio = new JRadioButton();
        navigSpacerLeft = new JPanel();
        navigSpacerRight = new JPanel();
        linkDirField = new ValidatedTextField();
        rightGeneralPanel = new JPanel();
        sortingPanel = new JPanel();
        sortLevel1Label = new JLabel();
        sortLevel1Combo = new JComboBox<>();
        sortDescending1 = new JCheckBox();
        sortLevel2Label = new JLabel();
        sortLevel2Combo = new JComboBox<>();
        sortDescending2 = new JCheckBox();
        sortLevel3Label = new JLabel();
        sortLevel3Combo = new JComboBox<>();
        sortDescending3 = new JCheckBox();
        slideShowPanel = new JPanel();
        createSlideShow = new JCheckBox();
        showIconCombo = new JComboBox<>();
        showSlideOrder = new JCheckBox();
        slideIntervalLabel = new JLabel();
        // Slide interval runs from 10 to 100000 in steps of 200, shown with an "[ms]" label; the
        // Htm.ShowTimeInterval default of 3500 lies inside.
        slideIntervalSpinner = DialogUtil.createNumberSpinner(new Integer(10), new Integer(100000), new Integer(200), host);
        intervalUnitLabel1 = new JLabel();
        enableTransitions = new JCheckBox();
        transitionTypeLabel = new JLabel();
        transitionCombo = new JComboBox<>();
        transitionIntervalLabel = new JLabel();
        // Transition time runs from 100 to 100000 in steps of 100, also labelled "[ms]"; the
        // Htm.TransTime default of 800 fits.
        transitionIntervalSpinner = DialogUtil.createNumberSpinner(new Integer(100), new Integer(100000), new Integer(100), host);
        intervalUnitLabel2 = new JLabel();
        slideDescriptionLabel = new JLabel();
        slideDescriptionField = new ValidatedTextField();
        finalIconCombo = new JComboBox<>();
        finalIconLabel = new JLabel();
        finalDescriptionShow = new JCheckBox();
        bshTabPanel = new JPanel();
        bshTabs = new JTabbedPane();
        bshPanel = new JPanel();
        bshScroll = new JScrollPane();
        // The editor is a RowTable even though the field is declared as a text area; init relies
        // on that when it casts bshEditor to build the row ruler.
        bshEditor = new RowTable();
        verifyBshButton = new JButton();
        insertPanel = new JPanel();
        imethodButton = new JButton();
        iexifButton = new JButton();
        editorFiller = new JPanel();
        helpButton = new JButton();
        messagesPanel = new JPanel();
        messageScroll = new JScrollPane();
        messageArea = new JTextArea();
        // During the first init the binder does not exist yet when the template editor is created
        // with this panel; it is made later in initLinker, where the editor's registerLinks is
        // also called.
        templateEditor = new TemplateEditPanel(this);
        // One handler instance serves every action and focus listener added below; events from
        // sources it does not name are ignored.
        EventHandler handler = new EventHandler();
        setLayout(new BorderLayout());
        templateTabPanel.setLayout(new GridBagLayout());
        templatePanel.setLayout(new GridBagLayout());
        templatePanel.setMinimumSize(new Dimension(180, 10));
        templateLabel.setText("Template:");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 8;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.insets = new Insets(5, 2, 0, 2);
        templatePanel.add(templateLabel, constraints);
        // The template combo lists getTemplates(); its action events go to updateTemplateIcons,
        // which ignores them until init finishes, so selection changes made during the build and
        // the binding have no visible effect through that path.
        templateCombo.setMaximumRowCount(16);
        templateCombo.setModel(new DefaultComboBoxModel<>(getTemplates()));
        templateCombo.setRenderer(itemRenderer);
        templateCombo.addActionListener(handler);
        GridBagConstraints constraints1 = new GridBagConstraints();
        constraints1.gridx = 2;
        constraints1.gridy = 8;
        constraints1.fill = GridBagConstraints.HORIZONTAL;
        constraints1.anchor = GridBagConstraints.NORTHWEST;
        constraints1.weightx = 1.0;
        constraints1.insets = new Insets(5, 2, 0, 2);
        templatePanel.add(templateCombo, constraints1);
        templateInfoPanel.setLayout(new BorderLayout());
        GridBagConstraints constraints2 = new GridBagConstraints();
        constraints2.gridx = 3;
        constraints2.gridy = 11;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.anchor = GridBagConstraints.WEST;
        constraints2.insets = new Insets(20, 2, 0, 2);
        templatePanel.add(templateInfoPanel, constraints2);
        templatePreviewPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        templatePreview.setHorizontalAlignment(SwingConstants.LEFT);
        // Initial preview image only; updateTemplateIcons replaces it at the end of init with the
        // image for the template that is then selected.
        templatePreview.setIcon(new ImageIcon(getClass().getResource("/cz/ralronex/ppSee/pictures/templates/scroll-top.jpg")));
        templatePreview.setVerticalAlignment(SwingConstants.TOP);
        templatePreview.setMaximumSize(new Dimension(220, 180));
        templatePreview.setPreferredSize(new Dimension(205, 160));
        templatePreview.setHorizontalTextPosition(SwingConstants.CENTER);
        templatePreviewPanel.add(templatePreview);
        GridBagConstraints constraints3 = new GridBagConstraints();
        constraints3.gridx = 3;
        constraints3.gridy = 8;
        constraints3.gridheight = 2;
        constraints3.anchor = GridBagConstraints.NORTHWEST;
        constraints3.insets = new Insets(5, 10, 0, 2);
        templatePanel.add(templatePreviewPanel, constraints3);
        GridBagConstraints constraints4 = new GridBagConstraints();
        constraints4.gridx = 1;
        constraints4.gridy = 2;
        constraints4.fill = GridBagConstraints.BOTH;
        constraints4.anchor = GridBagConstraints.NORTH;
        constraints4.weightx = 1.0;
        constraints4.weighty = 1.0;
        constraints4.insets = new Insets(40, 1, 1, 1);
        templateTabPanel.add(templatePanel, constraints4);
        GridBagConstraints constraints5 = new GridBagConstraints();
        constraints5.gridx = 0;
        constraints5.gridy = 1;
        constraints5.weightx = 1.0;
        constraints5.weighty = 1.0;
        templateTabPanel.add(templateSpacer1, constraints5);
        GridBagConstraints constraints6 = new GridBagConstraints();
        constraints6.gridx = 2;
        constraints6.gridy = 4;
        constraints6.weightx = 1.0;
        constraints6.weighty = 1.0;
        templateTabPanel.add(templateSpacer2, constraints6);
        // Copies the selected built-in template into the USER one through copyToUserTemplate;
        // updateTemplateIcons keeps this button disabled while USER itself is selected.
        copyToUserTemplateButton.setText("Copy to User Template");
        copyToUserTemplateButton.addActionListener(handler);
        GridBagConstraints constraints7 = new GridBagConstraints();
        constraints7.gridx = 1;
        constraints7.gridy = 5;
        constraints7.gridwidth = 2;
        constraints7.anchor = GridBagConstraints.SOUTHEAST;
        constraints7.insets = new Insets(2, 2, 20, 20);
        templateTabPanel.add(copyToUserTemplateButton, constraints7);
        // Tabs are added in this order: Templates, Thumbnails, Detail, General, Bsh Editor, Templ
        // Editor. updateTemplateIcons finds the editor tab by its component, not by position, so
        // reordering tabs does not break it.
        mainTabs.addTab("Templates", DialogUtil.loadPictureIconSafe("parSel.gif", PPSee.class), templateTabPanel);
        thumbnailScroll.setBorder(null);
        thumbnailTabPanel.setLayout(new GridBagLayout());
        thumbnailTabPanel.setBorder(new EmptyBorder(new Insets(0, 2, 0, 2)));
        headerPanel.setLayout(new GridBagLayout());
        headerPanel.setBorder(new TitledBorder("Header"));
        headerFieldsPanel.setLayout(new GridBagLayout());
        titleColorLabel.setText("Title Color:");
        GridBagConstraints constraints8 = new GridBagConstraints();
        constraints8.gridx = 1;
        constraints8.gridy = 1;
        constraints8.anchor = GridBagConstraints.WEST;
        constraints8.insets = new Insets(0, 2, 0, 2);
        headerFieldsPanel.add(titleColorLabel, constraints8);
        // Color rows follow one pattern in every box: text field, then swatch, then a "..."
        // button, left to right; each color field gets the focus listener so that leaving it
        // repaints all swatches.
        titleColorField.setMinimumSize(fieldSize);
        titleColorField.setPreferredSize(fieldSize);
        titleColorField.addFocusListener(handler);
        GridBagConstraints constraints9 = new GridBagConstraints();
        constraints9.gridx = 2;
        constraints9.gridy = 1;
        constraints9.fill = GridBagConstraints.HORIZONTAL;
        constraints9.anchor = GridBagConstraints.WEST;
        constraints9.weightx = 1.0;
        headerFieldsPanel.add(titleColorField, constraints9);
        GridBagConstraints constraints10 = new GridBagConstraints();
        constraints10.gridx = 3;
        constraints10.gridy = 1;
        constraints10.insets = new Insets(0, 2, 0, 0);
        headerFieldsPanel.add(titleColorSwatch, constraints10);
        pickTitleColorButton.setText("...");
        pickTitleColorButton.setFocusPainted(false);
        pickTitleColorButton.setMargin(new Insets(0, 2, 0, 2));
        pickTitleColorButton.setMaximumSize(buttonSize);
        pickTitleColorButton.setMinimumSize(buttonSize);
        pickTitleColorButton.setPreferredSize(buttonSize);
        pickTitleColorButton.addActionListener(handler);
        GridBagConstraints constraints11 = new GridBagConstraints();
        constraints11.gridx = 4;
        constraints11.gridy = 1;
        constraints11.anchor = GridBagConstraints.WEST;
        constraints11.insets = new Insets(0, 4, 0, 0);
        headerFieldsPanel.add(pickTitleColorButton, constraints11);
        headerLogoCheck.setText("Header Logo");
        // Toggling the logo box reruns updateHeaderLogoEnables, which also looks at the file
        // extension in the URL field.
        headerLogoCheck.addActionListener(handler);
        GridBagConstraints constraints12 = new GridBagConstraints();
        constraints12.gridx = 1;
        constraints12.gridy = 3;
        constraints12.anchor = GridBagConstraints.WEST;
        constraints12.insets = new Insets(0, 0, 0, 2);
        headerFieldsPanel.add(headerLogoCheck, constraints12);
        headerLogoUrlField.setMinimumSize(fieldSize);
        headerLogoUrlField.setPreferredSize(fieldSize);
        // Leaving the URL field reruns the same update, so the size and resize controls follow a
        // newly typed file name without any click.
        headerLogoUrlField.addFocusListener(handler);
        GridBagConstraints constraints13 = new GridBagConstraints();
        constraints13.gridx = 2;
        constraints13.gridy = 3;
        constraints13.gridwidth = 2;
        constraints13.fill = GridBagConstraints.HORIZONTAL;
        constraints13.anchor = GridBagConstraints.WEST;
        constraints13.weightx = 1.0;
        headerFieldsPanel.add(headerLogoUrlField, constraints13);
        logoSizePanel.setLayout(new GridBagLayout());
        // The shared verifier is set on eleven spinners in all: logo width and height, thumbnail
        // count, width and height, picture width and height, text size, JPG ratio, slide interval
        // and transition interval.
        headerLogoWidthSpinner.setInputVerifier(verifier);
        headerLogoWidthSpinner.setMinimumSize(fieldSize);
        headerLogoWidthSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints14 = new GridBagConstraints();
        constraints14.gridx = 3;
        constraints14.gridy = 3;
        constraints14.fill = GridBagConstraints.HORIZONTAL;
        constraints14.anchor = GridBagConstraints.WEST;
        constraints14.weightx = 1.0;
        constraints14.insets = new Insets(0, 0, 0, 2);
        logoSizePanel.add(headerLogoWidthSpinner, constraints14);
        xLabel1.setText("x");
        GridBagConstraints constraints15 = new GridBagConstraints();
        constraints15.gridx = 4;
        constraints15.gridy = 3;
        constraints15.anchor = GridBagConstraints.WEST;
        logoSizePanel.add(xLabel1, constraints15);
        headerLogoHeightSpinner.setInputVerifier(verifier);
        headerLogoHeightSpinner.setMinimumSize(fieldSize);
        headerLogoHeightSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints16 = new GridBagConstraints();
        constraints16.gridx = 5;
        constraints16.gridy = 3;
        constraints16.fill = GridBagConstraints.HORIZONTAL;
        constraints16.anchor = GridBagConstraints.WEST;
        constraints16.weightx = 1.0;
        constraints16.insets = new Insets(0, 2, 0, 0);
        logoSizePanel.add(headerLogoHeightSpinner, constraints16);
        sizeHintLabel1.setText("(width x height)");
        GridBagConstraints constraints17 = new GridBagConstraints();
        constraints17.gridx = 6;
        constraints17.gridy = 3;
        constraints17.anchor = GridBagConstraints.WEST;
        constraints17.weightx = 1.0;
        constraints17.insets = new Insets(0, 6, 0, 0);
        logoSizePanel.add(sizeHintLabel1, constraints17);
        GridBagConstraints constraints18 = new GridBagConstraints();
        constraints18.gridx = 2;
        constraints18.gridy = 5;
        constraints18.gridwidth = 3;
        constraints18.fill = GridBagConstraints.HORIZONTAL;
        constraints18.anchor = GridBagConstraints.WEST;
        constraints18.weightx = 1.0;
        headerFieldsPanel.add(logoSizePanel, constraints18);
        logoSizeLabel.setText("Logo Size:");
        GridBagConstraints constraints19 = new GridBagConstraints();
        constraints19.gridx = 1;
        constraints19.gridy = 5;
        constraints19.anchor = GridBagConstraints.WEST;
        constraints19.insets = new Insets(0, 2, 0, 2);
        headerFieldsPanel.add(logoSizeLabel, constraints19);
        // The logo, thumbnail and picture resize combos all take their items from
        // ResizeCalculator.modeNames() and share itemRenderer, so the three lists always hold the
        // same names.
        headerLogoResizeCombo.setModel(new DefaultComboBoxModel<>(ResizeCalculator.modeNames()));
        headerLogoResizeCombo.setRenderer(itemRenderer);
        GridBagConstraints constraints20 = new GridBagConstraints();
        constraints20.gridx = 2;
        constraints20.gridy = 7;
        constraints20.gridwidth = 3;
        constraints20.fill = GridBagConstraints.HORIZONTAL;
        constraints20.anchor = GridBagConstraints.WEST;
        constraints20.weightx = 1.0;
        headerFieldsPanel.add(headerLogoResizeCombo, constraints20);
        showLinkToExitCheck.setText("Link to Exit");
        showLinkToExitCheck.addActionListener(handler);
        GridBagConstraints constraints21 = new GridBagConstraints();
        constraints21.gridx = 1;
        constraints21.gridy = 9;
        constraints21.anchor = GridBagConstraints.WEST;
        constraints21.insets = new Insets(0, 0, 0, 2);
        headerFieldsPanel.add(showLinkToExitCheck, constraints21);
        exitUrlField.setMinimumSize(fieldSize);
        exitUrlField.setPreferredSize(fieldSize);
        GridBagConstraints constraints22 = new GridBagConstraints();
        constraints22.gridx = 2;
        constraints22.gridy = 9;
        constraints22.gridwidth = 2;
        constraints22.fill = GridBagConstraints.HORIZONTAL;
        constraints22.anchor = GridBagConstraints.WEST;
        constraints22.weightx = 1.0;
        headerFieldsPanel.add(exitUrlField, constraints22);
        headerResizeLabel.setText("Resizing Method:");
        GridBagConstraints constraints23 = new GridBagConstraints();
        constraints23.gridx = 1;
        constraints23.gridy = 7;
        constraints23.anchor = GridBagConstraints.WEST;
        constraints23.insets = new Insets(0, 2, 0, 2);
        headerFieldsPanel.add(headerResizeLabel, constraints23);
        GridBagConstraints constraints24 = new GridBagConstraints();
        constraints24.gridx = 2;
        constraints24.gridy = 2;
        constraints24.gridheight = 5;
        constraints24.fill = GridBagConstraints.BOTH;
        constraints24.weightx = 1.0;
        constraints24.insets = new Insets(0, 5, 0, 5);
        // The fields block sits at column 2 and spans rows 2 to 6, beside the right-hand column of
        // options placed in those same rows, so both halves of the Header box line up.
        headerPanel.add(headerFieldsPanel, constraints24);
        showAuthorCheck.setText("Show General Author of Pictures");
        GridBagConstraints constraints25 = new GridBagConstraints();
        constraints25.gridx = 4;
        constraints25.gridy = 2;
        constraints25.anchor = GridBagConstraints.WEST;
        constraints25.weightx = 1.0;
        constraints25.insets = new Insets(0, 5, 0, 5);
        headerPanel.add(showAuthorCheck, constraints25);
        headerDatePanel.setLayout(new GridBagLayout());
        showDateCheck.setText("Show Date");
        GridBagConstraints constraints26 = new GridBagConstraints();
        constraints26.gridx = 0;
        constraints26.gridy = 2;
        constraints26.anchor = GridBagConstraints.WEST;
        constraints26.weightx = 1.0;
        headerDatePanel.add(showDateCheck, constraints26);
        GridBagConstraints constraints27 = new GridBagConstraints();
        constraints27.gridx = 1;
        constraints27.gridy = 2;
        constraints27.fill = GridBagConstraints.HORIZONTAL;
        constraints27.anchor = GridBagConstraints.WEST;
        constraints27.weightx = 1.0;
        constraints27.insets = new Insets(0, 5, 0, 0);
        headerDatePanel.add(headerDateFormatField, constraints27);
        headerDateButton.setText("...");
        headerDateButton.setFocusPainted(false);
        headerDateButton.setMargin(new Insets(0, 2, 0, 2));
        headerDateButton.setMaximumSize(buttonSize);
        headerDateButton.setMinimumSize(buttonSize);
        headerDateButton.setPreferredSize(buttonSize);
        headerDateButton.addActionListener(handler);
        GridBagConstraints constraints28 = new GridBagConstraints();
        constraints28.gridx = 2;
        constraints28.gridy = 2;
        constraints28.anchor = GridBagConstraints.WEST;
        headerDatePanel.add(headerDateButton, constraints28);
        GridBagConstraints constraints29 = new GridBagConstraints();
        constraints29.gridx = 4;
        constraints29.gridy = 3;
        constraints29.gridwidth = 2;
        constraints29.fill = GridBagConstraints.HORIZONTAL;
        constraints29.anchor = GridBagConstraints.WEST;
        constraints29.insets = new Insets(0, 5, 0, 5);
        headerPanel.add(headerDatePanel, constraints29);
        showHeaderDescCheck.setText("Show Header Description");
        GridBagConstraints constraints30 = new GridBagConstraints();
        constraints30.gridx = 4;
        constraints30.gridy = 4;
        constraints30.gridwidth = 2;
        constraints30.anchor = GridBagConstraints.WEST;
        constraints30.weightx = 1.0;
        constraints30.insets = new Insets(0, 5, 0, 5);
        headerPanel.add(showHeaderDescCheck, constraints30);
        slideShowEnabled.setText("Create Side Show");
        GridBagConstraints constraints31 = new GridBagConstraints();
        constraints31.gridx = 4;
        constraints31.gridy = 5;
        constraints31.anchor = GridBagConstraints.WEST;
        constraints31.insets = new Insets(0, 5, 0, 0);
        headerPanel.add(slideShowEnabled, constraints31);
        separatorHeaderPanel.setLayout(new GridBagLayout());
        showSeparatorHeader.setText("Show Separator");
        showSeparatorHeader.addActionListener(handler);
        GridBagConstraints constraints32 = new GridBagConstraints();
        constraints32.gridx = 1;
        constraints32.gridy = 1;
        constraints32.anchor = GridBagConstraints.WEST;
        constraints32.insets = new Insets(0, 0, 0, 5);
        separatorHeaderPanel.add(showSeparatorHeader, constraints32);
        GridBagConstraints constraints33 = new GridBagConstraints();
        constraints33.gridx = 2;
        constraints33.gridy = 1;
        constraints33.fill = GridBagConstraints.HORIZONTAL;
        constraints33.weightx = 1.0;
        constraints33.insets = new Insets(0, 3, 0, 0);
        separatorHeaderPanel.add(separatorHeaderLine, constraints33);
        // The header separator line weighs 1.0 against the zero-size spacer's 0.0001, so of 100
        // spare pixels the line takes about 99.99; updateSeparatorVisibility hides only the line,
        // while the check box stays visible.
        separatorHeaderSpacer.setMinimumSize(new Dimension(0, 0));
        separatorHeaderSpacer.setPreferredSize(new Dimension(0, 0));
        GridBagConstraints constraints34 = new GridBagConstraints();
        constraints34.gridx = 3;
        constraints34.gridy = 1;
        constraints34.weightx = 0.0001;
        separatorHeaderPanel.add(separatorHeaderSpacer, constraints34);
        GridBagConstraints constraints35 = new GridBagConstraints();
        constraints35.gridx = 4;
        constraints35.gridy = 6;
        constraints35.gridwidth = 2;
        constraints35.fill = GridBagConstraints.HORIZONTAL;
        constraints35.anchor = GridBagConstraints.WEST;
        constraints35.insets = new Insets(0, 5, 0, 5);
        headerPanel.add(separatorHeaderPanel, constraints35);
        GridBagConstraints constraints36 = new GridBagConstraints();
        constraints36.gridx = 6;
        constraints36.gridy = 2;
        constraints36.fill = GridBagConstraints.HORIZONTAL;
        // The outer spacers weigh 0.5 each against 1.0 for the fields column and for the options
        // column, so 300 spare pixels go roughly 50 to each spacer and 100 to each of the two
        // content columns, keeping the content centred.
        constraints36.weightx = 0.5;
        headerPanel.add(headerSpacerRight, constraints36);
        GridBagConstraints constraints37 = new GridBagConstraints();
        constraints37.gridx = 0;
        constraints37.gridy = 2;
        constraints37.fill = GridBagConstraints.HORIZONTAL;
        constraints37.weightx = 0.5;
        headerPanel.add(headerSpacerLeft, constraints37);
        GridBagConstraints constraints38 = new GridBagConstraints();
        constraints38.gridx = 0;
        constraints38.gridy = 1;
        constraints38.fill = GridBagConstraints.BOTH;
        constraints38.weightx = 1.0;
        constraints38.weighty = 1.0;
        constraints38.insets = new Insets(1, 1, 1, 1);
        // Header, thumbnail and footer boxes are stacked in rows 1 to 3 with equal weights, so
        // spare height is shared evenly between the three.
        thumbnailTabPanel.add(headerPanel, constraints38);
        thumbPanel.setLayout(new GridBagLayout());
        thumbPanel.setBorder(new TitledBorder("Thumbnails"));
        thumbCountPanel.setLayout(new GridBagLayout());
        unlimitedButton.setText("Unlimited");
        unlimitedButton.setFocusPainted(false);
        unlimitedButton.setMargin(new Insets(0, 2, 0, 2));
        // Writes 0 into the count spinner through setUnlimitedThumbs, the lowest value its model
        // allows.
        unlimitedButton.addActionListener(handler);
        GridBagConstraints constraints39 = new GridBagConstraints();
        constraints39.gridx = 1;
        constraints39.gridy = 1;
        constraints39.anchor = GridBagConstraints.WEST;
        constraints39.insets = new Insets(0, 5, 0, 0);
        thumbCountPanel.add(unlimitedButton, constraints39);
        recommendationCheck.setText("Recommendation");
        GridBagConstraints constraints40 = new GridBagConstraints();
        constraints40.gridx = 2;
        constraints40.gridy = 1;
        constraints40.anchor = GridBagConstraints.WEST;
        constraints40.insets = new Insets(0, 2, 0, 0);
        thumbCountPanel.add(recommendationCheck, constraints40);
        GridBagConstraints constraints41 = new GridBagConstraints();
        constraints41.gridx = 4;
        constraints41.gridy = 2;
        constraints41.gridwidth = 3;
        constraints41.anchor = GridBagConstraints.WEST;
        constraints41.weightx = 1.0;
        constraints41.insets = new Insets(0, 2, 2, 2);
        thumbPanel.add(thumbCountPanel, constraints41);
        thumbCountSpinner.setInputVerifier(verifier);
        thumbCountSpinner.setMinimumSize(fieldSize);
        thumbCountSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints42 = new GridBagConstraints();
        constraints42.gridx = 3;
        constraints42.gridy = 2;
        constraints42.fill = GridBagConstraints.HORIZONTAL;
        constraints42.anchor = GridBagConstraints.WEST;
        constraints42.insets = new Insets(0, 2, 2, 2);
        thumbPanel.add(thumbCountSpinner, constraints42);
        thumbWidthSpinner.setInputVerifier(verifier);
        thumbWidthSpinner.setMinimumSize(fieldSize);
        thumbWidthSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints43 = new GridBagConstraints();
        constraints43.gridx = 3;
        constraints43.gridy = 3;
        constraints43.fill = GridBagConstraints.HORIZONTAL;
        constraints43.anchor = GridBagConstraints.WEST;
        constraints43.insets = new Insets(2, 2, 2, 2);
        thumbPanel.add(thumbWidthSpinner, constraints43);
        thumbHeightSpinner.setInputVerifier(verifier);
        thumbHeightSpinner.setMinimumSize(fieldSize);
        thumbHeightSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints44 = new GridBagConstraints();
        constraints44.gridx = 5;
        constraints44.gridy = 3;
        constraints44.fill = GridBagConstraints.HORIZONTAL;
        constraints44.anchor = GridBagConstraints.WEST;
        constraints44.insets = new Insets(2, 2, 2, 0);
        thumbPanel.add(thumbHeightSpinner, constraints44);
        thumbCountLabel.setText("Count of Thumbnails on The Page:");
        GridBagConstraints constraints45 = new GridBagConstraints();
        constraints45.gridx = 1;
        constraints45.gridy = 2;
        constraints45.gridwidth = 2;
        constraints45.anchor = GridBagConstraints.EAST;
        constraints45.insets = new Insets(0, 2, 2, 2);
        thumbPanel.add(thumbCountLabel, constraints45);
        thumbSizeLabel.setText("Thumbnail Size:");
        GridBagConstraints constraints46 = new GridBagConstraints();
        constraints46.gridx = 1;
        constraints46.gridy = 3;
        constraints46.gridwidth = 2;
        constraints46.anchor = GridBagConstraints.EAST;
        constraints46.insets = new Insets(2, 2, 2, 2);
        thumbPanel.add(thumbSizeLabel, constraints46);
        xLabel2.setText("x");
        GridBagConstraints constraints47 = new GridBagConstraints();
        constraints47.gridx = 4;
        constraints47.gridy = 3;
        constraints47.anchor = GridBagConstraints.WEST;
        thumbPanel.add(xLabel2, constraints47);
        sizeHintLabel2.setText("(width x height)");
        GridBagConstraints constraints48 = new GridBagConstraints();
        constraints48.gridx = 6;
        constraints48.gridy = 3;
        constraints48.anchor = GridBagConstraints.WEST;
        constraints48.insets = new Insets(2, 6, 2, 2);
        thumbPanel.add(sizeHintLabel2, constraints48);
        GridBagConstraints constraints49 = new GridBagConstraints();
        constraints49.gridx = 0;
        constraints49.gridy = 2;
        constraints49.fill = GridBagConstraints.HORIZONTAL;
        // Equal 0.5 weights at columns 0 and 7 give both edges the same share of spare width, so
        // the thumbnail rows stay centred between them.
        constraints49.weightx = 0.5;
        thumbPanel.add(thumbSpacerLeft, constraints49);
        GridBagConstraints constraints50 = new GridBagConstraints();
        constraints50.gridx = 7;
        constraints50.gridy = 2;
        constraints50.fill = GridBagConstraints.HORIZONTAL;
        constraints50.weightx = 0.5;
        thumbPanel.add(thumbSpacerRight, constraints50);
        thumbResizeLabel.setText("Resizing Method:");
        GridBagConstraints constraints51 = new GridBagConstraints();
        constraints51.gridx = 1;
        constraints51.gridy = 5;
        constraints51.anchor = GridBagConstraints.EAST;
        constraints51.insets = new Insets(0, 2, 0, 2);
        thumbPanel.add(thumbResizeLabel, constraints51);
        thumbResizeCombo.setModel(new DefaultComboBoxModel<>(ResizeCalculator.modeNames()));
        thumbResizeCombo.setRenderer(itemRenderer);
        GridBagConstraints constraints52 = new GridBagConstraints();
        constraints52.gridx = 2;
        constraints52.gridy = 5;
        constraints52.fill = GridBagConstraints.HORIZONTAL;
        constraints52.anchor = GridBagConstraints.WEST;
        constraints52.weightx = 1.0;
        constraints52.insets = new Insets(0, 2, 0, 2);
        thumbPanel.add(thumbResizeCombo, constraints52);
        sharpenThumbPanel.setLayout(new BorderLayout());
        sharpenThumbSpinner.setMinimumSize(fieldSize);
        sharpenThumbSpinner.setPreferredSize(fieldSize);
        sharpenThumbPanel.add(sharpenThumbSpinner, "Center");
        sharpenThumbButton.setText("...");
        sharpenThumbButton.setFocusPainted(false);
        sharpenThumbButton.setMaximumSize(buttonSize);
        sharpenThumbButton.setMinimumSize(buttonSize);
        sharpenThumbButton.setPreferredSize(buttonSize);
        // Opens SharpenDialog on the thumbnail sharpen spinner; the picture sharpen button below
        // does the same for its own spinner.
        sharpenThumbButton.addActionListener(handler);
        sharpenThumbPanel.add(sharpenThumbButton, "East");
        GridBagConstraints constraints53 = new GridBagConstraints();
        constraints53.gridx = 2;
        constraints53.gridy = 6;
        constraints53.anchor = GridBagConstraints.WEST;
        constraints53.weightx = 1.0;
        constraints53.insets = new Insets(0, 2, 0, 2);
        thumbPanel.add(sharpenThumbPanel, constraints53);
        thumbBlackAndWhite.setText("Black And White");
        thumbDescriptionShow.setVisible(false);
        GridBagConstraints constraints54 = new GridBagConstraints();
        constraints54.gridx = 2;
        constraints54.gridy = 8;
        constraints54.anchor = GridBagConstraints.WEST;
        constraints54.insets = new Insets(0, 0, 0, 2);
        thumbPanel.add(thumbBlackAndWhite, constraints54);
        thumbCanBeLesser.setText("Picture can be lesser");
        GridBagConstraints constraints55 = new GridBagConstraints();
        constraints55.gridx = 3;
        constraints55.gridy = 5;
        constraints55.gridwidth = 4;
        constraints55.anchor = GridBagConstraints.WEST;
        constraints55.weightx = 1.0;
        constraints55.insets = new Insets(0, 2, 0, 2);
        thumbPanel.add(thumbCanBeLesser, constraints55);
        thumbTooltipPanel.setLayout(new GridBagLayout());
        thumbTooltipShow.setText("Show Tooltip");
        // Toggling either Show Tooltip box reruns updateTooltipEnables, which updates both tooltip
        // text fields at once.
        thumbTooltipShow.addActionListener(handler);
        GridBagConstraints constraints56 = new GridBagConstraints();
        constraints56.gridx = 0;
        constraints56.gridy = 1;
        constraints56.gridwidth = 4;
        constraints56.anchor = GridBagConstraints.WEST;
        constraints56.insets = new Insets(0, 0, 0, 2);
        thumbTooltipPanel.add(thumbTooltipShow, constraints56);
        GridBagConstraints constraints57 = new GridBagConstraints();
        constraints57.gridx = 4;
        constraints57.gridy = 1;
        constraints57.fill = GridBagConstraints.HORIZONTAL;
        constraints57.weightx = 1.0;
        thumbTooltipPanel.add(thumbTooltipTextField, constraints57);
        GridBagConstraints constraints58 = new GridBagConstraints();
        constraints58.gridx = 3;
        constraints58.gridy = 6;
        constraints58.gridwidth = 4;
        constraints58.fill = GridBagConstraints.HORIZONTAL;
        constraints58.weightx = 1.0;
        constraints58.insets = new Insets(0, 2, 0, 2);
        thumbPanel.add(thumbTooltipPanel, constraints58);
        thumbDescriptionShow.setText("Show Picture Description");
        thumbDescriptionShow.setVisible(false);
        GridBagConstraints constraints59 = new GridBagConstraints();
        constraints59.gridx = 3;
        constraints59.gridy = 8;
        constraints59.gridwidth = 4;
        constraints59.anchor = GridBagConstraints.WEST;
        constraints59.insets = new Insets(0, 2, 0, 2);
        thumbPanel.add(thumbDescriptionShow, constraints59);
        sharpenThumbLabel.setText("Sharpen Image:");
        GridBagConstraints constraints60 = new GridBagConstraints();
        constraints60.gridx = 1;
        constraints60.gridy = 6;
        constraints60.anchor = GridBagConstraints.EAST;
        constraints60.insets = new Insets(0, 2, 0, 2);
        thumbPanel.add(sharpenThumbLabel, constraints60);
        GridBagConstraints constraints61 = new GridBagConstraints();
        constraints61.gridx = 0;
        constraints61.gridy = 2;
        constraints61.fill = GridBagConstraints.BOTH;
        constraints61.weightx = 1.0;
        constraints61.weighty = 1.0;
        constraints61.insets = new Insets(1, 1, 1, 1);
        thumbnailTabPanel.add(thumbPanel, constraints61);
        footerPanel.setLayout(new GridBagLayout());
        footerPanel.setBorder(new TitledBorder("Footer"));
        GridBagConstraints constraints62 = new GridBagConstraints();
        constraints62.gridx = 2;
        constraints62.gridy = 4;
        constraints62.fill = GridBagConstraints.HORIZONTAL;
        constraints62.anchor = GridBagConstraints.WEST;
        constraints62.insets = new Insets(0, 2, 0, 5);
        footerPanel.add(footerTextField, constraints62);
        separatorFooterPanel.setLayout(new GridBagLayout());
        showSeparatorFooter.setText("Show Separator");
        showSeparatorFooter.addActionListener(handler);
        GridBagConstraints constraints63 = new GridBagConstraints();
        constraints63.gridx = 1;
        constraints63.gridy = 1;
        constraints63.anchor = GridBagConstraints.WEST;
        constraints63.insets = new Insets(0, 0, 0, 5);
        separatorFooterPanel.add(showSeparatorFooter, constraints63);
        GridBagConstraints constraints64 = new GridBagConstraints();
        constraints64.gridx = 2;
        constraints64.gridy = 1;
        constraints64.fill = GridBagConstraints.HORIZONTAL;
        // The footer line weighs 1000 against the spacer's 1.0, so of 1001 parts it takes 1000:
        // with 100 spare pixels about 99.9 go to the line and about 0.1 to the spacer.
        constraints64.weightx = 1000.0;
        constraints64.insets = new Insets(0, 3, 0, 0);
        separatorFooterPanel.add(separatorFooterLine, constraints64);
        separatorFooterSpacer.setMinimumSize(new Dimension(0, 0));
        separatorFooterSpacer.setPreferredSize(new Dimension(0, 0));
        GridBagConstraints constraints65 = new GridBagConstraints();
        constraints65.gridx = 3;
        constraints65.gridy = 1;
        constraints65.weightx = 1.0;
        separatorFooterPanel.add(separatorFooterSpacer, constraints65);
        GridBagConstraints constraints66 = new GridBagConstraints();
        constraints66.gridx = 1;
        constraints66.gridy = 3;
        constraints66.gridwidth = 2;
        constraints66.fill = GridBagConstraints.HORIZONTAL;
        constraints66.anchor = GridBagConstraints.WEST;
        constraints66.weightx = 1.0;
        constraints66.insets = new Insets(0, 5, 0, 5);
        footerPanel.add(separatorFooterPanel, constraints66);
        footerTextLabel.setText("Footer Text:");
        GridBagConstraints constraints67 = new GridBagConstraints();
        constraints67.gridx = 1;
        constraints67.gridy = 4;
        constraints67.anchor = GridBagConstraints.EAST;
        constraints67.insets = new Insets(0, 5, 0, 2);
        footerPanel.add(footerTextLabel, constraints67);
        GridBagConstraints constraints68 = new GridBagConstraints();
        constraints68.gridx = 0;
        constraints68.gridy = 3;
        constraints68.fill = GridBagConstraints.HORIZONTAL;
        constraints68.weightx = 0.3;
        footerPanel.add(footerSpacerLeft, constraints68);
        GridBagConstraints constraints69 = new GridBagConstraints();
        constraints69.gridx = 4;
        constraints69.gridy = 3;
        constraints69.fill = GridBagConstraints.HORIZONTAL;
        constraints69.weightx = 0.3;
        footerPanel.add(footerSpacerRight, constraints69);
        GridBagConstraints constraints70 = new GridBagConstraints();
        constraints70.gridx = 0;
        constraints70.gridy = 3;
        constraints70.fill = GridBagConstraints.BOTH;
        constraints70.weightx = 1.0;
        constraints70.weighty = 1.0;
        constraints70.insets = new Insets(1, 1, 1, 1);
        thumbnailTabPanel.add(footerPanel, constraints70);
        thumbnailScroll.setViewportView(thumbnailTabPanel);
        // Only the Thumbnails tab is wrapped in a scroll pane; the Detail and General tabs are
        // added directly, and the Exif list has its own scroll pane inside the Detail tab.
        mainTabs.addTab("Thumbnails", DialogUtil.loadPictureIconSafe("parIdx.gif", PPSee.class), thumbnailScroll);
        detailTabPanel.setLayout(new GridBagLayout());
        picturePanel.setLayout(new GridBagLayout());
        picturePanel.setBorder(new TitledBorder("Picture"));
        picturePanel.setMinimumSize(new Dimension(180, 10));
        pictureSizeLabel.setText("Picture Size:");
        GridBagConstraints constraints71 = new GridBagConstraints();
        constraints71.gridx = 1;
        constraints71.gridy = 3;
        constraints71.anchor = GridBagConstraints.SOUTHWEST;
        constraints71.weighty = 1.0;
        constraints71.insets = new Insets(2, 2, 0, 2);
        picturePanel.add(pictureSizeLabel, constraints71);
        heightLabel.setText("Height:");
        GridBagConstraints constraints72 = new GridBagConstraints();
        constraints72.gridx = 1;
        constraints72.gridy = 5;
        constraints72.anchor = GridBagConstraints.EAST;
        constraints72.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(heightLabel, constraints72);
        pictureWidthSpinner.setInputVerifier(verifier);
        pictureWidthSpinner.setMinimumSize(fieldSize);
        pictureWidthSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints73 = new GridBagConstraints();
        constraints73.gridx = 2;
        constraints73.gridy = 4;
        constraints73.gridwidth = GridBagConstraints.REMAINDER;
        constraints73.anchor = GridBagConstraints.WEST;
        constraints73.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(pictureWidthSpinner, constraints73);
        pictureHeightSpinner.setInputVerifier(verifier);
        pictureHeightSpinner.setMinimumSize(fieldSize);
        pictureHeightSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints74 = new GridBagConstraints();
        constraints74.gridx = 2;
        constraints74.gridy = 5;
        constraints74.gridwidth = GridBagConstraints.REMAINDER;
        constraints74.anchor = GridBagConstraints.WEST;
        constraints74.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(pictureHeightSpinner, constraints74);
        widthLabel.setText("Width:");
        GridBagConstraints constraints75 = new GridBagConstraints();
        constraints75.gridx = 1;
        constraints75.gridy = 4;
        constraints75.anchor = GridBagConstraints.EAST;
        constraints75.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(widthLabel, constraints75);
        pictureResizeLabel.setText("Resizing Method:");
        GridBagConstraints constraints76 = new GridBagConstraints();
        constraints76.gridx = 1;
        constraints76.gridy = 7;
        constraints76.anchor = GridBagConstraints.SOUTHEAST;
        constraints76.insets = new Insets(2, 2, 0, 2);
        picturePanel.add(pictureResizeLabel, constraints76);
        pictureResizeCombo.setModel(new DefaultComboBoxModel<>(ResizeCalculator.modeNames()));
        pictureResizeCombo.setRenderer(itemRenderer);
        GridBagConstraints constraints77 = new GridBagConstraints();
        constraints77.gridx = 2;
        constraints77.gridy = 7;
        constraints77.gridwidth = GridBagConstraints.REMAINDER;
        constraints77.fill = GridBagConstraints.HORIZONTAL;
        constraints77.anchor = GridBagConstraints.SOUTHWEST;
        constraints77.weightx = 1.0;
        constraints77.weighty = 1.0;
        constraints77.insets = new Insets(2, 2, 0, 2);
        picturePanel.add(pictureResizeCombo, constraints77);
        pictureCanBeLesser.setText("Picture can be lesser");
        GridBagConstraints constraints78 = new GridBagConstraints();
        constraints78.gridx = 1;
        constraints78.gridy = 8;
        constraints78.gridwidth = GridBagConstraints.REMAINDER;
        constraints78.anchor = GridBagConstraints.NORTHWEST;
        constraints78.weightx = 1.0;
        constraints78.weighty = 1.0;
        constraints78.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(pictureCanBeLesser, constraints78);
        sharpenPicturePanel.setLayout(new BorderLayout());
        sharpenPictureSpinner.setMinimumSize(fieldSize);
        sharpenPictureSpinner.setPreferredSize(fieldSize);
        sharpenPicturePanel.add(sharpenPictureSpinner, "Center");
        sharpenPictureButton.setText("...");
        sharpenPictureButton.setFocusPainted(false);
        sharpenPictureButton.setMaximumSize(buttonSize);
        sharpenPictureButton.setMinimumSize(buttonSize);
        sharpenPictureButton.setPreferredSize(buttonSize);
        sharpenPictureButton.addActionListener(handler);
        sharpenPicturePanel.add(sharpenPictureButton, "East");
        GridBagConstraints constraints79 = new GridBagConstraints();
        constraints79.gridx = 2;
        constraints79.gridy = 10;
        constraints79.gridwidth = GridBagConstraints.REMAINDER;
        constraints79.anchor = GridBagConstraints.WEST;
        constraints79.insets = new Insets(2, 2, 0, 2);
        picturePanel.add(sharpenPicturePanel, constraints79);
        detailTooltipShow.setText("Show Tooltip");
        detailTooltipShow.addActionListener(handler);
        GridBagConstraints constraints80 = new GridBagConstraints();
        constraints80.gridx = 1;
        constraints80.gridy = 12;
        constraints80.anchor = GridBagConstraints.NORTHWEST;
        constraints80.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(detailTooltipShow, constraints80);
        GridBagConstraints constraints81 = new GridBagConstraints();
        constraints81.gridx = 2;
        constraints81.gridy = 12;
        constraints81.gridwidth = GridBagConstraints.REMAINDER;
        constraints81.fill = GridBagConstraints.HORIZONTAL;
        constraints81.anchor = GridBagConstraints.NORTH;
        constraints81.weightx = 1.0;
        constraints81.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(detailTooltipTextField, constraints81);
        sharpenPictureLabel.setText("Sharpen Image:");
        GridBagConstraints constraints82 = new GridBagConstraints();
        constraints82.gridx = 1;
        constraints82.gridy = 10;
        constraints82.anchor = GridBagConstraints.WEST;
        constraints82.insets = new Insets(2, 2, 0, 2);
        picturePanel.add(sharpenPictureLabel, constraints82);
        copyOriginalPicture.setText("Copy Original Picture");
        // Each click mirrors the Copy Original state onto Link to Original through
        // updateLinkToOriginal.
        copyOriginalPicture.addActionListener(handler);
        GridBagConstraints constraints83 = new GridBagConstraints();
        constraints83.gridx = 1;
        constraints83.gridy = 13;
        constraints83.gridwidth = GridBagConstraints.REMAINDER;
        constraints83.anchor = GridBagConstraints.SOUTHWEST;
        constraints83.weighty = 1.0;
        constraints83.insets = new Insets(2, 0, 0, 2);
        picturePanel.add(copyOriginalPicture, constraints83);
        linkToOriginalPicture.setText("Link to Original Picture");
        GridBagConstraints constraints84 = new GridBagConstraints();
        constraints84.gridx = 1;
        constraints84.gridy = 14;
        constraints84.gridwidth = GridBagConstraints.REMAINDER;
        constraints84.anchor = GridBagConstraints.WEST;
        constraints84.insets = new Insets(0, 0, 0, 2);
        picturePanel.add(linkToOriginalPicture, constraints84);
        // The separator and rows 16 to 19 below it hold the sign-mark controls that init disables
        // when the random key is false.
        signMarkSeparator.setMinimumSize(new Dimension(2, 2));
        GridBagConstraints constraints85 = new GridBagConstraints();
        constraints85.gridx = 1;
        constraints85.gridy = 15;
        constraints85.gridwidth = GridBagConstraints.REMAINDER;
        constraints85.fill = GridBagConstraints.HORIZONTAL;
        constraints85.weighty = 1.0;
        constraints85.insets = new Insets(2, 2, 2, 2);
        picturePanel.add(signMarkSeparator, constraints85);
        textMarkLabel.setText("Text Mark:");
        GridBagConstraints constraints86 = new GridBagConstraints();
        constraints86.gridx = 1;
        constraints86.gridy = 16;
        constraints86.anchor = GridBagConstraints.WEST;
        constraints86.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(textMarkLabel, constraints86);
        GridBagConstraints constraints87 = new GridBagConstraints();
        constraints87.gridx = 2;
        constraints87.gridy = 16;
        constraints87.gridwidth = GridBagConstraints.REMAINDER;
        constraints87.fill = GridBagConstraints.HORIZONTAL;
        constraints87.weightx = 1.0;
        constraints87.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(textMarkField, constraints87);
        pictureTextColorLabel.setText("Text Color:");
        GridBagConstraints constraints88 = new GridBagConstraints();
        constraints88.gridx = 1;
        constraints88.gridy = 17;
        constraints88.anchor = GridBagConstraints.WEST;
        constraints88.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(pictureTextColorLabel, constraints88);
        pictureTextColorField.setMinimumSize(fieldSize);
        pictureTextColorField.setPreferredSize(fieldSize);
        pictureTextColorField.addFocusListener(handler);
        GridBagConstraints constraints89 = new GridBagConstraints();
        constraints89.gridx = 2;
        constraints89.gridy = 17;
        constraints89.fill = GridBagConstraints.HORIZONTAL;
        constraints89.anchor = GridBagConstraints.WEST;
        constraints89.weightx = 1.0;
        constraints89.insets = new Insets(0, 2, 0, 0);
        picturePanel.add(pictureTextColorField, constraints89);
        GridBagConstraints constraints90 = new GridBagConstraints();
        constraints90.gridx = 3;
        constraints90.gridy = 17;
        constraints90.insets = new Insets(0, 2, 0, 0);
        picturePanel.add(pictureTextColorSwatch, constraints90);
        pictureTextColorButton.setText("...");
        pictureTextColorButton.setFocusPainted(false);
        pictureTextColorButton.setMargin(new Insets(0, 2, 0, 2));
        pictureTextColorButton.setMaximumSize(buttonSize);
        pictureTextColorButton.setMinimumSize(buttonSize);
        pictureTextColorButton.setPreferredSize(buttonSize);
        pictureTextColorButton.addActionListener(handler);
        GridBagConstraints constraints91 = new GridBagConstraints();
        constraints91.gridx = 4;
        constraints91.gridy = 17;
        constraints91.anchor = GridBagConstraints.WEST;
        constraints91.insets = new Insets(0, 4, 0, 0);
        picturePanel.add(pictureTextColorButton, constraints91);
        shadowColorLabel.setText("Shadow Color:");
        GridBagConstraints constraints92 = new GridBagConstraints();
        constraints92.gridx = 1;
        constraints92.gridy = 18;
        constraints92.anchor = GridBagConstraints.WEST;
        constraints92.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(shadowColorLabel, constraints92);
        shadowColorField.setMinimumSize(fieldSize);
        shadowColorField.setPreferredSize(fieldSize);
        shadowColorField.addFocusListener(handler);
        GridBagConstraints constraints93 = new GridBagConstraints();
        constraints93.gridx = 2;
        constraints93.gridy = 18;
        constraints93.fill = GridBagConstraints.HORIZONTAL;
        constraints93.anchor = GridBagConstraints.WEST;
        constraints93.weightx = 1.0;
        constraints93.insets = new Insets(0, 2, 0, 0);
        picturePanel.add(shadowColorField, constraints93);
        GridBagConstraints constraints94 = new GridBagConstraints();
        constraints94.gridx = 3;
        constraints94.gridy = 18;
        constraints94.insets = new Insets(0, 2, 0, 0);
        picturePanel.add(shadowColorSwatch, constraints94);
        shadowColorButton.setText("...");
        shadowColorButton.setFocusPainted(false);
        shadowColorButton.setMargin(new Insets(0, 2, 0, 2));
        shadowColorButton.setMaximumSize(buttonSize);
        shadowColorButton.setMinimumSize(buttonSize);
        shadowColorButton.setPreferredSize(buttonSize);
        shadowColorButton.addActionListener(handler);
        GridBagConstraints constraints95 = new GridBagConstraints();
        constraints95.gridx = 4;
        constraints95.gridy = 18;
        constraints95.anchor = GridBagConstraints.WEST;
        constraints95.insets = new Insets(0, 4, 0, 0);
        picturePanel.add(shadowColorButton, constraints95);
        textSizeLabel.setText("Text Size:");
        GridBagConstraints constraints96 = new GridBagConstraints();
        constraints96.gridx = 1;
        constraints96.gridy = 19;
        constraints96.anchor = GridBagConstraints.WEST;
        constraints96.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(textSizeLabel, constraints96);
        textSizeSpinner.setInputVerifier(verifier);
        textSizeSpinner.setMinimumSize(fieldSize);
        textSizeSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints97 = new GridBagConstraints();
        constraints97.gridx = 2;
        constraints97.gridy = 19;
        constraints97.gridwidth = GridBagConstraints.REMAINDER;
        constraints97.anchor = GridBagConstraints.WEST;
        constraints97.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(textSizeSpinner, constraints97);
        pictureBlackAndWhite.setText("Black And White");
        thumbDescriptionShow.setVisible(false);
        GridBagConstraints constraints98 = new GridBagConstraints();
        constraints98.gridx = 1;
        constraints98.gridy = 11;
        constraints98.gridwidth = 2;
        constraints98.anchor = GridBagConstraints.NORTHWEST;
        constraints98.insets = new Insets(0, 2, 0, 2);
        picturePanel.add(pictureBlackAndWhite, constraints98);
        GridBagConstraints constraints99 = new GridBagConstraints();
        constraints99.gridx = 0;
        constraints99.gridy = 2;
        constraints99.fill = GridBagConstraints.BOTH;
        constraints99.anchor = GridBagConstraints.NORTH;
        constraints99.weightx = 1.0;
        constraints99.weighty = 1.0;
        constraints99.insets = new Insets(1, 1, 1, 1);
        // The Picture box at column 0 and the Exif box at column 1 both carry weight 1.0 in each
        // direction, so the Detail tab splits its spare width and height evenly between them.
        detailTabPanel.add(picturePanel, constraints99);
        // A one-row grid makes the single scroll pane fill the whole titled box.
        exifPanel.setLayout(new GridLayout(1, 0));
        exifPanel.setBorder(new TitledBorder("Exif and Others"));
        exifPanel.setMinimumSize(new Dimension(220, 10));
        exifScroll.setBorder(null);
        exifListPanel.setLayout(new GridBagLayout());
        userDescriptionShow.setText("User Description");
        GridBagConstraints constraints100 = new GridBagConstraints();
        constraints100.gridx = 1;
        constraints100.gridy = 1;
        constraints100.gridwidth = 3;
        constraints100.fill = GridBagConstraints.HORIZONTAL;
        exifListPanel.add(userDescriptionShow, constraints100);
        fileNameShow.setText("File Name");
        GridBagConstraints constraints101 = new GridBagConstraints();
        constraints101.gridx = 1;
        constraints101.gridy = 2;
        constraints101.gridwidth = 3;
        constraints101.fill = GridBagConstraints.HORIZONTAL;
        exifListPanel.add(fileNameShow, constraints101);
        moreDetailsShow.setText("More Details");
        moreDetailsShow.setName(".Label.MoreDetails");
        GridBagConstraints constraints102 = new GridBagConstraints();
        constraints102.gridx = 1;
        constraints102.gridy = 3;
        constraints102.gridwidth = 3;
        constraints102.fill = GridBagConstraints.HORIZONTAL;
        exifListPanel.add(moreDetailsShow, constraints102);
        descriptionPanel.setLayout(new GridBagLayout());
        descriptionLabel.setText("Description:");
        GridBagConstraints constraints103 = new GridBagConstraints();
        constraints103.gridx = 1;
        constraints103.gridy = 4;
        constraints103.anchor = GridBagConstraints.WEST;
        constraints103.insets = new Insets(0, 4, 0, 4);
        descriptionPanel.add(descriptionLabel, constraints103);
        descriptionField.setMinimumSize(fieldSize);
        descriptionField.setPreferredSize(fieldSize);
        GridBagConstraints constraints104 = new GridBagConstraints();
        constraints104.gridx = 2;
        constraints104.gridy = 4;
        constraints104.gridwidth = 2;
        constraints104.fill = GridBagConstraints.HORIZONTAL;
        constraints104.ipadx = 2;
        constraints104.anchor = GridBagConstraints.WEST;
        constraints104.weightx = 0.01;
        descriptionPanel.add(descriptionField, constraints104);
        GridBagConstraints constraints105 = new GridBagConstraints();
        constraints105.gridx = 1;
        constraints105.gridy = 4;
        constraints105.gridwidth = 3;
        constraints105.fill = GridBagConstraints.HORIZONTAL;
        exifListPanel.add(descriptionPanel, constraints105);
        authorPanel.setLayout(new GridBagLayout());
        generalAuthorShow.setText("General Author");
        // The two author boxes are linked through updateDifferentAuthor and updateGeneralAuthor,
        // so a click on one can change the other.
        generalAuthorShow.addActionListener(handler);
        GridBagConstraints constraints106 = new GridBagConstraints();
        constraints106.gridx = 1;
        constraints106.gridy = 1;
        constraints106.fill = GridBagConstraints.HORIZONTAL;
        constraints106.anchor = GridBagConstraints.WEST;
        authorPanel.add(generalAuthorShow, constraints106);
        differentAuthorShow.setText("Different Author");
        differentAuthorShow.setName("");
        differentAuthorShow.addActionListener(handler);
        GridBagConstraints constraints107 = new GridBagConstraints();
        constraints107.gridx = 2;
        constraints107.gridy = 1;
        constraints107.fill = GridBagConstraints.HORIZONTAL;
        constraints107.anchor = GridBagConstraints.WEST;
        constraints107.insets = new Insets(0, 10, 0, 0);
        authorPanel.add(differentAuthorShow, constraints107);
        GridBagConstraints constraints108 = new GridBagConstraints();
        constraints108.gridx = 3;
        constraints108.gridy = 1;
        constraints108.weightx = 1.0;
        authorPanel.add(authorSpacer, constraints108);
        GridBagConstraints constraints109 = new GridBagConstraints();
        constraints109.gridx = 1;
        constraints109.gridy = 6;
        constraints109.gridwidth = 3;
        constraints109.fill = GridBagConstraints.HORIZONTAL;
        constraints109.anchor = GridBagConstraints.WEST;
        exifListPanel.add(authorPanel, constraints109);
        dateOriginalShow.setText("Date/Time Original");
        GridBagConstraints constraints110 = new GridBagConstraints();
        constraints110.gridx = 1;
        constraints110.gridy = 7;
        constraints110.gridwidth = 3;
        constraints110.fill = GridBagConstraints.HORIZONTAL;
        constraints110.anchor = GridBagConstraints.WEST;
        exifListPanel.add(dateOriginalShow, constraints110);
        dateFormatLabel.setText("Date format:");
        GridBagConstraints constraints111 = new GridBagConstraints();
        constraints111.gridx = 1;
        constraints111.gridy = 8;
        constraints111.anchor = GridBagConstraints.WEST;
        constraints111.insets = new Insets(0, 22, 0, 5);
        exifListPanel.add(dateFormatLabel, constraints111);
        dateFormatField.setMinimumSize(fieldSize);
        dateFormatField.setPreferredSize(fieldSize);
        GridBagConstraints constraints112 = new GridBagConstraints();
        constraints112.gridx = 2;
        constraints112.gridy = 8;
        constraints112.fill = GridBagConstraints.HORIZONTAL;
        constraints112.ipadx = 2;
        constraints112.anchor = GridBagConstraints.WEST;
        constraints112.weightx = 0.01;
        exifListPanel.add(dateFormatField, constraints112);
        dateFormatButton.setText("...");
        dateFormatButton.setFocusPainted(false);
        dateFormatButton.setMaximumSize(buttonSize);
        dateFormatButton.setMinimumSize(buttonSize);
        dateFormatButton.setPreferredSize(buttonSize);
        // Fills dateFormatField through DateFormatPanel, the same helper the header date button
        // uses for its own field.
        dateFormatButton.addActionListener(handler);
        GridBagConstraints constraints113 = new GridBagConstraints();
        constraints113.gridx = 3;
        constraints113.gridy = 8;
        constraints113.anchor = GridBagConstraints.WEST;
        exifListPanel.add(dateFormatButton, constraints113);
        exposureTimeShow.setText("Exposure Time");
        GridBagConstraints constraints114 = new GridBagConstraints();
        constraints114.gridx = 1;
        constraints114.gridy = 9;
        constraints114.gridwidth = 3;
        constraints114.fill = GridBagConstraints.HORIZONTAL;
        constraints114.anchor = GridBagConstraints.WEST;
        exifListPanel.add(exposureTimeShow, constraints114);
        apertureShow.setText("Aperture");
        GridBagConstraints constraints115 = new GridBagConstraints();
        constraints115.gridx = 1;
        constraints115.gridy = 10;
        constraints115.gridwidth = 3;
        constraints115.fill = GridBagConstraints.HORIZONTAL;
        constraints115.anchor = GridBagConstraints.WEST;
        exifListPanel.add(apertureShow, constraints115);
        isoShow.setText("ISO");
        GridBagConstraints constraints116 = new GridBagConstraints();
        constraints116.gridx = 1;
        constraints116.gridy = 11;
        constraints116.gridwidth = 3;
        constraints116.fill = GridBagConstraints.HORIZONTAL;
        constraints116.anchor = GridBagConstraints.WEST;
        exifListPanel.add(isoShow, constraints116);
        originalSizeShow.setText("Original Image Size");
        GridBagConstraints constraints117 = new GridBagConstraints();
        constraints117.gridx = 1;
        constraints117.gridy = 12;
        constraints117.gridwidth = 3;
        constraints117.fill = GridBagConstraints.HORIZONTAL;
        constraints117.anchor = GridBagConstraints.WEST;
        exifListPanel.add(originalSizeShow, constraints117);
        sourceSizeShow.setText("Source Picture Size");
        GridBagConstraints constraints118 = new GridBagConstraints();
        constraints118.gridx = 1;
        constraints118.gridy = 13;
        constraints118.gridwidth = 3;
        constraints118.fill = GridBagConstraints.HORIZONTAL;
        constraints118.anchor = GridBagConstraints.WEST;
        exifListPanel.add(sourceSizeShow, constraints118);
        // Row numbers skip 14 here and 17 further down, as 5 was skipped above; GridBagLayout
        // gives a row with no component zero height, so the gaps leave no visible space.
        cameraMakeShow.setText("Camera Make");
        GridBagConstraints constraints119 = new GridBagConstraints();
        constraints119.gridx = 1;
        constraints119.gridy = 15;
        constraints119.gridwidth = 3;
        constraints119.fill = GridBagConstraints.HORIZONTAL;
        constraints119.anchor = GridBagConstraints.WEST;
        exifListPanel.add(cameraMakeShow, constraints119);
        cameraModelShow.setText("Camera Model");
        GridBagConstraints constraints120 = new GridBagConstraints();
        constraints120.gridx = 1;
        constraints120.gridy = 16;
        constraints120.gridwidth = 3;
        constraints120.fill = GridBagConstraints.HORIZONTAL;
        constraints120.anchor = GridBagConstraints.WEST;
        exifListPanel.add(cameraModelShow, constraints120);
        firmwareVersionShow.setText("Firmware Version");
        GridBagConstraints constraints121 = new GridBagConstraints();
        constraints121.gridx = 1;
        constraints121.gridy = 18;
        constraints121.gridwidth = 3;
        constraints121.fill = GridBagConstraints.HORIZONTAL;
        constraints121.anchor = GridBagConstraints.WEST;
        exifListPanel.add(firmwareVersionShow, constraints121);
        imageNumberShow.setText("Image Number");
        GridBagConstraints constraints122 = new GridBagConstraints();
        constraints122.gridx = 1;
        constraints122.gridy = 19;
        constraints122.gridwidth = 3;
        constraints122.fill = GridBagConstraints.HORIZONTAL;
        constraints122.anchor = GridBagConstraints.WEST;
        exifListPanel.add(imageNumberShow, constraints122);
        ownerNameShow.setText("Owner Name");
        GridBagConstraints constraints123 = new GridBagConstraints();
        constraints123.gridx = 1;
        constraints123.gridy = 20;
        constraints123.gridwidth = 3;
        constraints123.fill = GridBagConstraints.HORIZONTAL;
        constraints123.anchor = GridBagConstraints.WEST;
        exifListPanel.add(ownerNameShow, constraints123);
        compressionTypeShow.setText("Compression Type");
        GridBagConstraints constraints124 = new GridBagConstraints();
        constraints124.gridx = 1;
        constraints124.gridy = 21;
        constraints124.gridwidth = 3;
        constraints124.fill = GridBagConstraints.HORIZONTAL;
        constraints124.anchor = GridBagConstraints.WEST;
        exifListPanel.add(compressionTypeShow, constraints124);
        meteringModeShow.setText("Metering Mode");
        GridBagConstraints constraints125 = new GridBagConstraints();
        constraints125.gridx = 1;
        constraints125.gridy = 22;
        constraints125.gridwidth = 3;
        constraints125.fill = GridBagConstraints.HORIZONTAL;
        constraints125.anchor = GridBagConstraints.WEST;
        exifListPanel.add(meteringModeShow, constraints125);
        exifVersionShow.setText("Exif Version");
        GridBagConstraints constraints126 = new GridBagConstraints();
        constraints126.gridx = 1;
        constraints126.gridy = 23;
        constraints126.gridwidth = 3;
        constraints126.fill = GridBagConstraints.HORIZONTAL;
        constraints126.anchor = GridBagConstraints.WEST;
        exifListPanel.add(exifVersionShow, constraints126);
        // Spacers at row 0 and row 24 carry equal vertical weight, so spare height goes half above
        // and half below the list; the spacers at columns 0 and 4 do the same sideways, while the
        // 0.01 weight of the date and description fields gives those fields only a sliver.
        exifSpacerTop.setMinimumSize(new Dimension(0, 0));
        exifSpacerTop.setPreferredSize(new Dimension(0, 0));
        GridBagConstraints constraints127 = new GridBagConstraints();
        constraints127.gridx = 0;
        constraints127.gridy = 0;
        constraints127.fill = GridBagConstraints.HORIZONTAL;
        constraints127.weightx = 0.3;
        constraints127.weighty = 0.3;
        exifListPanel.add(exifSpacerTop, constraints127);
        exifSpacerRight.setMinimumSize(new Dimension(0, 0));
        exifSpacerRight.setPreferredSize(new Dimension(0, 0));
        GridBagConstraints constraints128 = new GridBagConstraints();
        constraints128.gridx = 4;
        constraints128.gridy = 0;
        constraints128.fill = GridBagConstraints.HORIZONTAL;
        constraints128.weightx = 0.3;
        exifListPanel.add(exifSpacerRight, constraints128);
        exifSpacerBottom.setMinimumSize(new Dimension(0, 0));
        exifSpacerBottom.setPreferredSize(new Dimension(0, 0));
        GridBagConstraints constraints129 = new GridBagConstraints();
        constraints129.gridx = 1;
        constraints129.gridy = 24;
        constraints129.fill = GridBagConstraints.BOTH;
        constraints129.weighty = 0.3;
        exifListPanel.add(exifSpacerBottom, constraints129);
        exifScroll.setViewportView(exifListPanel);
        exifPanel.add(exifScroll);
        GridBagConstraints constraints130 = new GridBagConstraints();
        constraints130.gridx = 1;
        constraints130.gridy = 2;
        constraints130.fill = GridBagConstraints.BOTH;
        constraints130.anchor = GridBagConstraints.NORTH;
        constraints130.weightx = 1.0;
        constraints130.weighty = 1.0;
        constraints130.insets = new Insets(1, 1, 1, 1);
        detailTabPanel.add(exifPanel, constraints130);
        mainTabs.addTab("Detail", DialogUtil.loadPictureIconSafe("parDet.gif", PPSee.class), detailTabPanel);
        generalTabPanel.setLayout(new GridBagLayout());
        generalMainPanel.setLayout(new GridBagLayout());
        leftGeneralPanel.setLayout(new GridBagLayout());
        commonPanel.setLayout(new GridBagLayout());
        commonPanel.setBorder(new TitledBorder("Common"));
        jpgCompressLabel.setText("JPG Compress Ratio:");
        GridBagConstraints constraints131 = new GridBagConstraints();
        constraints131.gridx = 1;
        constraints131.gridy = 3;
        constraints131.gridwidth = 2;
        constraints131.anchor = GridBagConstraints.EAST;
        constraints131.insets = new Insets(0, 5, 0, 3);
        commonPanel.add(jpgCompressLabel, constraints131);
        jpgCompressSpinner.setInputVerifier(verifier);
        jpgCompressSpinner.setMinimumSize(fieldSize);
        jpgCompressSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints132 = new GridBagConstraints();
        constraints132.gridx = 3;
        constraints132.gridy = 3;
        constraints132.gridwidth = 3;
        constraints132.anchor = GridBagConstraints.WEST;
        constraints132.weightx = 1.0;
        constraints132.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(jpgCompressSpinner, constraints132);
        qualityResamplingLabel.setText("Quality Resampling:");
        GridBagConstraints constraints133 = new GridBagConstraints();
        constraints133.gridx = 1;
        constraints133.gridy = 4;
        constraints133.gridwidth = 2;
        constraints133.anchor = GridBagConstraints.EAST;
        constraints133.insets = new Insets(0, 5, 0, 3);
        commonPanel.add(qualityResamplingLabel, constraints133);
        slowResample.setText("SlowResample");
        GridBagConstraints constraints134 = new GridBagConstraints();
        constraints134.gridx = 3;
        constraints134.gridy = 4;
        constraints134.gridwidth = 4;
        constraints134.anchor = GridBagConstraints.WEST;
        constraints134.insets = new Insets(0, 1, 0, 0);
        commonPanel.add(slowResample, constraints134);
        textColorLabel.setText("Text Color:");
        GridBagConstraints constraints135 = new GridBagConstraints();
        constraints135.gridx = 2;
        constraints135.gridy = 6;
        constraints135.anchor = GridBagConstraints.EAST;
        constraints135.insets = new Insets(0, 5, 0, 3);
        commonPanel.add(textColorLabel, constraints135);
        textColorField.setMinimumSize(fieldSize);
        textColorField.setPreferredSize(fieldSize);
        textColorField.addFocusListener(handler);
        GridBagConstraints constraints136 = new GridBagConstraints();
        constraints136.gridx = 3;
        constraints136.gridy = 6;
        constraints136.gridwidth = 2;
        constraints136.fill = GridBagConstraints.HORIZONTAL;
        constraints136.weightx = 1.0;
        constraints136.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(textColorField, constraints136);
        GridBagConstraints constraints137 = new GridBagConstraints();
        constraints137.gridx = 5;
        constraints137.gridy = 6;
        constraints137.insets = new Insets(0, 2, 0, 0);
        commonPanel.add(textColorSwatch, constraints137);
        pickTextColorButton.setText("...");
        pickTextColorButton.setFocusPainted(false);
        pickTextColorButton.setMaximumSize(buttonSize);
        pickTextColorButton.setMinimumSize(buttonSize);
        pickTextColorButton.setPreferredSize(buttonSize);
        pickTextColorButton.addActionListener(handler);
        GridBagConstraints constraints138 = new GridBagConstraints();
        constraints138.gridx = 6;
        constraints138.gridy = 6;
        constraints138.anchor = GridBagConstraints.WEST;
        constraints138.insets = new Insets(0, 5, 0, 5);
        commonPanel.add(pickTextColorButton, constraints138);
        htmlLinkLabel.setText("Htm LINK:");
        GridBagConstraints constraints139 = new GridBagConstraints();
        constraints139.gridx = 2;
        constraints139.gridy = 7;
        constraints139.anchor = GridBagConstraints.EAST;
        constraints139.insets = new Insets(0, 5, 0, 3);
        commonPanel.add(htmlLinkLabel, constraints139);
        htmlLinkField.setMinimumSize(fieldSize);
        htmlLinkField.setPreferredSize(fieldSize);
        htmlLinkField.addFocusListener(handler);
        GridBagConstraints constraints140 = new GridBagConstraints();
        constraints140.gridx = 3;
        constraints140.gridy = 7;
        constraints140.gridwidth = 2;
        constraints140.fill = GridBagConstraints.HORIZONTAL;
        constraints140.weightx = 1.0;
        constraints140.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(htmlLinkField, constraints140);
        GridBagConstraints constraints141 = new GridBagConstraints();
        constraints141.gridx = 5;
        constraints141.gridy = 7;
        constraints141.insets = new Insets(0, 2, 0, 0);
        commonPanel.add(htmlLinkSwatch, constraints141);
        pickLinkColorButton.setText("...");
        pickLinkColorButton.setFocusPainted(false);
        pickLinkColorButton.setMaximumSize(buttonSize);
        pickLinkColorButton.setMinimumSize(buttonSize);
        pickLinkColorButton.setPreferredSize(buttonSize);
        pickLinkColorButton.addActionListener(handler);
        GridBagConstraints constraints142 = new GridBagConstraints();
        constraints142.gridx = 6;
        constraints142.gridy = 7;
        constraints142.anchor = GridBagConstraints.WEST;
        constraints142.insets = new Insets(0, 5, 0, 5);
        commonPanel.add(pickLinkColorButton, constraints142);
        // Two 1-pixel spacers take spare room in the Common box. The right one, at row 16 below
        // all other content, has weighty 5 against 1 for the left one at row 6, and no other row
        // has weight, so 60 spare pixels split 10 to row 6 and 50 to row 16, pushing the rows
        // upward.
        commonSpacerLeft.setMinimumSize(new Dimension(1, 1));
        commonSpacerLeft.setPreferredSize(new Dimension(1, 1));
        GridBagConstraints constraints143 = new GridBagConstraints();
        constraints143.gridx = 1;
        constraints143.gridy = 6;
        constraints143.fill = GridBagConstraints.VERTICAL;
        constraints143.weightx = 1.0;
        constraints143.weighty = 1.0;
        commonPanel.add(commonSpacerLeft, constraints143);
        commonSpacerRight.setMinimumSize(new Dimension(1, 1));
        commonSpacerRight.setPreferredSize(new Dimension(1, 1));
        GridBagConstraints constraints144 = new GridBagConstraints();
        constraints144.gridx = 7;
        constraints144.gridy = 16;
        constraints144.fill = GridBagConstraints.VERTICAL;
        constraints144.weightx = 1.0;
        constraints144.weighty = 5.0;
        commonPanel.add(commonSpacerRight, constraints144);
        borderColorSet.setText("Border Color:");
        // Each of the four Set boxes calls updateColorEnables, which enables or disables the field
        // and "..." button of its color.
        borderColorSet.addActionListener(handler);
        GridBagConstraints constraints145 = new GridBagConstraints();
        constraints145.gridx = 2;
        constraints145.gridy = 8;
        constraints145.anchor = GridBagConstraints.EAST;
        constraints145.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(borderColorSet, constraints145);
        borderColorField.setMinimumSize(fieldSize);
        borderColorField.setPreferredSize(fieldSize);
        borderColorField.addFocusListener(handler);
        GridBagConstraints constraints146 = new GridBagConstraints();
        constraints146.gridx = 3;
        constraints146.gridy = 8;
        constraints146.gridwidth = 2;
        constraints146.fill = GridBagConstraints.HORIZONTAL;
        constraints146.weightx = 1.0;
        constraints146.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(borderColorField, constraints146);
        GridBagConstraints constraints147 = new GridBagConstraints();
        constraints147.gridx = 5;
        constraints147.gridy = 8;
        constraints147.insets = new Insets(0, 2, 0, 0);
        commonPanel.add(borderColorSwatch, constraints147);
        pickBorderColorButton.setText("...");
        pickBorderColorButton.setFocusPainted(false);
        pickBorderColorButton.setMaximumSize(buttonSize);
        pickBorderColorButton.setMinimumSize(buttonSize);
        pickBorderColorButton.setPreferredSize(buttonSize);
        pickBorderColorButton.addActionListener(handler);
        GridBagConstraints constraints148 = new GridBagConstraints();
        constraints148.gridx = 6;
        constraints148.gridy = 8;
        constraints148.anchor = GridBagConstraints.WEST;
        constraints148.insets = new Insets(0, 5, 0, 5);
        commonPanel.add(pickBorderColorButton, constraints148);
        paddingColorSet.setText("Padding Color:");
        paddingColorSet.addActionListener(handler);
        GridBagConstraints constraints149 = new GridBagConstraints();
        constraints149.gridx = 2;
        constraints149.gridy = 9;
        constraints149.anchor = GridBagConstraints.EAST;
        constraints149.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(paddingColorSet, constraints149);
        paddingColorField.setMinimumSize(fieldSize);
        paddingColorField.setPreferredSize(fieldSize);
        paddingColorField.addFocusListener(handler);
        GridBagConstraints constraints150 = new GridBagConstraints();
        constraints150.gridx = 3;
        constraints150.gridy = 9;
        constraints150.gridwidth = 2;
        constraints150.fill = GridBagConstraints.HORIZONTAL;
        constraints150.weightx = 1.0;
        constraints150.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(paddingColorField, constraints150);
        GridBagConstraints constraints151 = new GridBagConstraints();
        constraints151.gridx = 5;
        constraints151.gridy = 9;
        constraints151.insets = new Insets(0, 2, 0, 0);
        commonPanel.add(paddingColorSwatch, constraints151);
        pickPaddingColorButton.setText("...");
        pickPaddingColorButton.setFocusPainted(false);
        pickPaddingColorButton.setMaximumSize(buttonSize);
        pickPaddingColorButton.setMinimumSize(buttonSize);
        pickPaddingColorButton.setPreferredSize(buttonSize);
        pickPaddingColorButton.addActionListener(handler);
        GridBagConstraints constraints152 = new GridBagConstraints();
        constraints152.gridx = 6;
        constraints152.gridy = 9;
        constraints152.anchor = GridBagConstraints.WEST;
        constraints152.insets = new Insets(0, 5, 0, 5);
        commonPanel.add(pickPaddingColorButton, constraints152);
        slideBorderColorSet.setText("Slide Border Color:");
        slideBorderColorSet.addActionListener(handler);
        GridBagConstraints constraints153 = new GridBagConstraints();
        constraints153.gridx = 2;
        constraints153.gridy = 10;
        constraints153.anchor = GridBagConstraints.EAST;
        constraints153.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(slideBorderColorSet, constraints153);
        slideBorderColorField.setMinimumSize(fieldSize);
        slideBorderColorField.setPreferredSize(fieldSize);
        slideBorderColorField.addFocusListener(handler);
        GridBagConstraints constraints154 = new GridBagConstraints();
        constraints154.gridx = 3;
        constraints154.gridy = 10;
        constraints154.gridwidth = 2;
        constraints154.fill = GridBagConstraints.HORIZONTAL;
        constraints154.weightx = 1.0;
        constraints154.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(slideBorderColorField, constraints154);
        GridBagConstraints constraints155 = new GridBagConstraints();
        constraints155.gridx = 5;
        constraints155.gridy = 10;
        constraints155.insets = new Insets(0, 2, 0, 0);
        commonPanel.add(slideBorderColorSwatch, constraints155);
        pickSlideBorderColorButton.setText("...");
        pickSlideBorderColorButton.setFocusPainted(false);
        pickSlideBorderColorButton.setMaximumSize(buttonSize);
        pickSlideBorderColorButton.setMinimumSize(buttonSize);
        pickSlideBorderColorButton.setPreferredSize(buttonSize);
        pickSlideBorderColorButton.addActionListener(handler);
        GridBagConstraints constraints156 = new GridBagConstraints();
        constraints156.gridx = 6;
        constraints156.gridy = 10;
        constraints156.anchor = GridBagConstraints.WEST;
        constraints156.insets = new Insets(0, 5, 0, 5);
        commonPanel.add(pickSlideBorderColorButton, constraints156);
        monochromeToneSet.setText("Monochome Tone:");
        monochromeToneSet.addActionListener(handler);
        GridBagConstraints constraints157 = new GridBagConstraints();
        constraints157.gridx = 2;
        constraints157.gridy = 11;
        constraints157.anchor = GridBagConstraints.EAST;
        constraints157.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(monochromeToneSet, constraints157);
        monochromeToneField.setMinimumSize(fieldSize);
        monochromeToneField.setPreferredSize(fieldSize);
        monochromeToneField.addFocusListener(handler);
        GridBagConstraints constraints158 = new GridBagConstraints();
        constraints158.gridx = 3;
        constraints158.gridy = 11;
        constraints158.gridwidth = 2;
        constraints158.fill = GridBagConstraints.HORIZONTAL;
        constraints158.weightx = 1.0;
        constraints158.insets = new Insets(0, 5, 0, 0);
        commonPanel.add(monochromeToneField, constraints158);
        GridBagConstraints constraints159 = new GridBagConstraints();
        constraints159.gridx = 5;
        constraints159.gridy = 11;
        constraints159.insets = new Insets(0, 2, 0, 0);
        commonPanel.add(monochromeToneSwatch, constraints159);
        this.monochromeToneButton.setText("...");
        this.monochromeToneButton.setFocusPainted(false);
        this.monochromeToneButton.setMaximumSize(buttonSize);
        this.monochromeToneButton.setMinimumSize(buttonSize);
        this.monochromeToneButton.setPreferredSize(buttonSize);
        this.monochromeToneButton.addActionListener(handler);
        GridBagConstraints constraints160 = new GridBagConstraints();
        constraints160.gridx = 6;
        constraints160.gridy = 11;
        constraints160.anchor = GridBagConstraints.WEST;
        constraints160.insets = new Insets(0, 5, 0, 5);
        commonPanel.add(this.monochromeToneButton, constraints160);
        backgroundPanel.setLayout(new GridBagLayout());
        backgroundColorLabel.setText("Background Color:");
        GridBagConstraints constraints161 = new GridBagConstraints();
        constraints161.gridx = 2;
        constraints161.gridy = 12;
        constraints161.anchor = GridBagConstraints.EAST;
        backgroundPanel.add(backgroundColorLabel, constraints161);
        // The three background radios share bgTypeGroup, which is bound to Htm.BgColorType in
        // initLinker; each click reruns updateBackgroundEnables.
        bgTypeGroup.add(colorRadio);
        colorRadio.setText("Color");
        colorRadio.addActionListener(handler);
        GridBagConstraints constraints162 = new GridBagConstraints();
        constraints162.gridx = 3;
        constraints162.gridy = 12;
        constraints162.fill = GridBagConstraints.HORIZONTAL;
        constraints162.insets = new Insets(0, 5, 0, 0);
        backgroundPanel.add(colorRadio, constraints162);
        backgroundColorField.addFocusListener(handler);
        GridBagConstraints constraints163 = new GridBagConstraints();
        constraints163.gridx = 4;
        constraints163.gridy = 12;
        constraints163.fill = GridBagConstraints.HORIZONTAL;
        constraints163.weightx = 1.0;
        constraints163.insets = new Insets(0, 5, 0, 0);
        backgroundPanel.add(backgroundColorField, constraints163);
        pickBackgroundColorButton.setText("...");
        pickBackgroundColorButton.setFocusPainted(false);
        pickBackgroundColorButton.setMaximumSize(buttonSize);
        pickBackgroundColorButton.setMinimumSize(buttonSize);
        pickBackgroundColorButton.setPreferredSize(buttonSize);
        pickBackgroundColorButton.addActionListener(handler);
        GridBagConstraints constraints164 = new GridBagConstraints();
        constraints164.gridx = 6;
        constraints164.gridy = 12;
        constraints164.anchor = GridBagConstraints.WEST;
        constraints164.insets = new Insets(0, 5, 0, 0);
        backgroundPanel.add(pickBackgroundColorButton, constraints164);
        bgTypeGroup.add(textureRadio);
        textureRadio.setText("Texture");
        textureRadio.addActionListener(handler);
        GridBagConstraints constraints165 = new GridBagConstraints();
        constraints165.gridx = 3;
        constraints165.gridy = 13;
        constraints165.fill = GridBagConstraints.HORIZONTAL;
        constraints165.insets = new Insets(0, 5, 0, 0);
        backgroundPanel.add(textureRadio, constraints165);
        GridBagConstraints constraints166 = new GridBagConstraints();
        constraints166.gridx = 5;
        constraints166.gridy = 12;
        constraints166.insets = new Insets(0, 2, 0, 0);
        backgroundPanel.add(backgroundColorSwatch, constraints166);
        GridBagConstraints constraints167 = new GridBagConstraints();
        constraints167.gridx = 4;
        constraints167.gridy = 13;
        constraints167.gridwidth = 3;
        constraints167.fill = GridBagConstraints.HORIZONTAL;
        constraints167.weightx = 1.0;
        constraints167.insets = new Insets(0, 5, 0, 0);
        backgroundPanel.add(backgroundTextureCombo, constraints167);
        bgTypeGroup.add(linkImageRadio);
        linkImageRadio.setText("Link to Img");
        linkImageRadio.addActionListener(handler);
        GridBagConstraints constraints168 = new GridBagConstraints();
        constraints168.gridx = 3;
        constraints168.gridy = 14;
        constraints168.insets = new Insets(0, 5, 0, 0);
        backgroundPanel.add(linkImageRadio, constraints168);
        GridBagConstraints constraints169 = new GridBagConstraints();
        constraints169.gridx = 4;
        constraints169.gridy = 14;
        constraints169.gridwidth = 3;
        constraints169.fill = GridBagConstraints.HORIZONTAL;
        constraints169.insets = new Insets(0, 5, 0, 0);
        backgroundPanel.add(backgroundTextureExtField, constraints169);
        GridBagConstraints constraints170 = new GridBagConstraints();
        constraints170.gridx = 2;
        constraints170.gridy = 14;
        constraints170.gridwidth = 5;
        constraints170.fill = GridBagConstraints.BOTH;
        constraints170.weightx = 1.0;
        constraints170.insets = new Insets(10, 5, 0, 5);
        // The background sub-panel sits at row 14 of the Common box; rows 12 and 13 hold nothing
        // and so take no height.
        commonPanel.add(backgroundPanel, constraints170);
        basicHtmlPageLabel.setText("Basic HTML Page:");
        GridBagConstraints constraints171 = new GridBagConstraints();
        constraints171.gridx = 2;
        constraints171.gridy = 15;
        constraints171.anchor = GridBagConstraints.EAST;
        constraints171.insets = new Insets(5, 5, 0, 0);
        commonPanel.add(basicHtmlPageLabel, constraints171);
        GridBagConstraints constraints172 = new GridBagConstraints();
        constraints172.gridx = 3;
        constraints172.gridy = 15;
        constraints172.gridwidth = 4;
        constraints172.fill = GridBagConstraints.HORIZONTAL;
        constraints172.insets = new Insets(5, 5, 0, 5);
        commonPanel.add(basicHtmlPageField, constraints172);
        languageLabel.setText("Language:");
        GridBagConstraints constraints173 = new GridBagConstraints();
        constraints173.gridx = 1;
        constraints173.gridy = 2;
        constraints173.gridwidth = 2;
        constraints173.anchor = GridBagConstraints.NORTHEAST;
        constraints173.insets = new Insets(0, 5, 2, 3);
        commonPanel.add(languageLabel, constraints173);
        languageCombo.setRenderer(textRenderer);
        GridBagConstraints constraints174 = new GridBagConstraints();
        constraints174.gridx = 3;
        constraints174.gridy = 2;
        constraints174.gridwidth = 4;
        constraints174.fill = GridBagConstraints.HORIZONTAL;
        constraints174.anchor = GridBagConstraints.NORTHWEST;
        constraints174.weightx = 1.0;
        constraints174.insets = new Insets(0, 5, 2, 5);
        commonPanel.add(languageCombo, constraints174);
        GridBagConstraints constraints175 = new GridBagConstraints();
        constraints175.gridx = 1;
        constraints175.gridy = 3;
        constraints175.gridheight = 2;
        constraints175.fill = GridBagConstraints.BOTH;
        constraints175.anchor = GridBagConstraints.NORTH;
        constraints175.weightx = 2.0;
        constraints175.weighty = 1.0;
        constraints175.insets = new Insets(1, 1, 1, 1);
        leftGeneralPanel.add(commonPanel, constraints175);
        navigPanel.setLayout(new GridBagLayout());
        navigPanel.setBorder(new TitledBorder("Navigation Style"));
        // The three navigation radios share navigStyleGroup, bound to Htm.NavigStyle, and each
        // click reruns updateNavigationEnables.
        navigStyleGroup.add(buttonStyleRadio);
        buttonStyleRadio.setText("Button Style");
        buttonStyleRadio.addActionListener(handler);
        GridBagConstraints constraints176 = new GridBagConstraints();
        constraints176.gridx = 1;
        constraints176.gridy = 3;
        constraints176.anchor = GridBagConstraints.WEST;
        constraints176.insets = new Insets(0, 5, 0, 5);
        navigPanel.add(buttonStyleRadio, constraints176);
        navigStyleGroup.add(imageStyleRadio);
        imageStyleRadio.setText("Image Style");
        imageStyleRadio.addActionListener(handler);
        GridBagConstraints constraints177 = new GridBagConstraints();
        constraints177.gridx = 1;
        constraints177.gridy = 4;
        constraints177.anchor = GridBagConstraints.WEST;
        constraints177.insets = new Insets(0, 5, 0, 5);
        navigPanel.add(imageStyleRadio, constraints177);
        GridBagConstraints constraints178 = new GridBagConstraints();
        constraints178.gridx = 2;
        constraints178.gridy = 4;
        constraints178.fill = GridBagConstraints.HORIZONTAL;
        constraints178.anchor = GridBagConstraints.WEST;
        constraints178.weightx = 1.0;
        navigPanel.add(navigImageGroupCombo, constraints178);
        navigStyleGroup.add(linkDirRadio);
        linkDirRadio.setText("Link to Dir");
        linkDirRadio.addActionListener(handler);
        GridBagConstraints constraints179 = new GridBagConstraints();
        constraints179.gridx = 1;
        constraints179.gridy = 5;
        constraints179.anchor = GridBagConstraints.WEST;
        constraints179.insets = new Insets(0, 5, 0, 5);
        navigPanel.add(linkDirRadio, constraints179);
        navigSpacerLeft.setMinimumSize(new Dimension(0, 0));
        navigSpacerLeft.setPreferredSize(new Dimension(0, 0));
        GridBagConstraints constraints180 = new GridBagConstraints();
        constraints180.gridx = 0;
        constraints180.gridy = 2;
        constraints180.weightx = 1.0;
        constraints180.weighty = 1.0;
        navigPanel.add(navigSpacerLeft, constraints180);
        navigSpacerRight.setMinimumSize(new Dimension(0, 0));
        navigSpacerRight.setPreferredSize(new Dimension(0, 0));
        GridBagConstraints constraints181 = new GridBagConstraints();
        constraints181.gridx = 3;
        constraints181.gridy = 6;
        constraints181.weightx = 1.0;
        constraints181.weighty = 1.0;
        navigPanel.add(navigSpacerRight, constraints181);
        GridBagConstraints constraints182 = new GridBagConstraints();
        constraints182.gridx = 2;
        constraints182.gridy = 5;
        constraints182.fill = GridBagConstraints.HORIZONTAL;
        navigPanel.add(linkDirField, constraints182);
        GridBagConstraints constraints183 = new GridBagConstraints();
        constraints183.gridx = 1;
        constraints183.gridy = 5;
        constraints183.gridheight = GridBagConstraints.REMAINDER;
        constraints183.fill = GridBagConstraints.BOTH;
        constraints183.anchor = GridBagConstraints.NORTH;
        constraints183.weightx = 1.0;
        constraints183.weighty = 1.0;
        constraints183.insets = new Insets(1, 1, 1, 1);
        leftGeneralPanel.add(navigPanel, constraints183);
        GridBagConstraints constraints184 = new GridBagConstraints();
        constraints184.gridx = 0;
        constraints184.gridy = 0;
        constraints184.fill = GridBagConstraints.BOTH;
        constraints184.weightx = 1.0;
        constraints184.weighty = 1.0;
        generalMainPanel.add(leftGeneralPanel, constraints184);
        rightGeneralPanel.setLayout(new GridBagLayout());
        sortingPanel.setLayout(new GridBagLayout());
        sortingPanel.setBorder(new TitledBorder("Sorting"));
        sortLevel1Label.setText("Level 1 Sorting:");
        GridBagConstraints constraints185 = new GridBagConstraints();
        constraints185.gridx = 1;
        constraints185.gridy = 1;
        constraints185.anchor = GridBagConstraints.NORTHEAST;
        constraints185.insets = new Insets(1, 5, 0, 0);
        sortingPanel.add(sortLevel1Label, constraints185);
        // Each sort combo gets its own DefaultComboBoxModel over the same COLUMN_NAMES array;
        // since a combo's selection lives in its model, separate models keep the three levels
        // independent.
        sortLevel1Combo.setModel(new DefaultComboBoxModel<>(FileTableModel.COLUMN_NAMES));
        sortLevel1Combo.setRenderer(textRenderer);
        // Every sort combo and Descending box only sets sortChanged; the flag is read later
        // through isSortChange.
        sortLevel1Combo.addActionListener(handler);
        GridBagConstraints constraints186 = new GridBagConstraints();
        constraints186.gridx = 2;
        constraints186.gridy = 1;
        constraints186.fill = GridBagConstraints.HORIZONTAL;
        constraints186.anchor = GridBagConstraints.NORTHWEST;
        constraints186.weightx = 1.0;
        constraints186.insets = new Insets(1, 5, 0, 0);
        sortingPanel.add(sortLevel1Combo, constraints186);
        sortDescending1.setText("Descending");
        sortDescending1.setMargin(new Insets(0, 0, 2, 2));
        sortDescending1.addActionListener(handler);
        GridBagConstraints constraints187 = new GridBagConstraints();
        constraints187.gridx = 3;
        constraints187.gridy = 1;
        constraints187.anchor = GridBagConstraints.NORTHWEST;
        constraints187.insets = new Insets(0, 3, 5, 5);
        sortingPanel.add(sortDescending1, constraints187);
        sortLevel2Label.setText("Level 2 Sorting:");
        GridBagConstraints constraints188 = new GridBagConstraints();
        constraints188.gridx = 1;
        constraints188.gridy = 3;
        constraints188.anchor = GridBagConstraints.NORTHEAST;
        constraints188.insets = new Insets(0, 5, 0, 0);
        sortingPanel.add(sortLevel2Label, constraints188);
        sortLevel2Combo.setModel(new DefaultComboBoxModel<>(FileTableModel.COLUMN_NAMES));
        sortLevel2Combo.setRenderer(textRenderer);
        sortLevel2Combo.addActionListener(handler);
        GridBagConstraints constraints189 = new GridBagConstraints();
        constraints189.gridx = 2;
        constraints189.gridy = 3;
        constraints189.fill = GridBagConstraints.HORIZONTAL;
        constraints189.anchor = GridBagConstraints.NORTHWEST;
        constraints189.weightx = 1.0;
        constraints189.insets = new Insets(0, 5, 0, 0);
        sortingPanel.add(sortLevel2Combo, constraints189);
        sortDescending2.setText("Descending");
        sortDescending2.setMargin(new Insets(0, 0, 2, 2));
        sortDescending2.addActionListener(handler);
        GridBagConstraints constraints190 = new GridBagConstraints();
        constraints190.gridx = 3;
        constraints190.gridy = 3;
        constraints190.anchor = GridBagConstraints.NORTHWEST;
        constraints190.insets = new Insets(0, 3, 5, 5);
        sortingPanel.add(sortDescending2, constraints190);
        sortLevel3Label.setText("Level 3 Sorting:");
        GridBagConstraints constraints191 = new GridBagConstraints();
        constraints191.gridx = 1;
        constraints191.gridy = 5;
        constraints191.anchor = GridBagConstraints.NORTHEAST;
        constraints191.insets = new Insets(0, 5, 0, 0);
        sortingPanel.add(sortLevel3Label, constraints191);
        sortLevel3Combo.setModel(new DefaultComboBoxModel<>(FileTableModel.COLUMN_NAMES));
        sortLevel3Combo.setRenderer(textRenderer);
        sortLevel3Combo.addActionListener(handler);
        GridBagConstraints constraints192 = new GridBagConstraints();
        constraints192.gridx = 2;
        constraints192.gridy = 5;
        constraints192.fill = GridBagConstraints.HORIZONTAL;
        constraints192.anchor = GridBagConstraints.NORTHWEST;
        constraints192.weightx = 1.0;
        constraints192.insets = new Insets(0, 5, 0, 0);
        sortingPanel.add(sortLevel3Combo, constraints192);
        sortDescending3.setText("Descending");
        sortDescending3.setMargin(new Insets(0, 0, 2, 2));
        sortDescending3.addActionListener(handler);
        GridBagConstraints constraints193 = new GridBagConstraints();
        constraints193.gridx = 3;
        constraints193.gridy = 5;
        constraints193.anchor = GridBagConstraints.NORTHWEST;
        constraints193.insets = new Insets(0, 3, 0, 5);
        sortingPanel.add(sortDescending3, constraints193);
        GridBagConstraints constraints194 = new GridBagConstraints();
        constraints194.gridx = 2;
        constraints194.gridy = 2;
        constraints194.fill = GridBagConstraints.BOTH;
        constraints194.anchor = GridBagConstraints.NORTH;
        constraints194.weightx = 2.0;
        constraints194.weighty = 1.0;
        constraints194.insets = new Insets(1, 1, 1, 1);
        rightGeneralPanel.add(sortingPanel, constraints194);
        slideShowPanel.setLayout(new GridBagLayout());
        slideShowPanel.setBorder(new TitledBorder("Slide Show"));
        // Although the Header-box copy shares this model, only this box carries the listener, so
        // updateSlideShowEnables runs when this box is clicked.
        createSlideShow.setText("Create Side Show");
        createSlideShow.setMargin(new Insets(0, 0, 2, 2));
        createSlideShow.addActionListener(handler);
        GridBagConstraints constraints195 = new GridBagConstraints();
        constraints195.gridx = 1;
        constraints195.gridy = 1;
        constraints195.fill = GridBagConstraints.HORIZONTAL;
        constraints195.anchor = GridBagConstraints.WEST;
        constraints195.insets = new Insets(0, 5, 0, 0);
        slideShowPanel.add(createSlideShow, constraints195);
        GridBagConstraints constraints196 = new GridBagConstraints();
        constraints196.gridx = 2;
        constraints196.gridy = 1;
        constraints196.gridwidth = GridBagConstraints.REMAINDER;
        constraints196.fill = GridBagConstraints.HORIZONTAL;
        constraints196.anchor = GridBagConstraints.WEST;
        constraints196.weightx = 1.0;
        constraints196.insets = new Insets(0, 5, 0, 5);
        slideShowPanel.add(showIconCombo, constraints196);
        showSlideOrder.setText("Show Slide Order");
        showSlideOrder.setMargin(new Insets(0, 0, 2, 2));
        GridBagConstraints constraints197 = new GridBagConstraints();
        constraints197.gridx = 1;
        constraints197.gridy = 2;
        constraints197.gridwidth = GridBagConstraints.REMAINDER;
        constraints197.fill = GridBagConstraints.HORIZONTAL;
        constraints197.anchor = GridBagConstraints.WEST;
        constraints197.insets = new Insets(0, 5, 0, 5);
        slideShowPanel.add(showSlideOrder, constraints197);
        slideIntervalLabel.setText("Slide Show Interval:");
        GridBagConstraints constraints198 = new GridBagConstraints();
        constraints198.gridx = 1;
        constraints198.gridy = 4;
        constraints198.anchor = GridBagConstraints.WEST;
        constraints198.insets = new Insets(0, 5, 0, 0);
        slideShowPanel.add(slideIntervalLabel, constraints198);
        slideIntervalSpinner.setInputVerifier(verifier);
        slideIntervalSpinner.setMinimumSize(fieldSize);
        slideIntervalSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints199 = new GridBagConstraints();
        constraints199.gridx = 2;
        constraints199.gridy = 4;
        constraints199.anchor = GridBagConstraints.WEST;
        constraints199.insets = new Insets(0, 5, 0, 5);
        slideShowPanel.add(slideIntervalSpinner, constraints199);
        intervalUnitLabel1.setText("[ms]");
        GridBagConstraints constraints200 = new GridBagConstraints();
        constraints200.gridx = 3;
        constraints200.gridy = 4;
        constraints200.anchor = GridBagConstraints.WEST;
        constraints200.weightx = 1.0;
        constraints200.insets = new Insets(0, 5, 0, 5);
        slideShowPanel.add(intervalUnitLabel1, constraints200);
        enableTransitions.setText("Enable Transitions");
        enableTransitions.setMargin(new Insets(0, 0, 2, 2));
        // Transitions reuse updateSlideShowEnables, which disables the transition type and
        // interval while this box is clear.
        enableTransitions.addActionListener(handler);
        GridBagConstraints constraints201 = new GridBagConstraints();
        constraints201.gridx = 1;
        constraints201.gridy = 6;
        constraints201.gridwidth = GridBagConstraints.REMAINDER;
        constraints201.fill = GridBagConstraints.HORIZONTAL;
        constraints201.anchor = GridBagConstraints.WEST;
        constraints201.insets = new Insets(5, 5, 0, 5);
        slideShowPanel.add(enableTransitions, constraints201);
        transitionTypeLabel.setText("Transient Type:");
        GridBagConstraints constraints202 = new GridBagConstraints();
        constraints202.gridx = 1;
        constraints202.gridy = 8;
        constraints202.anchor = GridBagConstraints.WEST;
        constraints202.insets = new Insets(0, 5, 0, 0);
        slideShowPanel.add(transitionTypeLabel, constraints202);
        // Replaced in init by the "Tran." renderer, as soon as the transition model is set.
        transitionCombo.setRenderer(textRenderer);
        GridBagConstraints constraints203 = new GridBagConstraints();
        constraints203.gridx = 2;
        constraints203.gridy = 8;
        constraints203.gridwidth = GridBagConstraints.REMAINDER;
        constraints203.fill = GridBagConstraints.HORIZONTAL;
        constraints203.anchor = GridBagConstraints.WEST;
        constraints203.weightx = 1.0;
        constraints203.insets = new Insets(0, 5, 0, 5);
        slideShowPanel.add(transitionCombo, constraints203);
        transitionIntervalLabel.setText("Transient Interval:");
        GridBagConstraints constraints204 = new GridBagConstraints();
        constraints204.gridx = 1;
        constraints204.gridy = 10;
        constraints204.anchor = GridBagConstraints.WEST;
        constraints204.insets = new Insets(0, 5, 5, 0);
        slideShowPanel.add(transitionIntervalLabel, constraints204);
        transitionIntervalSpinner.setInputVerifier(verifier);
        transitionIntervalSpinner.setMinimumSize(fieldSize);
        transitionIntervalSpinner.setPreferredSize(fieldSize);
        GridBagConstraints constraints205 = new GridBagConstraints();
        constraints205.gridx = 2;
        constraints205.gridy = 10;
        constraints205.anchor = GridBagConstraints.WEST;
        constraints205.insets = new Insets(0, 5, 5, 5);
        slideShowPanel.add(transitionIntervalSpinner, constraints205);
        intervalUnitLabel2.setText("[ms]");
        GridBagConstraints constraints206 = new GridBagConstraints();
        constraints206.gridx = 3;
        constraints206.gridy = 10;
        constraints206.anchor = GridBagConstraints.WEST;
        constraints206.weightx = 1.0;
        constraints206.insets = new Insets(0, 5, 5, 5);
        slideShowPanel.add(intervalUnitLabel2, constraints206);
        slideDescriptionLabel.setText("Description:");
        GridBagConstraints constraints207 = new GridBagConstraints();
        constraints207.gridx = 1;
        constraints207.gridy = 12;
        constraints207.anchor = GridBagConstraints.WEST;
        constraints207.insets = new Insets(0, 5, 5, 0);
        slideShowPanel.add(slideDescriptionLabel, constraints207);
        GridBagConstraints constraints208 = new GridBagConstraints();
        constraints208.gridx = 2;
        constraints208.gridy = 12;
        constraints208.gridwidth = GridBagConstraints.REMAINDER;
        constraints208.fill = GridBagConstraints.HORIZONTAL;
        constraints208.insets = new Insets(0, 5, 5, 0);
        slideShowPanel.add(slideDescriptionField, constraints208);
        GridBagConstraints constraints209 = new GridBagConstraints();
        constraints209.gridx = 2;
        constraints209.gridy = 14;
        constraints209.gridwidth = GridBagConstraints.REMAINDER;
        constraints209.fill = GridBagConstraints.HORIZONTAL;
        constraints209.anchor = GridBagConstraints.WEST;
        constraints209.weightx = 1.0;
        constraints209.insets = new Insets(0, 5, 0, 5);
        slideShowPanel.add(finalIconCombo, constraints209);
        finalIconLabel.setText("Final Image:");
        GridBagConstraints constraints210 = new GridBagConstraints();
        constraints210.gridx = 1;
        constraints210.gridy = 14;
        constraints210.anchor = GridBagConstraints.WEST;
        constraints210.insets = new Insets(0, 5, 0, 0);
        slideShowPanel.add(finalIconLabel, constraints210);
        finalDescriptionShow.setText("Final Image Description");
        finalDescriptionShow.setMargin(new Insets(0, 0, 2, 2));
        GridBagConstraints constraints211 = new GridBagConstraints();
        constraints211.gridx = 1;
        constraints211.gridy = 16;
        constraints211.gridwidth = GridBagConstraints.REMAINDER;
        constraints211.fill = GridBagConstraints.HORIZONTAL;
        constraints211.anchor = GridBagConstraints.WEST;
        constraints211.insets = new Insets(0, 5, 0, 5);
        slideShowPanel.add(finalDescriptionShow, constraints211);
        GridBagConstraints constraints212 = new GridBagConstraints();
        constraints212.gridx = 2;
        constraints212.gridy = 4;
        constraints212.gridheight = GridBagConstraints.REMAINDER;
        constraints212.fill = GridBagConstraints.BOTH;
        constraints212.anchor = GridBagConstraints.NORTH;
        constraints212.weightx = 2.0;
        constraints212.weighty = 1.0;
        constraints212.insets = new Insets(1, 1, 1, 1);
        rightGeneralPanel.add(slideShowPanel, constraints212);
        GridBagConstraints constraints213 = new GridBagConstraints();
        constraints213.gridx = 1;
        constraints213.gridy = 0;
        constraints213.fill = GridBagConstraints.BOTH;
        constraints213.weightx = 1.0;
        constraints213.weighty = 1.0;
        generalMainPanel.add(rightGeneralPanel, constraints213);
        GridBagConstraints constraints214 = new GridBagConstraints();
        constraints214.gridx = 0;
        constraints214.gridy = 2;
        constraints214.fill = GridBagConstraints.BOTH;
        constraints214.weightx = 1.0;
        constraints214.weighty = 1.0;
        generalTabPanel.add(generalMainPanel, constraints214);
        mainTabs.addTab("General", DialogUtil.loadPictureIconSafe("parGen.gif", PPSee.class), generalTabPanel);
        bshTabPanel.setLayout(new GridBagLayout());
        bshTabs.setTabPlacement(3);
        bshPanel.setLayout(new GridBagLayout());
        bshEditor.setFont(editorFont);
        bshScroll.setViewportView(bshEditor);
        GridBagConstraints constraints215 = new GridBagConstraints();
        constraints215.gridx = 0;
        constraints215.gridy = 1;
        constraints215.gridheight = GridBagConstraints.REMAINDER;
        constraints215.fill = GridBagConstraints.BOTH;
        constraints215.weightx = 1.0;
        constraints215.weighty = 1.0;
        constraints215.insets = new Insets(2, 5, 2, 5);
        // The script scroll pane spans all rows at column 0, and the buttons column to its right
        // holds verify, the insert box and help.
        bshPanel.add(bshScroll, constraints215);
        verifyBshButton.setText("VerifyBsh");
        verifyBshButton.addActionListener(handler);
        GridBagConstraints constraints216 = new GridBagConstraints();
        constraints216.gridx = 1;
        constraints216.gridy = 1;
        constraints216.fill = GridBagConstraints.HORIZONTAL;
        constraints216.insets = new Insets(5, 0, 0, 5);
        bshPanel.add(verifyBshButton, constraints216);
        insertPanel.setLayout(new GridBagLayout());
        insertPanel.setBorder(new TitledBorder("Insert"));
        imethodButton.setText("IMethod");
        imethodButton.addActionListener(handler);
        GridBagConstraints constraints217 = new GridBagConstraints();
        constraints217.gridx = 1;
        constraints217.gridy = 4;
        constraints217.fill = GridBagConstraints.HORIZONTAL;
        insertPanel.add(imethodButton, constraints217);
        iexifButton.setText("IExif");
        iexifButton.addActionListener(handler);
        GridBagConstraints constraints218 = new GridBagConstraints();
        constraints218.gridx = 1;
        constraints218.gridy = 5;
        constraints218.fill = GridBagConstraints.HORIZONTAL;
        constraints218.insets = new Insets(2, 0, 0, 0);
        insertPanel.add(iexifButton, constraints218);
        GridBagConstraints constraints219 = new GridBagConstraints();
        constraints219.gridx = 1;
        constraints219.gridy = 2;
        constraints219.fill = GridBagConstraints.HORIZONTAL;
        constraints219.insets = new Insets(25, 0, 0, 5);
        bshPanel.add(insertPanel, constraints219);
        GridBagConstraints constraints220 = new GridBagConstraints();
        constraints220.weighty = 1.0;
        bshPanel.add(editorFiller, constraints220);
        // Loads the help icon through getCoreIcon, unlike the tab icons, which come through
        // loadPictureIconSafe.
        helpButton.setIcon(DialogUtil.getCoreIcon("help2.gif"));
        helpButton.setText("Help");
        helpButton.addActionListener(handler);
        GridBagConstraints constraints221 = new GridBagConstraints();
        constraints221.gridx = 1;
        constraints221.gridy = 12;
        constraints221.fill = GridBagConstraints.HORIZONTAL;
        constraints221.anchor = GridBagConstraints.SOUTH;
        constraints221.weighty = 1.0;
        constraints221.insets = new Insets(10, 0, 2, 5);
        bshPanel.add(helpButton, constraints221);
        bshTabs.addTab("Editor", bshPanel);
        messagesPanel.setLayout(new GridBagLayout());
        messageArea.setBackground(new Color(236, 246, 239));
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setTabSize(4);
        messageArea.setWrapStyleWord(true);
        messageScroll.setViewportView(messageArea);
        GridBagConstraints constraints222 = new GridBagConstraints();
        constraints222.fill = GridBagConstraints.BOTH;
        constraints222.weightx = 1.0;
        constraints222.weighty = 1.0;
        constraints222.insets = new Insets(5, 5, 5, 5);
        messagesPanel.add(messageScroll, constraints222);
        bshTabs.addTab("Messages", messagesPanel);
        GridBagConstraints constraints223 = new GridBagConstraints();
        constraints223.gridx = 0;
        constraints223.gridy = 2;
        constraints223.gridwidth = GridBagConstraints.REMAINDER;
        constraints223.fill = GridBagConstraints.BOTH;
        constraints223.weightx = 1.0;
        constraints223.weighty = 1.0;
        bshTabPanel.add(bshTabs, constraints223);
        mainTabs.addTab("Bsh Editor", DialogUtil.loadPictureIconSafe("parEdit1.gif", PPSee.class), bshTabPanel);
        // The editor tab starts with the parEdit2.gif icon; updateTemplateIcons, run at the end of
        // init and on each template change, switches it to parEdit2_.gif whenever a template other
        // than USER is selected.
        mainTabs.addTab("Templ Editor", DialogUtil.loadPictureIconSafe("parEdit2.gif", PPSee.class), templateEditor);
        add(mainTabs, "Center");
    }

    /**
     * Resolves the bundled API page through DialogUtil and opens it through SessionStore with the
     * host container's class; any failure is only printed to standard error, so the panel itself
     * shows no message.
     */
    private void showHelp(ActionEvent event) {
        try {
            URL url = DialogUtil.getResource(PPSee.class, "/html/api/index.html");
            SessionStore.launch(host.getContainer().getClass(), host, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks first, then overwrites each template text in the editor with the text of the selected
     * built-in template, and finally switches the combo to USER.
     */
    private void copyToUserTemplate(ActionEvent event) {
        // The dialog helper resolves these option keys; a result of 0 means the first option, YES,
        // and any other result leaves both the editor and the combo unchanged.
        String[] options = {"MsgB.YES", "MsgB.NO"};
        if (DialogUtil.showOptionDialog(host.getResources().getMessage("Msg.CopyToTempl", "\n"), "MsgQuest", options, JOptionPane.QUESTION_MESSAGE, null, host) == 0) {
            // The source template is taken from the current selection before the selection changes
            // to USER; doing those steps the other way round would copy the USER texts onto
            // themselves.
            HtmlTemplate template = HtmlTemplate.getInstance((String) templateCombo.getSelectedItem());
            String[] keys = ((TemplateEditPanel) templateEditor).getTemplateKeys();
            for (int i = 0; i < keys.length; i++) {
                String templateItem = template.getTemplateItem(keys[i]);
                ((TemplateEditPanel) templateEditor).setTemplateText(keys[i], templateItem);
            }
            // Selecting USER fires the template combo's action event, whose handler enables the
            // template editor and disables the copy button.
            templateCombo.setSelectedItem("USER");
        }
    }

    /**
     * Called with a null event at the end of init and with real events from the template combo;
     * before init completes it returns without doing anything.
     */
    private void updateTemplateIcons(ActionEvent event) {
        if (initialized) {
            boolean userTemplate = "USER".equals(templateCombo.getSelectedItem());
            // Example: with THUMBS selected the tab icon is parEdit2_.gif and the preview is
            // templates/thumbs.jpg; with USER selected they are parEdit2.gif and
            // templates/user.gif.
            String iconName = "parEdit2" + (userTemplate ? ".gif" : "_.gif");
            int tabIndex = mainTabs.indexOfComponent(templateEditor);
            mainTabs.setIconAt(tabIndex, DialogUtil.loadPictureIconSafe(iconName, PPSee.class));
            String selectedItem = (String) templateCombo.getSelectedItem();
            String previewName = "templates/" + selectedItem.toLowerCase() + (userTemplate ? ".gif" : ".jpg");
            templatePreview.setIcon(DialogUtil.loadPictureIconSafe(previewName, PPSee.class));
            // Only the USER template can be edited; a built-in one is copied into it with the
            // button, which is therefore enabled exactly when USER is not selected.
            templateEditor.setEnabled(userTemplate);
            copyToUserTemplateButton.setEnabled(!userTemplate);
        }
    }

    /**
     * Each pick method opens the color chooser for one field; the pairing of fields with swatches
     * is kept in showAllColors.
     */
    private void pickMonochromeTone(ActionEvent event) {
        selectColorFromDialog(monochromeToneField);
    }

    private void pickSlideBorderColor(ActionEvent event) {
        selectColorFromDialog(slideBorderColorField);
    }

    /**
     * replaceSelection inserts at the caret when nothing is selected and replaces the selected
     * text otherwise; the method snippet below is inserted the same way.
     */
    private void insertExif(ActionEvent event) {
        bshEditor.replaceSelection(BshScript.exifSnippet());
    }

    private void insertMethod(ActionEvent event) {
        bshEditor.replaceSelection(BshScript.methodSnippet());
    }

    /** Runs the script of the editor and shows its messages */
    private void verifyBsh(ActionEvent event) {
        // The cast needs the host's container to be the PPSee main window. The catalog's folder
        // joined with Sys.HtmlDefaultSDir gives the directory passed to HtmlApi.
        FileRecord catalog = ((PPSee) host.getContainer()).getDirectoryTree();
        HtmlApi api = new HtmlApi(host, parameters, null, null, new File(catalog.getFolderFile(), parameters.getString("Sys.HtmlDefaultSDir")), catalog, CodePage.DEFAULT, false);
        api.setCountOfFiles(0);
        BshScript script = new BshScript(api, host, parameters, bshEditor.getText(), "BSH", null);
        // The API is built first, then the script is built with that API, and then the script is
        // set back on the API, so both refer to each other before the init label is formatted.
        api.setBsh(script);
        PropertyEscaper escaper = new PropertyEscaper(CodePage.DEFAULT, true);
        // Formats the Sys.ScriptInit label with the escaper and the script; the script's collected
        // messages are then copied into the Messages tab whether or not there were errors.
        new Label(parameters.getString("Sys.ScriptInit"), false).format(escaper, script);
        messageArea.setText(script.getMessages());
        // On errors the Messages tab is brought to the front and the caret is moved to the top of
        // the text; without errors the Editor tab stays in front.
        if (script.hasErrors()) {
            bshTabs.setSelectedComponent(messagesPanel);
            messageArea.select(0, 0);
        }
    }

    /**
     * Each Set box controls its field and its "..." button together; swatch visibility is left to
     * showColor, which depends only on whether the text parses.
     */
    private void updateColorEnables(ActionEvent event) {
        borderColorField.setEnabled(borderColorSet.isSelected());
        pickBorderColorButton.setEnabled(borderColorSet.isSelected());
        paddingColorField.setEnabled(paddingColorSet.isSelected());
        pickPaddingColorButton.setEnabled(paddingColorSet.isSelected());
        slideBorderColorField.setEnabled(slideBorderColorSet.isSelected());
        pickSlideBorderColorButton.setEnabled(slideBorderColorSet.isSelected());
        monochromeToneField.setEnabled(monochromeToneSet.isSelected());
        monochromeToneButton.setEnabled(monochromeToneSet.isSelected());
    }

    private void updateTooltipEnables(ActionEvent event) {
        thumbTooltipTextField.setEnabled(thumbTooltipShow.isSelected());
        detailTooltipTextField.setEnabled(detailTooltipShow.isSelected());
    }

    /**
     * Copy Original forces Link to Original to the same state on each click, in both directions;
     * Link to Original can still be changed on its own afterwards, because its box has no
     * listener.
     */
    private void updateLinkToOriginal(ActionEvent event) {
        linkToOriginalPicture.setSelected(copyOriginalPicture.isSelected());
    }

    private void updateSlideShowEnables(ActionEvent event) {
        // Every slide show control follows createSlideShow, including enableTransitions itself.
        boolean selected = createSlideShow.isSelected();
        Component[] components = {slideIntervalSpinner, showIconCombo, enableTransitions, transitionCombo, transitionIntervalSpinner, showSlideOrder, slideDescriptionField, finalIconCombo, finalDescriptionShow};
        for (int i = components.length - 1; i >= 0; i--) {
            components[i].setEnabled(selected);
        }
        // Example: slide show on with transitions off leaves seven of the nine controls enabled,
        // with transition type and interval disabled; slide show off disables all nine, whatever
        // the transitions box shows.
        if (selected && !enableTransitions.isSelected()) {
            transitionCombo.setEnabled(false);
            transitionIntervalSpinner.setEnabled(false);
        }
    }

    private void pickShadowColor(ActionEvent event) {
        selectColorFromDialog(shadowColorField);
    }

    private void pickSignTextColor(ActionEvent event) {
        selectColorFromDialog(pictureTextColorField);
    }

    private void headerLogoUrlFocusLost(FocusEvent event) {
        updateHeaderLogoEnables(null);
    }

    private void selectThumbSharpen(ActionEvent event) {
        SharpenDialog.show(sharpenThumbSpinner, host);
    }

    /**
     * Under Button Style neither the image-group combo nor the directory field is enabled; each of
     * the other two radios enables just its own control.
     */
    private void updateNavigationEnables(ActionEvent event) {
        navigImageGroupCombo.setEnabled(imageStyleRadio.isSelected());
        linkDirField.setEnabled(linkDirRadio.isSelected());
    }

    private void pickPaddingColor(ActionEvent event) {
        selectColorFromDialog(paddingColorField);
    }

    private void pickBorderColor(ActionEvent event) {
        selectColorFromDialog(borderColorField);
    }

    private void pickLinkColor(ActionEvent event) {
        selectColorFromDialog(htmlLinkField);
    }

    private void selectPictureSharpen(ActionEvent event) {
        SharpenDialog.show(sharpenPictureSpinner, host);
    }

    private void selectHeaderDateFormat(ActionEvent event) {
        DateFormatPanel.applyFormat(headerDateFormatField, host);
    }

    private void selectDetailDateFormat(ActionEvent event) {
        DateFormatPanel.applyFormat(dateFormatField, host);
    }

    private void markSortChange(ActionEvent event) {
        sortChanged = true;
    }

    /**
     * Keeps General Author implying Different Author: clearing Different Author also clears
     * General Author.
     */
    private void updateGeneralAuthor(ActionEvent event) {
        if (!differentAuthorShow.isSelected()) {
            generalAuthorShow.setSelected(false);
        }
    }

    /**
     * Checking General Author also checks Different Author. Together with updateGeneralAuthor,
     * clicks can never leave General on while Different is off; values set by the binder are not
     * checked here.
     */
    private void updateDifferentAuthor(ActionEvent event) {
        if (generalAuthorShow.isSelected()) {
            differentAuthorShow.setSelected(true);
        }
    }

    /**
     * Sets the count to 0, the minimum of the count spinner's model; the model has no maximum.
     */
    private void setUnlimitedThumbs(ActionEvent event) {
        thumbCountSpinner.setValue(DialogUtil.INT_ZERO);
    }

    private void pickTextColor(ActionEvent event) {
        selectColorFromDialog(textColorField);
    }

    private void colorFieldFocusLost(FocusEvent event) {
        showAllColors();
    }

    /**
     * With Color selected the color field and its "..." button are enabled, with Texture only the
     * texture combo, and with Link to Img only the external path field; the swatch is not changed
     * here.
     */
    private void updateBackgroundEnables(ActionEvent event) {
        backgroundColorField.setEnabled(colorRadio.isSelected());
        pickBackgroundColorButton.setEnabled(colorRadio.isSelected());
        backgroundTextureCombo.setEnabled(textureRadio.isSelected());
        backgroundTextureExtField.setEnabled(linkImageRadio.isSelected());
    }

    private void pickTitleColor(ActionEvent event) {
        selectColorFromDialog(titleColorField);
    }

    private void pickBackgroundColor(ActionEvent event) {
        selectColorFromDialog(backgroundColorField);
    }

    private void updateExitUrlEnables(ActionEvent event) {
        exitUrlField.setEnabled(showLinkToExitCheck.isSelected());
    }

    /** The logo size and the resizing are available for a JPEG logo only */
    private void updateHeaderLogoEnables(ActionEvent event) {
        // Only the extension of the trimmed URL counts, in lower case. Example: "logo/logo.gif"
        // gives "gif", so the size spinners and resize combo stay disabled even with the logo box
        // checked, while "top.JPEG" gives "jpeg" and enables them; with the box clear, everything
        // including the URL field is disabled.
        String extension = DialogUtil.getExtension(new File(headerLogoUrlField.getText().trim())).toLowerCase();
        boolean isJpg = extension.equals("jpg") || extension.equals("jpeg");
        boolean selected = headerLogoCheck.isSelected();
        headerLogoUrlField.setEnabled(selected);
        headerLogoWidthSpinner.setEnabled(selected && isJpg);
        headerLogoHeightSpinner.setEnabled(selected && isJpg);
        headerLogoResizeCombo.setEnabled(selected && isJpg);
    }

    /**
     * Hides or shows only the two separator lines; the check boxes themselves stay visible.
     */
    private void updateSeparatorVisibility(ActionEvent event) {
        separatorHeaderLine.setVisible(showSeparatorHeader.isSelected());
        separatorFooterLine.setVisible(showSeparatorFooter.isSelected());
    }

    /**
     * The GuiRefreshListener callback: it repaints every swatch, and the panel passed itself to
     * the binder in initLinker.
     */
    public void refreshGuiAfterLinkerModification() {
        showAllColors();
    }

    public void setSortChange(boolean sortChange) {}

    public ParamList getParameters() {
        return parameters;
    }

    /** Dispatches the events of the panel components */
    private class EventHandler implements ActionListener, FocusListener {

        /**
         * Sources are compared by identity. An event from a control without a branch here is
         * ignored. Only createSlideShow is listened to, not slideShowEnabled, even though they
         * share one model.
         */
        public void actionPerformed(ActionEvent event) {
            // Sources are compared against the fields assigned in buildComponents, which is also
            // the only place these listeners are added, so every source named here already exists
            // when an event arrives.
            if (event.getSource() == templateCombo) {
                updateTemplateIcons(event);
            } else if (event.getSource() == copyToUserTemplateButton) {
                copyToUserTemplate(event);
            } else if (event.getSource() == pickTitleColorButton) {
                pickTitleColor(event);
            } else if (event.getSource() == headerLogoCheck) {
                updateHeaderLogoEnables(event);
            } else if (event.getSource() == showLinkToExitCheck) {
                updateExitUrlEnables(event);
            } else if (event.getSource() == headerDateButton) {
                selectHeaderDateFormat(event);
            } else if (event.getSource() == showSeparatorHeader) {
                updateSeparatorVisibility(event);
            } else if (event.getSource() == unlimitedButton) {
                setUnlimitedThumbs(event);
            } else if (event.getSource() == sharpenThumbButton) {
                selectThumbSharpen(event);
            } else if (event.getSource() == thumbTooltipShow) {
                updateTooltipEnables(event);
            } else if (event.getSource() == showSeparatorFooter) {
                updateSeparatorVisibility(event);
            } else if (event.getSource() == sharpenPictureButton) {
                selectPictureSharpen(event);
            } else if (event.getSource() == detailTooltipShow) {
                updateTooltipEnables(event);
            } else if (event.getSource() == copyOriginalPicture) {
                updateLinkToOriginal(event);
            } else if (event.getSource() == pictureTextColorButton) {
                pickSignTextColor(event);
            } else if (event.getSource() == shadowColorButton) {
                pickShadowColor(event);
            } else if (event.getSource() == generalAuthorShow) {
                updateDifferentAuthor(event);
            } else if (event.getSource() == differentAuthorShow) {
                updateGeneralAuthor(event);
            } else if (event.getSource() == dateFormatButton) {
                selectDetailDateFormat(event);
            } else if (event.getSource() == pickTextColorButton) {
                pickTextColor(event);
            } else if (event.getSource() == pickLinkColorButton) {
                pickLinkColor(event);
            } else if (event.getSource() == borderColorSet) {
                updateColorEnables(event);
            } else if (event.getSource() == pickBorderColorButton) {
                pickBorderColor(event);
            } else if (event.getSource() == paddingColorSet) {
                updateColorEnables(event);
            } else if (event.getSource() == pickPaddingColorButton) {
                pickPaddingColor(event);
            } else if (event.getSource() == slideBorderColorSet) {
                updateColorEnables(event);
            } else if (event.getSource() == pickSlideBorderColorButton) {
                pickSlideBorderColor(event);
            } else if (event.getSource() == monochromeToneSet) {
                updateColorEnables(event);
            } else if (event.getSource() == monochromeToneButton) {
                pickMonochromeTone(event);
            } else if (event.getSource() == colorRadio) {
                updateBackgroundEnables(event);
            } else if (event.getSource() == pickBackgroundColorButton) {
                pickBackgroundColor(event);
            } else if (event.getSource() == textureRadio) {
                updateBackgroundEnables(event);
            } else if (event.getSource() == linkImageRadio) {
                updateBackgroundEnables(event);
            } else if (event.getSource() == buttonStyleRadio) {
                updateNavigationEnables(event);
            } else if (event.getSource() == imageStyleRadio) {
                updateNavigationEnables(event);
            } else if (event.getSource() == linkDirRadio) {
                updateNavigationEnables(event);
            } else if (event.getSource() == sortLevel1Combo) {
                markSortChange(event);
            } else if (event.getSource() == sortDescending1) {
                markSortChange(event);
            } else if (event.getSource() == sortLevel2Combo) {
                markSortChange(event);
            } else if (event.getSource() == sortDescending2) {
                markSortChange(event);
            } else if (event.getSource() == sortLevel3Combo) {
                markSortChange(event);
            } else if (event.getSource() == sortDescending3) {
                markSortChange(event);
            } else if (event.getSource() == createSlideShow) {
                updateSlideShowEnables(event);
            } else if (event.getSource() == enableTransitions) {
                updateSlideShowEnables(event);
            } else if (event.getSource() == verifyBshButton) {
                verifyBsh(event);
            } else if (event.getSource() == imethodButton) {
                insertMethod(event);
            } else if (event.getSource() == iexifButton) {
                insertExif(event);
            } else if (event.getSource() == helpButton) {
                showHelp(event);
            }
        }

        /**
         * Nothing happens when focus arrives; only losing focus starts an update.
         */
        public void focusGained(FocusEvent event) {}

        /**
         * Color fields repaint all swatches when focus leaves them, and the logo URL field
         * rechecks its extension so the size controls follow what was typed; other fields have no
         * focus handling here.
         */
        public void focusLost(FocusEvent event) {
            if (event.getSource() == titleColorField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == headerLogoUrlField) {
                headerLogoUrlFocusLost(event);
            } else if (event.getSource() == pictureTextColorField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == shadowColorField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == textColorField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == htmlLinkField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == borderColorField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == paddingColorField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == slideBorderColorField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == monochromeToneField) {
                colorFieldFocusLost(event);
            } else if (event.getSource() == backgroundColorField) {
                colorFieldFocusLost(event);
            }
        }
    }
}
