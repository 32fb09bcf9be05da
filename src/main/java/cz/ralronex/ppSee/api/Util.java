/*
 * Helper methods for templates. They look up localized texts by key, optionally with a parameter,
 * and turn tagged Note text into HTML. They also supply the charset, application name and version,
 * and CSS links. For navigation they give key names and button tags, and they clean up exposure
 * times and derive similar colours.
 */
package cz.ralronex.ppSee.api;

/** Useful methods of the templates. */
public interface Util
{
	Note getPoweredByText();
	Note getPoweredBy();
	Note getText(String key);
	Note getText(String key, String param);
	String getHtmlText(Note taggedText);
	String getCharset();
	String getApplName();
	String getVersion();
	String getLink2Css();
	String getLink2Css(String path);
	Note getKeyNameLeft();
	Note getKeyNameRight();
	Note getKeyNameEsc();
	Note getKeyNameSpace();
	Note getButtonTag(String key, String code);
	Note getButtonTagPrev();
	Note getButtonTagNext();
	Note getButtonTagMenu();
	Note getButtonTagIndex();
	Note getButtonTagShow();
	String getCleanExposureTime(String exposureText);
	String getSimilarColor(String color);
	String getSimilarColor(String colorText, int change);
}
