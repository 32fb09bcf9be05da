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

/**
 * The binder of the settings panels: binds the keys of a ParamList to their controls, shows the
 * current values in the controls when it is switched on and writes the controls back when it is
 * switched off. A popup menu of the bound controls sets the last or the default value of one key.
 */
public class SettingsBinder extends ComponentBinder implements ActionListener
{
  public AppContext         context;
  public GuiRefreshListener refresher;

  private JPopupMenu popup=new JPopupMenu();
  private JMenuItem  lastValueItem=new JMenuItem();
  private JMenuItem  defaultValueItem=new JMenuItem();
  private JMenuItem  stornoItem=new JMenuItem();
  /** The bound component the popup was opened on */
  private Object     popupSource=null;

  private MouseAdapter popupTrigger=new MouseAdapter()
  {
    public void mousePressed(MouseEvent e)  { showPopup(e); }
    public void mouseReleased(MouseEvent e) { showPopup(e); }
  };

  public SettingsBinder(ParamList paParameters,int paLength,AppContext paContext,GuiRefreshListener paRefresher)
  {
    super(paParameters,paLength);
    context=paContext;
    refresher=paRefresher;
    lastValueItem.addActionListener(this);
    defaultValueItem.addActionListener(this);
    popup.add(lastValueItem);
    popup.add(defaultValueItem);
    popup.addSeparator();
    popup.add(stornoItem);
    setLocale(null);
  }

  public void bind(String paKey,JComponent paComponent) throws LocalizedException
  {
    bindComponent(paKey,paComponent);
    paComponent.addMouseListener(popupTrigger);
  }

  public void bind(String paKey,ButtonGroup paGroup) throws LocalizedException
  {
    bindButtonGroup(paKey,paGroup);
  }

  public void bind(String paKey,JSpinner paWidth,JSpinner paHeight) throws LocalizedException
  {
    bindDimensionSpinners(paKey,paWidth,paHeight);
    paWidth.addMouseListener(popupTrigger);
    paHeight.addMouseListener(popupTrigger);
  }

  /** The component, button group or spinner pair bound to the key */
  public Object lookup(String paKey)
  {
    return getValue2(paKey);
  }

  /**
   * True shows the current values in the controls, false writes the controls back to the
   * parameters.
   */
  public void setActive(boolean paActive)
  {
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

  public void actionPerformed(ActionEvent e)
  {
    if(popupSource==null)
    {
      return;
    }
    // "Last" is the value the parameters hold now, "Default" the value given when the key was
    // added.
    syncComponents(true,e.getSource()==defaultValueItem,popupSource);
    refreshGui();
  }

  private void showPopup(MouseEvent e)
  {
    if(e.isPopupTrigger() && ((Component)e.getSource()).isEnabled())
    {
      popupSource=e.getSource();
      popup.show((Component)e.getSource(),e.getX(),e.getY());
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
      return context.translate(paKey);
    }
    catch(Throwable th)
    {
      return paText;
    }
  }
}
