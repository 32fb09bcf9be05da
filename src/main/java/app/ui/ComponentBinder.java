/*
 * Keeps a map from parameter keys to the Swing controls that edit them, and copies values between
 * a ParamList and those controls in either direction. The bind methods check that the parameter's
 * type suits the control and then store it under the key, or throw through reportUnlinkable.
 * syncAll and syncComponents walk the map and pick a conversion from the control's class and the
 * parameter's type. Controls must be bound before syncing, because only mapped keys are touched.
 */
package app.ui;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

public class ComponentBinder
{
  public HashMap    bindings=null;
  public ParamList  parameters;

  public ComponentBinder(ParamList pa,int paLength)
  {
    parameters=pa;
    bindings=new HashMap(paLength);
  }

  public Object getBinding(String paKey)
  {
    return bindings.get(paKey);
  }

  public void bindComponent(String paParameter,JComponent paComponent) throws LocalizedException
  {
    Class type=parameters.getType(paParameter);
    
    // Any JComboBox is accepted whatever the type. syncComponents later works it by selected index
    // for Integer parameters and by selected item for all other types.
    if
    (
         (type==Boolean.class                     && (paComponent instanceof JCheckBox))
      || (type==String.class                      && (paComponent instanceof JTextComponent))
      || (type==Integer.class                     && (paComponent instanceof JSpinner))
      || (type==java.util.Date.class              && (paComponent instanceof JSpinner))
      || (paComponent instanceof JComboBox     )
    )
    {
      bindings.put(paParameter,paComponent);
    }
    else
    {
      reportUnlinkable(paParameter,paComponent);
    }
  }

  public void bindButtonGroup(String paParameter,ButtonGroup paObject) throws LocalizedException
  {
    // No type check is made here. The group is only synchronised when the parameter type is
    // Integer, as the index of its selected button.
    if(paObject!=null)
    {
      bindings.put(paParameter,paObject);
    }
    else
    {
      reportUnlinkable(paParameter,paObject);
    }
  }

  public void bindDimensionSpinners(String paParameter,JSpinner width,JSpinner height) throws LocalizedException
  {
    if(parameters.getType(paParameter)!=Dimension.class || width==null || height==null )
    {
      reportUnlinkable(paParameter,width);
    }
    else
    {
      JSpinner[] pair={width,height};

      bindings.put(paParameter,pair);
    }
  }

  /**
   * Always throws. The message names the component's class, or reads "null" when none was given;
   * for a Dimension only the width spinner is named.
   */
  public void reportUnlinkable(String paParameter,Object paObject) throws LocalizedException
  {
    throw new LocalizedException
    (
      "A parameter >"+paParameter+"< can't be linked for component: "+
      ((paObject!=null)? paObject.getClass().getName():""+paObject)
    );
  }

  public void syncAll(boolean paToComponent)
  {
    syncComponents(paToComponent,false,null);
  }
  
  /**
   * paCurrentValue fills controls from the current values instead of the defaults. Keys are
   * visited in reverse of the map's unspecified key order.
   */
  public void syncComponents(boolean paToComponent,boolean paCurrentValue,Object paSpecialComponent)
  {
    Object[] keys=bindings.keySet().toArray();

    for(int i=keys.length-1;i>=0;i--)
    {
      String key=(String)keys[i];
      Object comp=bindings.get(key);

      // With a special component, a binding is synced only if it is that object or an array
      // holding it. For example, passing a Dimension's height spinner selects that pair's key.
      if(paSpecialComponent!=null)
      {          //Is it part of pair?
        if(comp!=paSpecialComponent)
        {
          if(!(comp instanceof Object[]))
          {
            continue;
          }
          else
          {
            Object[] pair=(Object[])comp;
            int j;

            for(j=pair.length-1;j>=0;j--)
            {
              if(pair[j]==paSpecialComponent)
              {
                break;
              }
            }
            if(j<0)
            {
              continue;
            }
          }
        }
      }
      Object val=(paCurrentValue)? parameters.getValue(key):parameters.getDefault(key);

      // Null values are skipped only when writing to controls, so an unset parameter leaves its
      // control unchanged.
      if(paToComponent && val==null)
      {
        continue;
      }
      Class type;

      try{ type=parameters.getType(key); }
      catch(Throwable th)
      {
        th.printStackTrace();
        continue;
      }
      // This test runs before the type branches, so a combo bound to a non-Integer parameter is
      // handled by item; an Integer combo falls through to the index branch below.
      if(comp instanceof JComboBox && type!=Integer.class)
      {
        if(paToComponent)
        {
          ((JComboBox)comp).setSelectedItem(val);
        }
        else
        {
          Object value=((JComboBox)comp).getSelectedItem();
          // A null selection keeps the parameter's current value instead of clearing it.
          parameters.setValue(key,(value!=null)? value:parameters.getValue(key));
        }
      }
      else if(type==Boolean.class)
      {
        if(paToComponent)
        {
          ((JCheckBox)comp).setSelected(((Boolean)val).booleanValue());
        }
        else
        {
          parameters.setBoolean(key,((JCheckBox)comp).isSelected());
        }
      }
      else if(type==java.util.Date.class)
      {
        if(paToComponent)
        {
          ((JSpinner)comp).setValue(val);
        }
        else
        {
          parameters.setValue(key,((JSpinner)comp).getValue());
        }
      }
      else if(type==String.class)
      {
        if(comp instanceof JTextComponent)
        {
          if(paToComponent)
          {
            ((JTextComponent)comp).setText((String)val);
            ((JTextComponent)comp).select(0,0);
          }
          else
          {
            parameters.setValue(key,((JTextComponent)comp).getText());
          }
        }
      }
      else if(type==Integer.class)
      {
        if(comp instanceof ButtonGroup)
        {
          if(paToComponent)
          {
            setButtonGroupSelection((ButtonGroup)comp,((Integer)val).intValue());
          }
          else
          {
            parameters.setValue(key,getButtonGroupSelection((ButtonGroup)comp));
          }
        }
        else if(comp instanceof JSpinner)
        {
          if(paToComponent)
          {
            // The editor's text field gets the value as well as the spinner model. When the editor
            // is not a JSpinner.DefaultEditor, the cast throws and only the model is set.
            try
            {
              JFormattedTextField field=((JSpinner.DefaultEditor)((JSpinner)comp).getEditor()).getTextField();
              field.setValue(val);
            }
            catch(Throwable th)
            {
              // the editor is not always a JSpinner.DefaultEditor
            }
            ((JSpinner)comp).setValue(val);
          }
          else
          {
            parameters.setValue(key,((JSpinner)comp).getValue());
          }
        }
        else if(comp instanceof JComboBox)
        {
          if(paToComponent)
          {
            ((JComboBox)comp).setSelectedIndex(((Integer)val).intValue());
          }
          else
          {
            parameters.setValue(key,DialogUtil.boxInteger(((JComboBox)comp).getSelectedIndex()));
          }
        }
      }
      else if(type==Dimension.class)
      {
        JSpinner spinner=((JSpinner[])comp)[0];

        if(paToComponent)
        {
          spinner.setValue(DialogUtil.boxInteger(((Dimension)val).width));
          ((JSpinner[])comp)[1].setValue(DialogUtil.boxInteger(((Dimension)val).height));
        }
        else
        {
          // Element 0 is the width and element 1 the height, and both must hold Integer values or
          // the cast throws. For example, spinners at 640 and 480 store Dimension(640,480).
          int width =((Integer)spinner.getValue()                  ).intValue();
          int height=((Integer)((JSpinner[])comp)[1].getValue()).intValue();
          parameters.setValue(key,new Dimension(width,height));
        }
      }
    }
  }

  /**
   * Selects the button at 0-based position paValue in enumeration order; for example, 2 in a group
   * of three selects the third. ButtonGroup.setSelected ignores false, so an out-of-range value
   * keeps the old selection.
   */
  public void setButtonGroupSelection(ButtonGroup paGroup,int paValue)
  {
    Enumeration buttons=paGroup.getElements();

    for(int i=0;i<Integer.MAX_VALUE;i++)
    {
      if(!buttons.hasMoreElements())
      {
        break;
      }
      AbstractButton button=(AbstractButton)buttons.nextElement();
      paGroup.setSelected(button.getModel(),(paValue==i));
    }
  }

  /**
   * Returns the 0-based position of the selected button. With nothing selected it also returns 0,
   * the same as when the first button is selected.
   */
  public Integer getButtonGroupSelection(ButtonGroup paGroup)
  {
    int result=0;
    Enumeration buttons=paGroup.getElements();

    for(int i=0;i<Integer.MAX_VALUE;i++)
    {
      if(!buttons.hasMoreElements())
      {
        break;
      }
      AbstractButton button=(AbstractButton)buttons.nextElement();
      if(button.getModel()==paGroup.getSelection())
      {
        result=i;
        break;
      }
    }
    return DialogUtil.boxInteger(result);
  }
}
