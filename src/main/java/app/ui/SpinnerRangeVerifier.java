/*
 * Checks a JSpinner's current value before focus may leave it. A list model accepts only values in
 * its list. Number and date models accept values between their bounds, inclusive. Other spinner
 * models have no bounds and always pass, while a component that is not a spinner fails without a
 * message. A failure shows an error dialog.
 */
package app.ui;

import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class SpinnerRangeVerifier extends InputVerifier {

   public boolean verify(JComponent component) {
      boolean retVal = false;
      if (component instanceof JSpinner) {
         JSpinner spinner = (JSpinner) component;
         SpinnerModel model = spinner.getModel();
         Object value = spinner.getValue();
         Comparable max = null;
         Comparable min = null;
         if (model instanceof SpinnerListModel) {
            List list = ((SpinnerListModel) model).getList();
            int i = list.size() - 1;
            // Searches the list from the end; i stays at or above 0 only if an equal element was
            // found.
            while (i >= 0 && !value.equals(list.get(i))) {
               i--;
            }
            retVal = i >= 0;
         } else {
            // E.g. minimum 1, maximum 10, value 11: max.compareTo(11) is negative, so the check
            // fails and the dialog appears.
            if (model instanceof SpinnerNumberModel) {
               min = ((SpinnerNumberModel) model).getMinimum();
               max = ((SpinnerNumberModel) model).getMaximum();
            } else if (model instanceof SpinnerDateModel) {
               min = ((SpinnerDateModel) model).getStart();
               max = ((SpinnerDateModel) model).getEnd();
            }
            // a missing bound means the range is open on that side
            retVal = (min == null || min.compareTo(value) <= 0) && (max == null || max.compareTo(value) >= 0);
         }
         // Returning false makes Swing keep the focus in the spinner, so the dialog tells the user
         // why.
         if (!retVal) {
            showRangeError(value);
         }
      }
      return retVal;
   }

   private void showRangeError(Object value) {
      JOptionPane.showMessageDialog(null,
              new StringBuffer().append("Value \"").append(value).append("\" is out of range.").toString(),
              "Range error",
              JOptionPane.ERROR_MESSAGE);
   }
}
