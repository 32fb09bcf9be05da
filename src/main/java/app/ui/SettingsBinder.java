package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * The binder of the settings panels: binds the keys of a ParamList to their controls, shows the
 * current values in the controls when it is switched on and writes the controls back when it is
 * switched off. A popup menu of the bound controls sets the last or the default value of one key.
 */
public class SettingsBinder extends ComponentBinder
{
  private AppContext         context;
  private GuiRefreshListener refresher;

  private JPopupMenu popup=new JPopupMenu();
  private JMenuItem  lastValueItem=new JMenuItem();
  private JMenuItem  defaultValueItem=new JMenuItem();
  /**
   * Has no listener; choosing it only closes the menu.
   */
  private JMenuItem  stornoItem=new JMenuItem();
  /** The bound component the popup was opened on */
  private Object     popupSource=null;

  /**
   * Both press and release are checked, because the popup trigger comes on press on some platforms
   * and on release on others.
   */
  private MouseAdapter popupTrigger=new MouseAdapter()
  {
    public void mousePressed(MouseEvent e)  { showPopup(e); }
    public void mouseReleased(MouseEvent e) { showPopup(e); }
  };

  private ActionListener popupAction=new ActionListener()
  {
    // Both value items share this listener; the source tells the default item from the last-value
    // item.
    public void actionPerformed(ActionEvent e) { setPopupValue(e.getSource()==defaultValueItem); }
  };

  public SettingsBinder(ParamList paParameters,int paLength,AppContext paContext,GuiRefreshListener paRefresher)
  {
    super(paParameters,paLength);
    context=paContext;
    refresher=paRefresher;
    lastValueItem.addActionListener(popupAction);
    defaultValueItem.addActionListener(popupAction);
    popup.add(lastValueItem);
    popup.add(defaultValueItem);
    popup.addSeparator();
    popup.add(stornoItem);
    // Sets the item texts from the resources at once; a later call with a locale sets them again.
    setLocale(null);
  }

  public void bind(String paKey,JComponent paComponent) throws LocalizedException
  {
    bindComponent(paKey,paComponent);
    addPopupTrigger(paComponent);
  }

  public void bind(String paKey,ButtonGroup paGroup) throws LocalizedException
  {
    bindButtonGroup(paKey,paGroup);
  }

  public void bind(String paKey,JSpinner paWidth,JSpinner paHeight) throws LocalizedException
  {
    bindDimensionSpinners(paKey,paWidth,paHeight);
    addPopupTrigger(paWidth);
    addPopupTrigger(paHeight);
  }

  /** The component, button group or spinner pair bound to the key */
  public Object lookup(String paKey)
  {
    return getBinding(paKey);
  }

  /**
   * True shows the current values in the controls, false writes the controls back to the
   * parameters.
   */
  public void setActive(boolean paActive)
  {
    // The sync runs before the refresh, so the refresh sees the values already in the controls.
    syncAll(paActive);
    if(paActive)
    {
      refreshGui();
    }
  }

  /** The popup menu of the bound controls */
  public Container getContainer()
  {
    return popup;
  }

  /** Translates the popup menu; a null locale keeps the locale of the resources */
  public void setLocale(Locale paLocale)
  {
    if(paLocale!=null)
    {
      popup.setLocale(paLocale);
    }
    lastValueItem.setText(translate("Binder.SetLastValue","Set Last Value"));
    defaultValueItem.setText(translate("Binder.SetDefaultValue","Set Default Value"));
    stornoItem.setText(translate("Binder.Storno","Storno"));
  }

  /**
   * Shows the last value (the one the parameters hold now) or the default value (the one given
   * when the key was added) in the control the popup was opened on.
   */
  private void setPopupValue(boolean paDefault)
  {
    // Only the control the popup was opened on is changed.
    syncComponents(true,paDefault,popupSource);
    refreshGui();
  }

  /** A spinner gets its mouse events in the text field of its editor */
  private void addPopupTrigger(JComponent paComponent)
  {
    paComponent.addMouseListener(popupTrigger);
    // Only a default editor's text field is reached; a spinner with another editor gets the
    // listener on the spinner alone.
    if(paComponent instanceof JSpinner && ((JSpinner)paComponent).getEditor() instanceof JSpinner.DefaultEditor)
    {
      ((JSpinner.DefaultEditor)((JSpinner)paComponent).getEditor()).getTextField().addMouseListener(popupTrigger);
    }
  }

  private void showPopup(MouseEvent e)
  {
    Component source=(Component)e.getSource();
    // A disabled control gets no popup.
    if(e.isPopupTrigger() && source.isEnabled())
    {
      // A click in a spinner's text field records the spinner, because the spinner is what is
      // bound.
      Component spinner=SwingUtilities.getAncestorOfClass(JSpinner.class,source);
      popupSource=(spinner!=null)? spinner: source;
      popup.show(source,e.getX(),e.getY());
    }
  }

  private void refreshGui()
  {
    if(refresher!=null)
    {
      refresher.refreshGuiAfterLinkerModification();
    }
  }

  private String translate(String paKey,String paText)
  {
    try
    {
      // Any failure, a null context or a missing key included, falls back to the given English
      // text.
      return context.translate(paKey);
    }
    catch(Throwable th)
    {
      return paText;
    }
  }
}
