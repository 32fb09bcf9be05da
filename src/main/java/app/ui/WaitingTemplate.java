package app.ui;

/**
 * Template with a fixed position of the waiting message.
 */
public class WaitingTemplate extends IndexPageTemplate {


  /**
   * A fixed CSS offset in place of a computed position.
   */
  public String getIndex_BodyAttr_waitPosition() {
    return "top: 350px; left: 350px;";
  }


   /**
    * headerHeight is copied into the script when this string is built, not when the page runs.
    */
   public String getSetImage_SetWaiting() {
        return rowCat(new String[] {
          "   // Show waiting:",
          "   var wy = sht/2 + <%= " + headerHeight + " + 1 %>;",
          "   var wx = swt/2;"
        });
  }
  
}//class
