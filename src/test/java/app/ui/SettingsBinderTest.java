/*
 * Tests SettingsBinder, which ties Swing controls to keys of a ParamList, and EditableComboBox.
 * setActive(true) fills each bound control from its key and calls the refresh listener, and
 * setActive(false) writes the edited values back. The binder refuses a control that does not fit
 * the key's value type. EditableComboBox puts each added entry first and selects it, and a later
 * selection sends one item event.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.Test;

public class SettingsBinderTest
{
  /** Each kind of control shows its key's value and writes the edited value back */
  @Test
  public void roundTripOfEachControlKind() throws Exception
  {
    ParamList list=new ParamList(null,"test");
    list.addParameter("Htm.BgColor","#111111");
    list.addParameter("Htm.HeaderLogo",Boolean.TRUE);
    list.addParameter("Htm.JpgCompress",Integer.valueOf(80));
    list.addParameter("Htm.ThumbSize",new Dimension(140,110));
    list.addParameter("Htm.ThumbResize","FixNormal");
    // A button group stores the index of its selected button, so 1 here should select radios[1].
    list.addParameter("Htm.NavigStyle",Integer.valueOf(1));

    JTextField field=new JTextField();
    JCheckBox check=new JCheckBox();
    // The spinner bounds hold every value used here, 80 and 55 in 10..100 and 200 and 150 in
    // 10..800, so no value is clipped.
    JSpinner spinner=new JSpinner(new SpinnerNumberModel(10,10,100,1));
    JSpinner width=new JSpinner(new SpinnerNumberModel(10,10,800,1));
    JSpinner height=new JSpinner(new SpinnerNumberModel(10,10,800,1));
    // The test expects "FixNormal" and "FixArea" to be among these mode names.
    JComboBox combo=new JComboBox(ResizeCalculator.modeNames());
    ButtonGroup group=new ButtonGroup();
    JRadioButton[] radios={new JRadioButton(),new JRadioButton(),new JRadioButton()};
    for(JRadioButton radio:radios) group.add(radio);
    // The counter is a one-element array so that the anonymous listener can increment a captured
    // final variable.
    final int[] refreshed={0};

    SettingsBinder binder=new SettingsBinder(list,8,null,new GuiRefreshListener()
    {
      public void refreshGuiAfterLinkerModification() { refreshed[0]++; }
    });
    binder.bind("Htm.BgColor",field);
    binder.bind("Htm.HeaderLogo",check);
    binder.bind("Htm.JpgCompress",spinner);
    // A Dimension key is bound to two spinners, width first and height second.
    binder.bind("Htm.ThumbSize",width,height);
    binder.bind("Htm.ThumbResize",combo);
    binder.bind("Htm.NavigStyle",group);

    // Activation copies every key into its control and calls the refresh listener exactly once, as
    // the assertions below check.
    binder.setActive(true);
    assertEquals("#111111",field.getText());
    assertTrue(check.isSelected());
    assertEquals(80,spinner.getValue());
    assertEquals(140,width.getValue());
    assertEquals(110,height.getValue());
    assertEquals("FixNormal",combo.getSelectedItem());
    assertTrue(radios[1].isSelected());
    assertEquals(1,refreshed[0]);

    field.setText("#FF8000");
    check.setSelected(false);
    spinner.setValue(55);
    width.setValue(200);
    height.setValue(150);
    combo.setSelectedItem("FixArea");
    radios[2].setSelected(true);
    // Values reach the list only on deactivation; before it the list still holds the old values.
    binder.setActive(false);

    assertEquals("#FF8000",list.getString("Htm.BgColor"));
    assertEquals(false,list.getBoolean("Htm.HeaderLogo"));
    assertEquals(55,list.getInt("Htm.JpgCompress"));
    assertEquals(new Dimension(200,150),list.getDimension("Htm.ThumbSize"));
    assertEquals("FixArea",list.getString("Htm.ThumbResize"));
    // Selecting radios[2] stores its index, 2.
    assertEquals(2,list.getInt("Htm.NavigStyle"));
  }

  /** The text-or-list combo selects an added entry; a pick reaches the listener and the drop-down list as the selection */
  @Test
  public void editableComboSelectsTheAddedEntryAndTellsThePick() throws Exception
  {
    EditableComboBox combo=new EditableComboBox();
    combo.addItem("a");
    assertEquals("a",combo.getText());
    // Each added entry goes to index 0 and becomes the text, so "b" now comes before "a".
    combo.addItem("b");
    assertEquals("b",combo.getText());
    assertEquals("b",combo.getItemAt(0));

    final List heard=new ArrayList();
    combo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e) { heard.add(e.getStateChange()+" "+e.getItem()); }
    });
    combo.setSelectedItem("a");
    // Running an empty task with invokeAndWait lets events already queued on the event thread run
    // before the assertions.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    // Only the SELECTED event for "a" is heard; no DESELECTED event for "b" is expected.
    assertEquals(Arrays.asList(ItemEvent.SELECTED+" a"),heard);
    // "a" sits at index 1 because "b" was put in front of it, and the popup list must show that
    // index as selected.
    assertEquals(1,((ComboPopup)combo.getUI().getAccessibleChild(combo,0)).getList().getSelectedIndex());
  }

  /** A key whose type does not fit the control is refused */
  @Test(expected=LocalizedException.class)
  public void refusesAControlOfAnotherType() throws Exception
  {
    ParamList list=new ParamList(null,"test");
    list.addParameter("Htm.HeaderLogo",Boolean.TRUE);
    // The key holds a Boolean, which does not fit a text field, so bind throws.
    new SettingsBinder(list,1,null,null).bind("Htm.HeaderLogo",new JTextField());
  }
}
