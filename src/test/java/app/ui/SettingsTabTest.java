package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.ralronex.ppSee.PPSee;

/** The settings tab as the main window opens it: OK applies the edits, Cancel drops them. */
public class SettingsTabTest
{
  private static PPSee frame;

  @BeforeClass
  public static void startUnregistered() throws Exception
  {
    // Set before the first frame is built, so the program reads and writes its home files in an
    // empty folder.
    System.setProperty("user.home",Files.createTempDirectory("settings-home").toString());
    frame=new PPSee(new String[0]);
  }

  /** Changes a size pair, a list combo, a button group, the log level and a colour */
  private static void edit(SaveCancelPanel panel)
  {
    AlbumSettingsPanel album=(AlbumSettingsPanel)panel.getComponent(0);
    // Two binders: the HTML keys come from the editor's linker, Sys.LogLevel from the album
    // panel's own binder.
    SettingsBinder html=album.settingsEditor.getLinker();
    ((JSpinner[])html.lookup("Htm.ThumbSize"))[0].setValue(200);
    ((JComboBox)html.lookup("Htm.BgTextureInt")).setSelectedItem("paper1");
    // The third button of the group, which stores 2.
    AbstractButton third=Collections.list(((ButtonGroup)html.lookup("Htm.NavigStyle")).getElements()).get(2);
    third.setSelected(true);
    ((JTextField)html.lookup("Htm.TitleColor")).setText("#3333FF");
    ((JComboBox)album.settingsBinder.lookup("Sys.LogLevel")).setSelectedItem("ALL");
  }

  @Test
  public void okAppliesAndCancelKeeps() throws Exception
  {
    ParamList config=frame.context.getConfig();
    SaveCancelPanel panel=new SaveCancelPanel(frame.context);
    SettingsBinder html=((AlbumSettingsPanel)panel.getComponent(0)).settingsEditor.getLinker();

    // The texture combo holds the names of bg/list; an unregistered user may not save nor change the footer.
    ComboBoxModel textures=((JComboBox)html.lookup("Htm.BgTextureInt")).getModel();
    assertArrayEquals(new Object[] {"wallBricked1","paper1"},new Object[] {textures.getElementAt(0),textures.getElementAt(1)});
    assertFalse(panel.saveButton.isEnabled());
    assertFalse(((JComponent)html.lookup("Htm.FooterText")).isEnabled());

    edit(panel);
    // Cancel must leave every default in the shared config untouched.
    panel.cancelButton.doClick();
    assertEquals(new Dimension(140,110),config.getDimension("Htm.ThumbSize"));
    assertEquals("wallBricked1",config.getString("Htm.BgTextureInt"));
    assertEquals(1,config.getInt("Htm.NavigStyle"));
    assertEquals("#99FF99",config.getString("Htm.TitleColor"));

    // A new panel must show the config's value again, not the edit dropped by Cancel.
    panel=new SaveCancelPanel(frame.context);
    assertEquals(140,((JSpinner[])((AlbumSettingsPanel)panel.getComponent(0)).settingsEditor.getLinker().lookup("Htm.ThumbSize"))[0].getValue());
    edit(panel);
    panel.okButton.doClick();
    // Only the width spinner was changed, so OK gives 200x110.
    assertEquals(new Dimension(200,110),config.getDimension("Htm.ThumbSize"));
    assertEquals("paper1",config.getString("Htm.BgTextureInt"));
    assertEquals(2,config.getInt("Htm.NavigStyle"));
    assertEquals("#3333FF",config.getString("Htm.TitleColor"));
    assertEquals("ALL",config.getString("Sys.LogLevel"));
    // OK also applies the log level to the running logger, not only to the config.
    assertEquals(StreamCloser.parseLevel("ALL"),((StreamCloser)frame.context.getLogger()).getLogLevel());
  }

  /** A swatch shows a valid colour and hides for a text that is no colour */
  @Test
  public void swatchFollowsItsColourField()
  {
    ParametersPanel parameters=new ParametersPanel(frame.context,frame.context.getConfig());
    ColorSwatch swatch=new ColorSwatch();
    parameters.showColor(new JTextField("#FF8000"),swatch);
    assertEquals(new Color(0xFF8000),swatch.getBackground());
    assertTrue(swatch.isVisible());
    parameters.showColor(new JTextField("no colour"),swatch);
    assertFalse(swatch.isVisible());
  }

  /** An item with an icon but without a text of its own shows its name in the tooltip */
  @Test
  public void comboTooltipOfAnItemWithoutText()
  {
    IconComboRenderer renderer=new IconComboRenderer(frame.context,frame.context.getResources(),"Img.");
    renderer.setIcons(Collections.singletonMap("myButtons",new ImageIcon(new BufferedImage(8,8,BufferedImage.TYPE_INT_RGB),"btn.gif")));
    JComboBox box=new JComboBox(new Object[] {"Red4Dark","myButtons"});
    renderer.attachTo(box);
    box.setSelectedItem("myButtons");
    // The tooltip is HTML, with the item's name padded by non-breaking spaces; the tooltip itself
    // is the failure message.
    assertTrue(box.getToolTipText(),box.getToolTipText().endsWith("&nbsp;&nbsp;myButtons&nbsp;</html>"));
  }

  /** The row numbers of a script editor's gutter, as painted */
  private static int[] paint(RowNumberRuler ruler)
  {
    BufferedImage image=new BufferedImage(38,100,BufferedImage.TYPE_INT_RGB);
    Graphics g=image.createGraphics();
    // paintComponent is called outside a paint cycle, so the clip is set by hand to the whole
    // image.
    g.setClip(0,0,38,100);
    ruler.paintComponent(g);
    g.dispose();
    // Row by row, 38 pixels per row, so two paintings compare pixel for pixel.
    return image.getRGB(0,0,38,100,null,0,38);
  }

  /** A gutter keeps its first number when another gutter is built with another one */
  @Test
  public void rulerKeepsItsFirstRow()
  {
    RowNumberRuler ruler=new RowNumberRuler(1,new RowTable());
    int[] numbers=paint(ruler);
    // Built only for its side effect: the first ruler must still paint the same pixels, so its
    // first number cannot live in shared state.
    new RowNumberRuler(500,new RowTable());
    assertArrayEquals(numbers,paint(ruler));
  }
}
