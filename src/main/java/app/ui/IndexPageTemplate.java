/*
 * Produces the text fragments of a generated index page that shows the thumbnails in a scrolling
 * column beside one large detail image, which JavaScript switches without leaving the page. Each
 * getter returns HTML, CSS or JavaScript with embedded <% %> scriptlets, joined by rowCat and
 * evaluated later against api and its context. The sizes in the public fields are written into
 * that text. getIndexJavaScriptsAfter splices in getThumbSide and getSetImage, which in turn
 * splices in getSetImage_SetWaiting, so overriding one of these changes the script at that point.
 */
package app.ui;

public class IndexPageTemplate extends HtmlTemplate {

	// Rozmery: (bez okraje)

	public int headerHeight = 130;
	public int thumbsMargin = 20;
	public int scrBarWidth = 30;
	
	// computed:
	private String thumbWidthExpression;
	// configuration:
	private boolean leftAligned;
	
	// initialization:
	{
		// Instance initializers run in source order after the field initializers above, so
		// scrBarWidth is still 30 here, and a change a subclass makes to it later does not reach
		// this expression.
		thumbWidthExpression = getApiParam("Htm.ThumbSize") + ".width + "+scrBarWidth;
		// Only an instance of exactly this class floats its thumbnails to the left; any subclass
		// floats them right.
		leftAligned = getClass().equals(IndexPageTemplate.class);
	}
	
	public boolean getIndex_ClassExt() {
		return true;   
	}
	
	public String getThumbSide() {
		// The emitted declaration returns the widest thumbnail of the index page, at least 10,
		// plus the scroll bar width; for thumbnails 120 and 160 wide that is 160 + 30 = 190.
		return rowCat(new String[] {
			"<%!",
			"int getThumbWidth(IndexPage idx) {",
			"  int result = 10;",
			"  for(Detail detail : idx.details) {",
			"    int width = detail.thumbnailArea.width;",
			"    if (result<width) result=width;",
			"  }",
			"  return result + "+scrBarWidth+"; // + Scroll Bar Width",
			"}",
			"%>",
			"<% thumbWidth = getThumbWidth(api.context); %>" 
		});
	}
	
	public String getSetImage_SetWaiting() {
		// These lines are placed inside setImage after swt and sht are computed, and they rely on
		// both.
		return rowCat(new String[] {
			"   // Show waiting:",
			"   var wy = sht/2 + <%= "+headerHeight+" + 1 %>;",
			"   var wx = swt/2 + <%= thumbWidth - 20 %>;",
		});
	}
	
	public String getSetImage() {
		// The free area is the window less the thumbnail column, scroll bar, margin and 5 pixels
		// across, and less 210 pixels down, never below 10 plus both borders. For a 1000x700
		// window, thumbWidth 190 and border 6, swt is 755, sw 743, sht 490 and sh 478. A 1600x1200
		// image first becomes 743x557, then, being too tall, 637x478. The thumbnail is shown at
		// that size while the full image loads into imageW, whose onload calls hideWait to swap it
		// in.
		return rowCat(new String[] {
			"function setImage(name,thumb,iw,ih) {",
			"   var min = <%= 10+api.album.detailBorder*2 %>;",
			"   var rw, rh;",
			"   var swt = innerW()-<%=thumbWidth + "+scrBarWidth+" + "+thumbsMargin+" + 5 %>;",
			"   if (swt<min) swt = min;",
			"   var sw  = swt-<%= api.album.detailBorder*2 %>;",
			"   var sht = innerH()-<%= "+headerHeight+" + 80 %>;",
			"   if (sht<min) sht = min;",
			"   var sh  = sht-<%= api.album.detailBorder*2 %>;",
			"",
			"   var dImg = document.getElementById(\"detailImg\");",
			"   dImg.style.visibility = \"hidden\";",
			"   dImg.src = name;",
			"   dImg.alt = name;",
			"   dImg.title = name;",
			"   document.getElementById(\"thumbnailsX\").style.height = sht + \"px\";",
			"   document.getElementById(\"tableId\").style.height = sht + \"px\";",
			"   document.getElementById(\"tableId\").style.width  = swt + \"px\";",
			"   dImg.style.visibility = \"visible\";",
			"",
			"   if (iw<=sw && ih<=sh) {",  // Kdyz se vejde cely, pak to neni treba davat do nestandardniho rozmeru
			"     rw = iw;", 
			"     rh = ih;",
			"   }",
			"   else {",
			"     rw = sw;", 
			"     rh = ih*rw/iw;",
			"     if(rh > sh) {",
			"        rh = sh;",
			"        rw = iw*rh/ih;",
			"     }",
			"   }",
			getSetImage_SetWaiting(),
			"   var waitImg  = document.getElementById(\"waitImg\").style;",
			"   waitImg.top  = wy + \"px\";",
			"   waitImg.left = wx + \"px\";",
			"   waitImg.display = \"block\"; // \"none\"",
			"   ",
			"   dImg.width  = rw;",
			"   dImg.height = rh;",
			"   ",
			"   dImg.src = thumb;",
			"   imageW.onload = hideWait;",
			"   imageW.src = name;",
			"}"
		});
	}

	public String getIndexJavaScriptsAfter() {
		// The first detail must exist, since details[0] is read at once. The loop writes cases
		// from the last detail down, and detail 0 becomes the default branch, so an unknown or
		// empty id shows the first image. getImgId prefers the last shown id and otherwise takes
		// the URL part after '#'. initF shows that image and repeats on every resize so the image
		// is refitted.
		return rowCat(new String[] {
				// Bracket for the JSP function.
				getThumbSide(),
				"<% firstImage = api.context.details[0]; %>",
				"var imageW = new Image();",
				"var detail = \"<%= firstImage.detailPageName %>\";",
				"var imgId2 = \"\";",
				"function showR() {",
				"  showF(getImgId());",
				"}",
				"function showF(imgId) {",
				"\timgId2 = imgId;",
				"\tswitch(imgId) {",
				"<% for (int i = api.context.details.length-1; i>=0; i--) {",
				"  Detail detail = api.context.details[i]; %>",
				"\t<%= i>0 ? \"case\" : \"default: // \"%> \"<%= detail.id %>\":",
				"\t  detail = '<%=detail.detailPageName%>';",
				"\t  setImage('<%=detail.detailImageName%>','<%=detail.thumbnailImageName%>',<%=detail.detailArea.width%>,<%=detail.detailArea.height%>);",
				"\t  break;",
				"<% } %>",
				"\t}",
				"}",
				"function go2detailF() {",
				"  document.location.href = detail;",
				"}",
				"function initF() {",
				"  init();",
				"  showR();",
				"  window.onresize=showR;",
				"}",
				"function getImgId() {",
				"  if (imgId2!=\"\") return imgId2;",
				"  var u = document.location.href;",
				"  var i = u.indexOf(\"#\");",
				"  return i>0 ? u.substring(i+1) : \"\";",
				"}",
				getSetImage(),
				"function hideWait() {",
				"  var waitImg  = document.getElementById(\"waitImg\").style;",
				"  waitImg.display = \"none\";",
				"  var dImg = document.getElementById(\"detailImg\");",
				"  dImg.src = imageW.src;",
				"}",
				"",
				"function innerH() {",
				"  if (window.innerHeight) return window.innerHeight;",
				"  if (document.documentElement && document.documentElement.clientHeight) return document.documentElement.clientHeight;",
				"  if (document.body && document.body.clientHeight) return document.body.clientHeight;",
				"  return screen.height-105;",
				"}",
				"",
				"function innerW() {",
				"  if (window.innerWidth) return window.innerWidth;",
				"  if (document.documentElement && document.documentElement.clientWidth) return document.documentElement.clientWidth;",
				"  if (document.body && document.body.clientWidth) return document.body.clientWidth;",
				"  return screen.width - 22;",
				"}",
				""
		});
	}
	
	public String getIndex_BodyAttr_waitPosition() {
		return "top: 350px; left: 550px;";
	}
	
	public String getIndex_BodyAttr() {
		// The text starts with '>' so it closes the tag it is spliced into before adding the wait
		// indicator, which links to the current detail page.
		return new StringBuffer()
				.append("><div id=\"waitImg\" style=\"position: absolute; ")
				.append(getIndex_BodyAttr_waitPosition())
				.append("\">")
				.append("<a href=\"javascript:go2detailF()\">")
				.append("<img src=\"<%=api.album.hourglass%>\" style=\" width:<%=api.album.hourglassArea.width%>px; height:<%=api.album.hourglassArea.height%>px; border:0;\" alt=\"<%=api.util.getText(\"Wait\")%>\" title=\"<%=api.util.getText(\"Wait\")%>\" />")
				.append("</a>")
				.append("</div")
				.toString();
	}
	
	public String getIndexLoop_Before() {
		return "<div class=\"e\">\n<div class=\"thumbnails\" style=\"width: <%=thumbWidth%>px;\" id=\"thumbnailsX\">";
	}

	public String getIndexLoopImage_Before() {
		return "<a href=\"javascript:showF('<%=detail.id%>')\" name=\"<%=detail.id%>\">";
	}
	
	public String getIndexLoopImage_After() {
		return "</a><br />";
	}
	
	public String getIndexDetail() {
		return rowCat(new String[] {
			"<table style=\"text-align: center; height: 300pt; width: 450pt;\" id=\"tableId\"><tr><td style=\"text-align: -moz-center;\">",
			"<noscript><div class=\"error\"><%=api.util.getText(\"ErrJavascript\")%></div></noscript>",
			"<div class=\"detail\"",
			"><a href=\"javascript:go2detailF()\"",
			"><img src=\"\" width=\"1\" height=\"1\" style=\"visibility: hidden;\" class=\"detailImg\" id=\"detailImg\" alt=\"Detail\"",
			"/></a>",
			"</div>",
			"</td></tr></table>",		
		});
	}
	
	public String getIndexLoop_After() {
		// Adds the detail table after the parent's loop end, closes one div and adds a clearing
		// div so later content sits below the floated column.
		return rowCat(new String[] {
		super.getIndexLoop_After(),
		getIndexDetail(),
		"</div>",
		"<div class=\"e\" style=\"clear:both;\"></div>"});
	}

	public String getIndexFooter() {
		// initF runs from the footer, once the detail image, table, thumbnail column and wait
		// indicator it looks up are already in the document.
		return rowCat(new String[] {
		"<script type=\"text/javascript\">",
		"<!-- /*[CDATA[*/",
		"initF();",
		"/*]]*/ //-->",
		"</script>"});
	}

	public String getCss_After_Thumbnails() {
		return rowCat(new String[] {
				".thumbnails\t{",
				"\tfloat: " + (leftAligned ? "left;" : "right;"),
				"\ttext-align: " + (leftAligned ? "left;" : "right;"),
				"\twidth: <%=" + thumbWidthExpression + "%>px;",
				"\theight: 360px;",
				"\tmargin: 0px 0px 0px " + thumbsMargin + "px;",
				"\tborder: 0pt;",
				"\tpadding: 0pt;",
				"\toverflow: auto;",
				"\tscrollbar-base-color-OFF: <%=" + getApiParam("Htm.BgColor") + "%>;",
				"\t}",
				""
		});
	}
	
	public String getCss_After() {
		return rowCat(new String[] {
				".h1A\t{",
				"\tfloat: left;",
				"\twidth: 65%;",
				"\tmargin: 0;",
				"\tborder: 0;",
				"\tpadding: 0;",
				"\t}",
				"",
				"h1\t{",
				"\tmargin: 20pt 5pt 20pt 0;",
				"\tborder: 0;",
				"\tpadding: 0;",
				"\t}",
				"",
				".prologueA\t{",
				"\tfloat: right;",
				"\twidth: 30%;",
				"\tmargin: 0;",
				"\tborder: 0;",
				"\tpadding: 0;",
				"\t}",
				"",
				".prologue\t{",
				"\tmargin: 20pt 5pt 20pt 0;",
				"\tborder: 10pt;",
				"\tpadding: 0pt;",
				"\ttext-align: left;",
				"\t}",
				"",
				".navigations\t{",
				"\tclear: both;",
				"\theight: 17px;",
				"\t}",
				"",
				getCss_After_Thumbnails()
		});
	}

}
