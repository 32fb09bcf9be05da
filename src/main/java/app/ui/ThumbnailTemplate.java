/*
 * Produces text fragments for a thumbnail index page template. These strings mix HTML, CSS and
 * embedded page code inside <% %> markers, and they lay out images in a centered table with a
 * fixed number of columns. The loop-before fragment declares counters, the per-image
 * after-fragment uses them to close rows and pad the last row, and the loop-after fragment closes
 * the table. The fragments only work when emitted in that order around the image loop. Several
 * methods extend the parent's fragment of the same name.
 */
package app.ui;

public class ThumbnailTemplate extends HtmlTemplate  {


  public ThumbnailTemplate() {
    super();
  }


  public String getMaxThumbArea() {
    // The emitted function takes the largest thumbnail width and height over all details, starting
    // at 1, then adds 10 to each. For example, 120x90 and 100x110 give 130x120, which is stored in
    // thumbArea.
    return rowCat(new String[] {
        "<%!",
        "java.awt.Dimension getMaxThumbArea(IndexPage idx) {",
        "  int w = 1;",
        "  int h = 1;",
        "  int x;",
        "  for(Detail detail : idx.details) {",
        "    x = detail.thumbnailArea.width;",
        "    if (w < x) w = x;",
        "    x = detail.thumbnailArea.height;",
        "    if (h < x) h = x;",
        "  }",
        "  w += 10;",
        "  h += 10;",
        "  return new java.awt.Dimension(w, h);",
        "}",
        "%>",
        "<% thumbArea = getMaxThumbArea(api.context); %>"
    });
  }

  public String getIndexHeader_4_FUTURE() {
    // The getMaxThumbArea code comes first, so thumbArea is set before the style rules read it.
    return rowCat(new String[]{
        getMaxThumbArea(),
        "<style type=\"text/css\">", // general css
        ".thumbnails td {",
        "\twidth: <%= thumbArea.width %>;",
        "\theight: <%= thumbArea.height %>;",
        "\t}",
        "</style>", // general css end
        "" // another template may follow...
      });
  }


  public String getIndexJavaScriptsAfter() {
    // no more java scripts needed for a thumbnail view.
    return super.getIndexJavaScriptsAfter();
  }


  /** The count of table columns. */
  public int getTableColumns() {
    // getIndexLoop_Before writes this number into the page code, so overriding it changes the
    // column count of the generated table.
    return 4;
  }

  
  public String getIndexLoop_Before() {
    // lastRowNo is the zero-based index of the last row. Ten images in 4 columns give remainder 2
    // and lastRowNo 2, while eight images give remainder 0 and lastRowNo 1.
    return rowCat(new String[] {
        super.getIndexLoop_Before(),
        "<%!/* --- The Count of Table Columns: --- */",
        "int tableColumnsCount = " + getTableColumns()+";",
        "%><%",
        "int lastRowImageCount = api.context.detailCount % tableColumnsCount;",
        "int lastRowNo     = (int)(api.context.detailCount / tableColumnsCount) + (lastRowImageCount>0 ? 0 : -1);",
        "int imageCounter  = 0;",
        "int rowCounter    = 0;",
        "boolean changeRow = false;",
        "%>",
        "<table border=\"1\" cellpadding=\"6\" cellspacing=\"0\"><tr>"
     });
  }

  public String getIndexLoopImage_Before() {
    // Each image gets its own cell, which is closed in getIndexLoopImage_After.
    return "<td>" 
         + super.getIndexLoopImage_Before();
  }
  
  public String getIndexLoopImage_After() {
    // Rows close after every fourth image only before the last row. On entering the last row,
    // ceil(missing/2) empty cells pad the left, and after the final image the rest pad the right.
    // For 10 images, missing is 2, so one cell goes on each side. With fewer images than columns,
    // rowCounter stays 0 and no padding is written.
    return rowCat(new String[]{
        super.getIndexLoopImage_After()+"</td><%",
        "changeRow = (rowCounter<lastRowNo)",
        "         && (imageCounter % tableColumnsCount)==(tableColumnsCount-1);",
        "if (changeRow) {",
        "   out(\"</tr><tr>\");",
        "   rowCounter++;",
        "",
        "   // Center the last row by an empty cells:",
        "   if (rowCounter==lastRowNo && lastRowImageCount>0) {",
        "     int mx = tableColumnsCount - lastRowImageCount;",
        "     mx = (mx>>1) + (mx%2);",
        "     for (int mxi=0; mxi<mx; mxi++) out(\"<td>&nbsp;</td>\");",
        "   }",
        "}",
        "// Write the last empty cell group.",
        "if (lastRowImageCount>0",
        "&& (imageCounter+1)==api.context.detailCount",
        "&&  rowCounter>0) {",
        "     int mx = tableColumnsCount - lastRowImageCount;",
        "     mx = (mx>>1) + (mx%2);",
        "     for (int mxi=mx+lastRowImageCount; mxi<tableColumnsCount; mxi++) out(\"<td>&nbsp;</td>\");",
        "}",
        "outLn(\"\");",
        "imageCounter++;",
        "%>"
        });
  }

  
  public String getIndexLoop_After() {
    // Closes the last row and the table opened in getIndexLoop_Before.
    return "</tr></table>\n" 
         + super.getIndexLoop_After();
  }

  public String getCss_After() {
    // Colors are inserted as page expressions for the named parameters, so they are evaluated when
    // the page is generated, and cells use a color similar to the background.
    return rowCat(new String[] {
        super.getCss_After(),
        ".thumbnails table {",
        "\tborder: 1px solid <%="+getApiParam("Htm.BorderColor")+"%>;",
        "\ttext-align: center;", // center cells in the table
        "\tmargin: auto;",
        "\t}",
        ".thumbnails td {",
        "\tborder-color: <%="+getApiParam("Htm.BorderColor")+"%>;",
        "\tbackground-color: <%= api.util.getSimilarColor("+getApiParam("Htm.BgColor")+") %>;",
        "\t}",
        ".thumbnails .indexImg {",
        "\tmargin: 6px;",
        "\tborder: 0;",
        "\t}",
        ".navigations {",
        "\tmargin-bottom: 5px;",
        "\t}"
    });
  }

}//class
