package cz.ralronex.ppSee.api;

/**
 * Keys for HTML export settings and localized properties, all prefixed "Htm.". Some stored values
 * differ from the constant names: ThumbTooltip is "Htm.ThumbTootip", CpOriginalPict is
 * "Htm.CopyOriginalPictures", and HeaderLogoUrl ends in "URL". A constant can be renamed freely,
 * but a value can only change together with everything that reads or stores it. A key ending in
 * "S" marks whether the matching percentage resize is active. A key ending in "Set" marks whether
 * the matching color is used. Sort levels 1 to 3 each pair a level key with a description key.
 */
public interface HtmParams
{
    //
    //  Constants for application settings and localized properties
    //
    /** HTML-SetupPage template name */
    String Template = "Htm.Template";
    
    /** Title color */
    String TitleColor = "Htm.TitleColor";
    //
    //  Properties for HTML Header (top of page)
    //
    /** Page Logo style */
    String HeaderLogo = "Htm.HeaderLogo";
    /** Page Logo size (MAX) */
    String HeaderLogoSize = "Htm.HeaderLogoSize";
    /** Page Logo scale (%) */
    String HeaderLogoResize = "Htm.HeaderLogoResize";
    /** Page Logo scale (%) - true = Active */
    String HeaderLogoResizeS = "Htm.HeaderLogoResizeS";
    /** Page Logo URL for link */
    String HeaderLogoUrl = "Htm.HeaderLogoURL";
    /** Page Logo Exit link */
    String Link2Exit = "Htm.Link2Exit";
    /** Page Logo Exit link URL */
    String Link2ExitUrl = "Htm.Link2ExitUrl";
    /** Page Header author */

    String HeaderAuthor = "Htm.HeaderAuthor";
    /** Page Header Date / Time of creation */
    String HeaderDate = "Htm.HeaderDate";

    /**
     * Format for the HeaderDate value. EDateFormat is the separate key for the original picture
     * date.
     */
    String HeaderDateFormat = "Htm.HeaderDateFormat";
    /** Page Header text description */
    String HeaderDescription = "Htm.HeaderDescription";
    //
    //  Properties for middle part - Thumbnails
    //
    /** Separator between Header and rest of page */
    String Separator1 = "Htm.Separator1";
	/** Separator between Thumbnails and Footer */
	String Separator2 = "Htm.Separator2";
	/** Count of thumbnails of page */
    String CountThumbsOfPage = "Htm.CountThumbsOfPage";
    /** Recalc Count of thumbnails of page */
		String CountThumbsOfPageIsRec = "Htm.CountThumbsOfPageIsRec";
    /** Output image size */
    String ThumbSize = "Htm.ThumbSize";
    /** Output image resize (%) */
    String ThumbResize = "Htm.ThumbResize";
    /** Output image resize (%) is active */
    String ThumbResizeS = "Htm.ThumbResizeS";
    /** Thumbnail text under picture */
    String ThumbDescription = "Htm.ThumbDescription";
    /** Thumbnail tooltip */
    String ThumbTooltip = "Htm.ThumbTootip";
    /** Thumbnail tooltip text */
    String ThumbTooltipTxt = "Htm.ThumbTootipTxt";
    //
    //  Properties for Footer of web page
    //
    /** Footer text */
    String FooterText = "Htm.FooterText";
    //
    // Properties for detail page
    //
    /** Picture size in browser */
    String PictSize = "Htm.PictSize";
    /** Resize browser picture - (%) */
    String PictResize = "Htm.PictResize";
    /** Resize browser picture - is active (%) */
    String PictResizeS = "Htm.PictResizeS";
    /** Image tooltip */
    String DetailTooltip = "Htm.DetailTootip";
    /** Image tooltip text */
    String DetailTooltipTxt = "Htm.DetailTootipTxt";
    /** Automatic link to original picture (true/false) */
    String LinkToOriginal = "Htm.LinkToOriginal";
    /** Copy original pictures to HTML dir */
    String CpOriginalPict = "Htm.CopyOriginalPictures";
    /** Insert sign mark to pictures */
    String SignMark = "Htm.SignMark";
    /** Color of sign mark text */
    String SignMarkColFg = "Htm.SignMarkColorFg";
    /** Color of background for text sign */
    String SignMarkColBg = "Htm.SignMarkColorBg";
    /** Size of background for text sign */
    String SignMarkSize = "Htm.SignMarkSize";
	//
	// Properties for individual pictures for exporting
	//
	/** Show author on main page */
	String EAuthor = "Htm.EAuthor";
	/** Show difference between EAuthor and HeaderAuthor */
	String EAuthorDiff = "Htm.EAuthorDiff";
	/** Show filename on main page */
	String EFileName = "Htm.EFileName";
    /** Show Picture name on page */
    String EUserTitle = "Htm.EUserTitle";
    /** Show Picture description on page */
    String EUserDescr = "Htm.EUserDescription";
    /** Show Picture description on detail page */
    String EDetailDescr = "Htm.EDetailDescr";
	/** Show original date of creation of original picture */
	String EDateOriginal = "Htm.EDateOriginal";
    /** Date format of the original date */
    String EDateFormat = "Htm.EDateFormat";
	/** Exposure time */
	String EExposureTime = "Htm.EExposureTime";
	/** Apeture */
	String EApeture = "Htm.EApeture";
	/** ISO Value */
	String EIso = "Htm.EIso";
	/** Size of original picture as extracted from file */
	String EOrigPictSize = "Htm.EOrigPictSize";
	/** Size of picture loaded to PPSee */
	String ESourcePictSize = "Htm.ESourcePictSize";
	// Camera data
	/** Camera maker */
	String ECameraMake = "Htm.ECameraMake";
	/** Camera model */
	String ECameraModel = "Htm.ECameraModel";
	/** Firmware version */
	String EFirmwareVersion = "Htm.EFirmwareVersion";
	/** File Series number */
	String EImageNumber	= "Htm.EImageNumber";
	/** Name of Camera owner */
	String EOwnerName   = "Htm.EOwnerName";
	/** Compression type */
	String ECompressionT= "Htm.ECompressionT";
	/** Metering mode */
	String EMeteringMode= "Htm.EMeteringMode";
	// Camera data end
	String EVersion = "Htm.EVersion";
	//
    //  Rendering quality settings
    //
	/** HTML Language (internal) */
	String Language = "Htm.Language";
	/** JPEG Compression Level */
	String JpgCompress = "Htm.JpgCompress";
	/** Use high quality resampling */
	String ImgHqResampling = "Htm.ImgHqResampling";
	/** Use detail sharpen filter */
	String ImgSharpenD = "Htm.ImgSharpenD";
	/** Use thumb sharpen filter */
	String ImgSharpenT = "Htm.ImgSharpenT";
    /** Convert detail to BW */
    String ImgDetailBW = "Htm.DetailImgBW";
    /** Convert thumbnail to BW */
    String ImgThumbBW = "Htm.ThumbImgBW";
    //
    //  Colors
    //
	/** Background color [type] (Pure color, Texture) */
	String BgColorType = "Htm.BgColorType";
	/** CSS1 Text color */
	String FgColor = "Htm.FgColor";
	/** CSS1 Background color */
	String BgColor = "Htm.BgColor";
	/** CSS1 Link color */
	String ColorLink = "Htm.ColorLink";
	/** Thumbnail padding color is active */
	String PaddingColorSet = "Htm.PaddingColorSet";
	/** Thumbnail padding color */
	String PaddingColor = "Htm.PaddingColor";
	/** Thumbnail border color is active */
	String BorderColorSet = "Htm.BorderColorSet";
	/** Slide Show border color */
	String SlideBorderColor = "Htm.SlideBorderColor";
	/** Slide Show border color is active */
	String SlideBorderColorSet = "Htm.SlideBorderColorSet";
	/** Monochrome color tone (sepia) */
	String MonochromeTone = "Htm.MonochromeTone";
	/** Monochrome color tone is active */
	String MonochromeToneSet = "Htm.MonochromeToneSet";
	
	/** Thumbnail border color */
	String BorderColor = "Htm.BorderColor";
	//
	//	Textures
	//
	/** Internal Texture */
	String BgTextureInt = "Htm.BgTextureInt";
	/** External Texture */
	String BgTextureExt = "Htm.BgTextureExt";
	/** Basic HTML page */
    String BasicHtmlPage = "Htm.BasicHtmlPage";
    //
    //  Sorting of pictures
    //
    /** Sort Level 1 */
    String SortLevel1 = "Htm.SortLevel.1";
    /** Sort Description 1 */
    String SortDesc1 = "Htm.SortDesc.1";
    /** Sort Level 2 */
    String SortLevel2 = "Htm.SortLevel.2";
    /** Sort Description 2 */
    String SortDesc2 = "Htm.SortDesc.2";
    /** Sort Level 3 */
    String SortLevel3 = "Htm.SortLevel.3";
    /** Sort Description 3 */
    String SortDesc3 = "Htm.SortDesc.3";
    //
    //  Navigation a. slide
    //
    /** Navigation style */
    String NavigStyle = "Htm.NavigStyle";
    /** Navigation Image group (Buttons, Samples) */
    String NavigImgGroup = "Htm.NavigImgGroup";
    /** Navigation Image link active */
    String NavigImgLink = "Htm.NavigImgLink";
    /** Slide show is active */
    String SlideShow = "Htm.SlideShow";
    /** Slide show icon is visible */
    String ShowIcon = "Htm.ShowIcon";
    /** Slide show time interval */
    String ShowTimeInterval = "Htm.ShowTimeInterval";
    /** Slide show order */
    String ShowSlideOrder = "Htm.ShowSlideOrder";
    /** Slide show transition is enabled */
    String TransEnabled = "Htm.TransEnabled";
    /** Slide show transition */
    String TransType = "Htm.TransType";
    /** Transition time of page slide show */
    String TransTime = "Htm.TransTime";
    /** Slide description */
    String SlideDescription = "Htm.SlideDescr";
	/** Final Page Properties - Icon visible */
	String ShowFinalIcon = "Htm.ShowFinalIcon";
	/** Final Page Properties - Descriptions visible */
	String ShowFinalDescr = "Htm.ShowFinalDescr";
	/** Write XML Header */
	String WriteXmlHeader = "Htm.WriteXmlHeader";
	
}
