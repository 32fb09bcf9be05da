/*
 * A Swing panel with six template editors, one per tab, each in a scroll pane with a row-number
 * ruler, beside a column of buttons. Verifying turns a template's text into a script with
 * JspScriptGenerator and builds a BshScript from it, for the current template or all six. The
 * Script button shows the generated script, and Help opens the bundled API page; results appear in
 * a ResultDialog. getTabComponent and getSelectedTemplateName map parameter keys to areas and
 * tabs. registerLinks gives the areas to the owning ParametersPanel under those same keys.
 */
package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TemplateEditPanel extends JPanel
{
  public AppContext    application;
  public ParametersPanel      context;
  public ParamList     parameters;
  /**
   * Verify All checks the templates in this order. It differs from the tab order, which is Start,
   * TThumb, Detail, Intro, Show, CSS.
   */
  public String[]      templateKeys={"SyS.TemplateIndex","SyS.TemplateDetail","SyS.TemplateIntro","SyS.TemplateShow","SyS.TemplateStart","SyS.TemplateCss"};

  private Font codeFont=new Font("Lucida Sans Typewriter", Font.PLAIN, 12);
  private JButton helpButton;
  private JButton scriptButton;
  private JButton verifyAllButton;
  private JButton verifyButton;
  private JPanel eastPanel;
  private JPanel cssPanel;
  private JPanel detailPanel;
  private JPanel introPanel;
  private JPanel showPanel;
  private JPanel startPanel;
  private JPanel thumbPanel;
  private JScrollPane cssScroll;
  private JScrollPane detailScroll;
  private JScrollPane introScroll;
  private JScrollPane showScroll;
  private JScrollPane startScroll;
  private JScrollPane thumbScroll;
  private JTextArea cssArea;
  private JTextArea detailArea;
  private JTextArea introArea;
  private JTextArea showArea;
  private JTextArea startArea;
  private JTextArea indexArea;
  private JTabbedPane tabs;

  /**
   * Builds only the components and adds no row rulers. application, context and parameters stay
   * null, so verifying, help and setTemplateText need the other constructor.
   */
  public TemplateEditPanel()
  {
    initComponents();
  }

  /** Creates a new TemplateEditPanel */
  public TemplateEditPanel(ParametersPanel pa)
  {
    // The fields are set first, and initRowHeaders then builds the components.
    application=pa.host;
    context=pa;
    parameters=pa.getParameters();
    initRowHeaders();
  }

  /**
   * Creates the components before anything else, because the rulers wrap the area fields.
   * initComponents creates those areas as RowTable instances, so the casts below hold. Each ruler
   * starts at 1 and goes into its area's scroll pane as the row header; thumbScroll is the TThumb
   * tab's pane and holds indexArea.
   */
  public void initRowHeaders()
  {
    initComponents();
    RowNumberRuler rower[]=new RowNumberRuler[6];

    rower[0]=new RowNumberRuler(1,(RowTable)indexArea);
    thumbScroll.setRowHeaderView(rower[0]);

    rower[1]=new RowNumberRuler(1,(RowTable)detailArea);
    detailScroll.setRowHeaderView(rower[1]);

    rower[2]=new RowNumberRuler(1,(RowTable)introArea);
    introScroll.setRowHeaderView(rower[2]);

    rower[3]=new RowNumberRuler(1,(RowTable)showArea);
    showScroll.setRowHeaderView(rower[3]);

    rower[4]=new RowNumberRuler(1,(RowTable)startArea);
    startScroll.setRowHeaderView(rower[4]);

    rower[5]=new RowNumberRuler(1,(RowTable)cssArea);
    cssScroll.setRowHeaderView(rower[5]);
  }

  /**
   * Each area is linked under the same key that getTabComponent maps to it. Any LocalizedException
   * from addLink propagates to the caller.
   */
  public void registerLinks() throws LocalizedException
  {
    context.addLink("SyS.TemplateIndex",indexArea);
    context.addLink("SyS.TemplateDetail",detailArea);
    context.addLink("SyS.TemplateIntro",introArea);
    context.addLink("SyS.TemplateShow",showArea);
    context.addLink("SyS.TemplateStart",startArea);
    context.addLink("SyS.TemplateCss",cssArea);
  }

  /**
   * Finds the area through the parameters panel's linker rather than the local fields. The
   * selection is then collapsed to the start of the text.
   */
  public void setTemplateText(String paKey,String paText)
  {
    JTextArea link;

    link=(JTextArea)context.getLinker().lookup(paKey);
    link.setText(paText);
    link.select(0,0);
  }

  /**
   * The help button is left out, so it stays usable while the editors and the verify and script
   * buttons follow the panel's state.
   */
  public void setEnabled(boolean paState)
  {
    Component[] panels={indexArea,startArea,detailArea,introArea,showArea,cssArea,verifyAllButton,verifyButton,scriptButton};

    super.setEnabled(paState);
    for(int i=panels.length-1;i>=0;i--)
    {
      panels[i].setEnabled(paState);
    }
  }

  /**
   * Maps the selected tab panel back to its template key. If no tab matches, for example when none
   * is selected, it throws.
   */
  public String getSelectedTemplateName()
  {
    Component tab;

    tab=tabs.getSelectedComponent();
    if(tab==cssPanel)
    {
      return "SyS.TemplateCss";
    }
    if(tab==detailPanel)
    {
      return "SyS.TemplateDetail";
    }
    if(tab==introPanel)
    {
      return "SyS.TemplateIntro";
    }
    if(tab==showPanel)
    {
      return "SyS.TemplateShow";
    }
    if(tab==startPanel)
    {
      return "SyS.TemplateStart";
    }
    if(tab==thumbPanel)
    {
      return "SyS.TemplateIndex";
    }
    throw new RuntimeException("No Selected Tab.");
  }

  /**
   * paAreaFlag picks the text area when true and its tab panel when false. An unknown key throws a
   * RuntimeException naming it.
   */
  private JComponent getTabComponent(String paKey,boolean paAreaFlag)
  {
    if(paKey=="SyS.TemplateCss")
    {
      return ((paAreaFlag)? cssArea:cssPanel);
    }
    if(paKey=="SyS.TemplateDetail")
    {
      return ((paAreaFlag)? detailArea:detailPanel);
    }
    if(paKey=="SyS.TemplateIntro")
    {
      return ((paAreaFlag)? introArea:introPanel);
    }
    if(paKey=="SyS.TemplateShow")
    {
      return ((paAreaFlag)? showArea:showPanel);
    }
    if(paKey=="SyS.TemplateStart")
    {
      return ((paAreaFlag)? startArea:startPanel);
    }
    if(paKey=="SyS.TemplateIndex")
    {
      return ((paAreaFlag)? indexArea:thumbPanel);
    }
    throw new RuntimeException("Bad Parameter: \""+paKey+"\".");
  }
  
  public final JTextArea getTextArea(String paKey)
  {
    return (JTextArea)getTabComponent(paKey,true);
  }

  public final JPanel getTabPanel(String paKey)
  {
    return (JPanel)getTabComponent(paKey,false);
  }

  /**
   * A null or blank message shows nothing. The dialog is created later on the event thread through
   * invokeLater.
   */
  private void showResult(final String paMessage)
  {
    if(paMessage==null || paMessage.trim().length()==0)
    {
      return;
    }
    SwingUtilities.invokeLater
    (
      new Runnable()
      {
        public void run()
        {
          new ResultDialog(paMessage,application).show();
        }
      }
    );
  }

  /**
   * Checks the templates in order and stops at the first one with an error: its message is shown
   * and its tab selected. Templates after it are not checked. Success says so. Any throwable
   * ends the run and its stack trace is shown instead.
   */
  private void verifyTemplates(String[] paTemplateKeys)
  {
    try
    {
      JspScriptGenerator scriptGenerator;
      BshScript bshScript;
      HtmlApi htmlApi;

      // One generator and one HtmlApi serve every template in the run.
      scriptGenerator=new JspScriptGenerator("out  ","outLn");

      FileRecord tree=((PPSee)application.getContainer()).getDirectoryTree();
      // The HtmlApi works over the container's directory tree. Its folder is the
      // "Sys.HtmlDefaultSDir" parameter resolved against the tree's folder file.
      htmlApi=new HtmlApi(application,parameters,null,null,new File(tree.getFolderFile(),parameters.getString("Sys.HtmlDefaultSDir")),tree,CodePage.DEFAULT,false);
      htmlApi.setCountOfFiles(0);

      for(int i=0;i<paTemplateKeys.length;i++)
      {
        // The template key goes with the text to both the generator and BshScript.
        String script=scriptGenerator.generate(getTextArea(paTemplateKeys[i]).getText(),paTemplateKeys[i]);

        bshScript=new BshScript(htmlApi,application,parameters,script,paTemplateKeys[i],null);
        if(bshScript.hasError())
        {
          showResult(bshScript.getErrorMessage());
          // The failing template's tab is brought forward so its text is in view.
          tabs.setSelectedComponent(getTabPanel(paTemplateKeys[i]));
          return;
        }
      }
      // For example, Verify All with no error reports "OK: no error found in 6 template(s)."
      showResult("OK: no error found in "+paTemplateKeys.length+" template(s).");
    }
    catch(Throwable ex)
    {
      ex.printStackTrace();
      showResult(DialogUtil.stackTraceToBuffer(ex).toString());
    }
  }

  public String[] getTemplateKeys()
  {
    return templateKeys;
  }
  
  /**
   * Puts the button column in the EAST area and the tabbed editors in the CENTER. One EventHandler
   * serves all four buttons and the tab pane. Tabs sit at the bottom, and every area uses the same
   * code font.
   */
  private void initComponents()
  {
    eastPanel = new JPanel();
    verifyButton = new JButton();
    verifyAllButton = new JButton();
    scriptButton = new JButton();
    helpButton = new JButton();
    tabs = new JTabbedPane();
    startPanel = new JPanel();
    startScroll = new JScrollPane();
    startArea = new RowTable();
    thumbPanel = new JPanel();
    thumbScroll = new JScrollPane();
    indexArea = new RowTable();
    detailPanel = new JPanel();
    detailScroll = new JScrollPane();
    detailArea = new RowTable();
    introPanel = new JPanel();
    introScroll = new JScrollPane();
    introArea = new RowTable();
    showPanel = new JPanel();
    showScroll = new JScrollPane();
    showArea = new RowTable();
    cssPanel = new JPanel();
    cssScroll = new JScrollPane();
    cssArea = new RowTable();
    
    EventHandler eventHandler = new EventHandler();
    
    setLayout(new BorderLayout());
    
    eastPanel.setLayout(new GridBagLayout());
    verifyButton.setText("VerifyTmp");
    verifyButton.addActionListener(eventHandler);
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 3, 1, 1);
    eastPanel.add(verifyButton, gridBagConstraints);
    
    verifyAllButton.setText("VerifyTmpAll");
    verifyAllButton.addActionListener(eventHandler);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 3, 1, 1);
    eastPanel.add(verifyAllButton, gridBagConstraints);
    
    scriptButton.setText("Script");
    scriptButton.addActionListener(eventHandler);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(10, 3, 1, 1);
    eastPanel.add(scriptButton, gridBagConstraints);
    
    helpButton.setIcon(DialogUtil.getCoreIcon("help2.gif"));
    helpButton.setText("Help");
    helpButton.addActionListener(eventHandler);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 12;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
    // A weighty of 1 gives the help button's row all the spare height, and the SOUTH anchor keeps
    // the button at the bottom of that row.
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(10, 3, 20, 1);
    eastPanel.add(helpButton, gridBagConstraints);
    
    add(eastPanel, BorderLayout.EAST);
    
    tabs.setTabPlacement(JTabbedPane.BOTTOM);
    tabs.addChangeListener(eventHandler);
    startPanel.setLayout(new GridBagLayout());
    startArea.setFont(codeFont);
    startScroll.setViewportView(startArea);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    startPanel.add(startScroll, gridBagConstraints);
    
    tabs.addTab("Start", startPanel);
    thumbPanel.setLayout(new GridBagLayout());
    indexArea.setFont(codeFont);
    thumbScroll.setViewportView(indexArea);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    thumbPanel.add(thumbScroll, gridBagConstraints);
    
    tabs.addTab("TThumb", thumbPanel);
    detailPanel.setLayout(new GridBagLayout());
    detailArea.setFont(codeFont);
    detailScroll.setViewportView(detailArea);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    detailPanel.add(detailScroll, gridBagConstraints);
    
    tabs.addTab("Detail", detailPanel);
    introPanel.setLayout(new GridBagLayout());
    introArea.setFont(codeFont);
    introScroll.setViewportView(introArea);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    introPanel.add(introScroll, gridBagConstraints);
    
    tabs.addTab("Intro", introPanel);
    showPanel.setLayout(new GridBagLayout());
    showArea.setFont(codeFont);
    showScroll.setViewportView(showArea);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    showPanel.add(showScroll, gridBagConstraints);
    
    tabs.addTab("Show", showPanel);
    cssPanel.setLayout(new GridBagLayout());
    cssArea.setFont(codeFont);
    cssScroll.setViewportView(cssArea);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    cssPanel.add(cssScroll, gridBagConstraints);
    
    tabs.addTab("CSS", cssPanel);
    add(tabs, BorderLayout.CENTER);
  }
  
    /**
     * Any failure is only printed, so a missing help page shows no message.
     */
    private void showHelp(ActionEvent evt)
    {
      try
      {
        URL url=DialogUtil.getResource(PPSee.class
                                    ,"/html/api/index.html"
                                   );
        SessionStore.launch(application.getContainer().getClass(),application,url);
      }
      catch(Throwable ex)
      {
        ex.printStackTrace();
      }
    }
    
    /**
     * Re-applies the panel's current enabled state to its children whenever the tab changes.
     */
    private void onTabChanged(ChangeEvent evt)
    {
      setEnabled(isEnabled());
    }
    
    /**
     * Shows the generated script text for the selected template, or the stack trace if generation
     * throws. The script is not executed here.
     */
    private void onRunScript(ActionEvent evt)
    {
      String message;
      
      try
      {
        message=new JspScriptGenerator("out  ","outLn").generate(getTextArea(getSelectedTemplateName()).getText(),getSelectedTemplateName());
      }
      catch(Throwable ex)
      {
        message=DialogUtil.stackTraceToBuffer(ex).toString();
      }
      showResult(message);
    }
    
    private void onVerifyAll(ActionEvent evt)
    {
      verifyTemplates(templateKeys);
    }
    
    private void onVerifyCurrent(ActionEvent evt)
    {
      // Checks only the selected template, through the same path as Verify All.
      verifyTemplates(new String[] {getSelectedTemplateName()});
    }
  
    /**
     * Dispatches by comparing the event source with each component. Events from any other source
     * are ignored.
     */
    private class EventHandler implements ActionListener, ChangeListener {
        EventHandler() {}
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == verifyButton) {
                onVerifyCurrent(evt);
            }
            else if (evt.getSource() == verifyAllButton) {
                onVerifyAll(evt);
            }
            else if (evt.getSource() == scriptButton) {
                onRunScript(evt);
            }
            else if (evt.getSource() == helpButton) {
                showHelp(evt);
            }
        }
        
        public void stateChanged(ChangeEvent evt) {
            if (evt.getSource() == tabs) {
                onTabChanged(evt);
            }
        }
        
    }
    
}
