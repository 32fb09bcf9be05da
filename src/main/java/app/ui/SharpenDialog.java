package app.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog that chooses the sharpen level of the album pictures with a slider, within the range
 * of the given spinner, and writes the chosen level into the spinner.
 */
public class SharpenDialog extends JPanel
{
  private JSlider slider;
  private JLabel  valueLabel=new JLabel();

  private SharpenDialog(int min, int max, int value)
  {
    super(new BorderLayout(5, 5));
    // The start value is clamped into min..max, as a JSlider rejects a value outside its range.
    slider=new JSlider(min, max, Math.max(min, Math.min(max, value)));
    slider.setMajorTickSpacing(50);
    slider.setMinorTickSpacing(10);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);
    slider.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e) { showValue(); }
    });
    add(slider, BorderLayout.CENTER);
    add(valueLabel, BorderLayout.SOUTH);
    showValue();
  }

  private void showValue()
  {
    valueLabel.setText(String.valueOf(slider.getValue()));
  }

  /** Shows the dialog; OK writes the level into the spinner, Cancel leaves it */
  public static void show(JSpinner spinner, AppContext context)
  {
    // The spinner must have a SpinnerNumberModel; any other model throws ClassCastException.
    SpinnerNumberModel model=(SpinnerNumberModel)spinner.getModel();
    // A spinner without bounds gets the range -100..100.
    int min=(model.getMinimum()!=null)? ((Number)model.getMinimum()).intValue(): -100;
    int max=(model.getMaximum()!=null)? ((Number)model.getMaximum()).intValue(): 100;
    SharpenDialog panel=new SharpenDialog(min, max, ((Number)spinner.getValue()).intValue());

    int answer=JOptionPane.showConfirmDialog(spinner, panel, context.translate("Msg.Sharpen"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if(answer==JOptionPane.OK_OPTION)
    {
      spinner.setValue(DialogUtil.boxInteger(panel.slider.getValue()));
    }
  }
}
