/*
 * Draws one color channel of a histogram onto the owning panel's canvas, taking the plot geometry,
 * scale and values from that panel through its static accessors. The panel must set its plot
 * fields and canvas before a painter is built or used. drawCurve is then called once per column,
 * so each vertical segment joins to the values remembered from the previous column.
 */
package app.ui;

import java.awt.Color;
import java.awt.GradientPaint;

public class CurvePainter {
  private Color color;
  private int previousA;
  private int previousB;
  private final HistogramPanel owner;

  public CurvePainter(HistogramPanel panel, Color c) {
    this.owner = panel;
    this.color = c;
    // Both history values start at the plot height, which is the y of a zero value, so the first
    // segment rises from the plot bottom.
    this.previousA = HistogramPanel.getPlotHeight(panel);
    this.previousB = HistogramPanel.getPlotHeight(panel);
  }

  public int computeY(int x, Color type) {
    // Plot height minus the scaled value, rounded by adding 0.5 before truncating; e.g. plotHeight
    // 100, scale 0.5 and value 41 give 100 - 21 = 79.
    return HistogramPanel.getPlotHeight(owner) - (int) (HistogramPanel.getScale(owner)
        * HistogramPanel.getState(owner).getCurveValue(x, HistogramPanel.isNarrow(owner), type) + 0.5f);
  }

  /** Draw one column of the curve, joined to the previously computed values. */
  public void drawCurve(int x) {
    int y = computeY(x, color);

    // choose the best y with history:
    int yh = (Math.abs(y - previousA) < Math.abs(y - previousB)) ? previousA : previousB;

    // The segment joins y to the nearer remembered value, previousB on a tie; e.g. y 50 with
    // history 40 and 70 draws from 40 to 50.
    HistogramPanel.getCanvas(owner).setColor(color);
    HistogramPanel.getCanvas(owner).drawLine(HistogramPanel.getPlotX(owner) + x, HistogramPanel.getPlotY(owner) + yh, HistogramPanel.getPlotX(owner) + x, HistogramPanel.getPlotY(owner) + y);
    // The history shifts so that the next column compares against this y and against the endpoint
    // just used.
    previousB = y;
    previousA = yh;
  }

  /** Draw the gradient at y with this.color */
  public void drawGradient(int addY) {
    Color gradColor = (color == null) ? Color.WHITE : color;
    int y = addY + (HistogramPanel.getPlotY(owner) + HistogramPanel.getPlotHeight(owner));
    // A 3-pixel strip starts addY pixels below the plot bottom and blends from black at plotX to
    // the color at plotX + histWidth.
    GradientPaint paint = new GradientPaint(HistogramPanel.getPlotX(owner), y, Color.BLACK,
        HistogramPanel.getPlotX(owner) + HistogramPanel.getHistWidth(owner), y, gradColor);
    HistogramPanel.getCanvas(owner).setPaint(paint);
    HistogramPanel.getCanvas(owner).fillRect(HistogramPanel.getPlotX(owner), y, HistogramPanel.getHistWidth(owner), 3);
  }
}//class
