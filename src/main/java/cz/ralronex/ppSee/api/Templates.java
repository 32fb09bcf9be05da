package cz.ralronex.ppSee.api;

/** All HTML templates. */
public interface Templates
{
	///// <Predefined chars>
	
	/** User template. */
	String	TEMPL_USER = "USER";
	
	/** Thumbnails template. */
	String	TEMPL_FREE = "THUMBS";
	
	/** Output in four columns. */
	String	TEMPL_TABLE4 = "TABLE4";	
	
	/** Output in five columns. */
	String	TEMPL_TABLE5 = "TABLE5",	
	
	/** Output in six columns. */
	TEMPL_TABLE6 = "TABLE6";	
	
	/** Scrolling templates. */
	
	String	TEMPL_SCROLL_L = "SCROLL-LEFT";
	/**
	 * The scroll templates are named by edge. All four are in ALL_TEMPLATES, which lists
	 * TEMPL_DESCR but not TEMPL_DESCR2.
	 */
	String	TEMPL_SCROLL_R = "SCROLL-RIGHT";
	String	TEMPL_SCROLL_T = "SCROLL-TOP";
	String	TEMPL_SCROLL_B = "SCROLL-BOTTOM";
	
	/** Expanded description. */
	String	TEMPL_DESCR  = "DESCR",
			TEMPL_DESCR2 = "DESCR2";
		
	/** All templates. */
	String[] ALL_TEMPLATES = {
		TEMPL_USER,
		TEMPL_FREE,
		TEMPL_DESCR,
		
		TEMPL_SCROLL_T,
		TEMPL_SCROLL_L,
		TEMPL_SCROLL_R,
		TEMPL_SCROLL_B,

		TEMPL_TABLE4,
		TEMPL_TABLE5,
		TEMPL_TABLE6,
	};
	
	/** Initial template. */
	String DEFAULT_TEMPLATE = TEMPL_FREE;
	///// </Predefined chars>
}
