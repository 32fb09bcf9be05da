/*
 * Gives read access to a keyed attribute with its EXIF name and label and value notes.
 */
package cz.ralronex.ppSee.api;

/** Attribute item. */
public interface Attribute
{
	String getKey();
	
	String getExif();
	
	Note getLabel();
	Note getValue();
	
}
