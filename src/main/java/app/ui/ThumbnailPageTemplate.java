package app.ui;

/**
 * Template with a horizontal strip of thumbnails above the detail area (SCROLL-TOP). The script
 * variables thumbsWidth (the width of all thumbnails) and thumbHeight (the strip height) size the
 * strip.
 */
public class ThumbnailPageTemplate extends IndexPageTemplate {

    {
        // The strip of thumbnails takes the height of the header as well.
        headerHeight = 130 + 150;
    }

    public String getThumbSide() {
        // The script computes the strip width as 10 plus each thumbnail's width plus 8, so three
        // 100px thumbnails give 334. The strip height is the tallest thumbnail, at least 10, plus
        // the scroll bar width.
        return rowCat(new String[] {
            "<%!",
            "int getThumbsWidth(IndexPage idx) {",
            "  int result = 10;",
            "  for(Detail detail : idx.details) {",
            "    result += detail.thumbnailArea.width + 8;",
            "  }",
            "  return result;",
            "}",
            "int getThumbHeight(IndexPage idx) {",
            "  int result = 10;",
            "  for(Detail detail : idx.details) {",
            "    int height = detail.thumbnailArea.height;",
            "    if (result<height) result=height;",
            "  }",
            "  return result + " + scrBarWidth + "; // + Scroll Bar Width",
            "}",
            "%>",
            "<% thumbsWidth = getThumbsWidth(api.context);",
            "thumbHeight = getThumbHeight(api.context);",
            // The detail area takes the whole width.
            "thumbWidth = -" + (scrBarWidth + thumbsMargin) + "; %>"
        });
    }

    /** The detail area; setImage sizes the element thumbnailsX, here the frame of the detail. */
    public String getIndexDetail() {
        // The wrapper exists so that setImage has an element with this id to size.
        return "<div id=\"thumbnailsX\">\n" + super.getIndexDetail() + "\n</div>";
    }

    public String getIndexLoop_Before() {
        // With a set width and margin: auto, the row of thumbnails is centred when it is narrower
        // than the strip.
        return "<div class=\"e\">\n"
            + "<div class=\"thumbnails\" style=\"height: <%=thumbHeight%>px;\">\n"
            + "<div class=\"e\" style=\"width:<%=thumbsWidth%>px; margin: auto; font-size: 0;\">";
    }

    public String getIndexLoopImage_After() {
        // Closes the link around each thumbnail.
        return "</a>";
    }

    public String getIndexLoop_After() {
        // The two closing divs end the strip opened in getIndexLoop_Before. The detail follows,
        // and the last div closes the outer "e" block, so the two methods must stay paired.
        return "</div>\n</div>\n" + getIndexDetail() + "\n</div>";
    }

    public String getCss_After_Thumbnails() {
        return rowCat(new String[] {
            ".thumbnails\t{",
            "\twidth: 100%;",
            "\toverflow: auto;",
            "\twhite-space: nowrap;",
            "\t}",
            ".thumbnails .indexImg\t{ margin: 2px; }",
            ""
        });
    }
}
