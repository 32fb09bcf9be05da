/*
 * Supplies pieces of a thumbnail page template as strings with <% %> tags. headerHeight is spliced
 * in as literal text when each string is built, while tags such as thumbHeight or api.album values
 * stay as expressions to be evaluated when the template runs.
 */
package app.ui;

public class ThumbnailTemplates extends ThumbnailPageTemplate
{

    /** Show waiting spiral/spinning */
    public String getSetImage_SetWaiting()
    {
        String text = rowCat(new String[]
        {
             "   // Show waiting:"
            ,"   var wy = sht/2 + <%= "+headerHeight + " %>;"
            ,"   var wx = (swt-<%= api.album.hourglassArea.width %>)/2;"
        });
        return text;
    }


    /** waitPosition property */
    public String getIndex_BodyAttr_waitPosition()
    {
        // If headerHeight reads as 40, the result is "top: <%=40 + 200%>px; left: 450px;", so the
        // sum is computed by the template.
        return "top: <%=" + headerHeight + " + " + "200%>px; left: 450px;";
    }


    /** --START thumbnails --- */
    /** Html code before/after loop */
    public String getIndexLoop_Before()
    {
        // The three divs opened here are closed by the three closing tags in getIndexLoop_After.
        return "<div class=\"e\">\n"
            + getIndexDetail() + "\n"
            + "<div class=\"thumbnails\"" +
                " style=\"height: <%=thumbHeight%>px;\""
              + ">"  + "\n" +
                "<div class=\"e\" style=\"width:<%=thumbsWidth%>px; margin: auto; font-size: 0;\">";
    }


    /** Html code before/after loop */
    public String getIndexLoop_After()
    {
        return "</div>\n</div>\n</div>";
    }


    /** --END thumbnails --- */

}
