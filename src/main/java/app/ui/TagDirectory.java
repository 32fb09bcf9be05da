package app.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A directory of metadata tags: the values by tag id, the names of the tags and the descriptor
 * that turns a value into a readable text.
 * <p/>
 * Values are kept as read: String for texts, int[] for integers and undefined bytes,
 * Rational[] for fractions, double[] for floating point numbers.
 */
public class TagDirectory implements Serializable {

    /** A fraction, as the rational types of a TIFF directory hold it. */
    public static class Rational implements Serializable {
        public final long numerator;
        public final long denominator;

        public Rational(long numerator, long denominator) {
            this.numerator = numerator;
            this.denominator = denominator;
        }

        public double doubleValue() {
            // A zero denominator gives 0 instead of an infinite or NaN value.
            return denominator == 0 ? 0 : (double) numerator / denominator;
        }

        public String toString() {
            // A denominator of 1 prints as a whole number: 72/1 gives "72", while 1/250 stays
            // "1/250".
            return denominator == 1 ? String.valueOf(numerator) : numerator + "/" + denominator;
        }
    }

    /** Values longer than this are not listed one by one. */
    private static final int MAX_LISTED_VALUES = 16;

    private final String name;
    private final HashMap tagNames;
    /** Values by Integer tag id, in the order they were set. */
    private final LinkedHashMap values = new LinkedHashMap();
    /** Turns values into texts; the plain value text when none is set. */
    private ItemRenderer descriptor = new LocalizedText(this);

    /** For subclasses that give their own name and tag names. */
    protected TagDirectory() {
        // With the empty name map, every tag gets the "Unknown tag" name until a subclass fills
        // the map.
        this(null, new HashMap());
    }

    public TagDirectory(String name, HashMap tagNames) {
        this.name = name;
        this.tagNames = tagNames;
    }

    /** The directory's name, such as "Exif". */
    public String getName() {
        return name;
    }

    /** Tag names mapped by their Integer tag ids. */
    public HashMap getTagNameMap() {
        return tagNames;
    }

    /** Sets the descriptor that describes this directory's values. */
    public void setLocalizedStrings(ItemRenderer descriptor) {
        this.descriptor = descriptor;
    }

    public void setObject(int tagId, Object value) {
        values.put(Integer.valueOf(tagId), value);
    }

    public Object getObject(int tagId) {
        return values.get(Integer.valueOf(tagId));
    }

    public boolean containsTag(int tagId) {
        return values.containsKey(Integer.valueOf(tagId));
    }

    public int getTagCount() {
        return values.size();
    }

    /** Iterates the tags (Tag items) in the order they were read. */
    public Iterator tagIterator() {
        // The tags are collected into a new list first. A caller may therefore set values while
        // iterating without disturbing the map's iteration.
        List tags = new ArrayList(values.size());
        for (Iterator i = values.keySet().iterator(); i.hasNext(); ) {
            tags.add(new Tag(((Integer) i.next()).intValue(), this));
        }
        return tags.iterator();
    }

    public String getTagName(int tagId) {
        String tagName = (String) getTagNameMap().get(Integer.valueOf(tagId));
        if (tagName == null) {
            // The id is padded to four hex digits: 0x10f gives "Unknown tag (0x010f)".
            String hex = Integer.toHexString(tagId);
            while (hex.length() < 4) hex = '0' + hex;
            tagName = "Unknown tag (0x" + hex + ")";
        }
        return tagName;
    }

    /** The readable text of a tag's value, given by the descriptor. */
    public String getDescription(int tagId) throws PageException {
        return descriptor.renderItem(tagId);
    }

    /** The integer values of a tag. */
    public int[] getValues(int tagId) throws PageException {
        Object value = getObject(tagId);
        if (value instanceof int[]) {
            // The stored array itself is returned, so a change to it changes the tag's value.
            return (int[]) value;
        }
        if (value instanceof String) {
            // A text gives its char codes, e.g. "0220" gives {48, 50, 50, 48}. This lets a version
            // stored as text still be read as integers.
            String text = (String) value;
            int[] chars = new int[text.length()];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = text.charAt(i);
            }
            return chars;
        }
        // An absent tag (null), fractions and floating point values all end up here.
        throw new PageException("Tag " + getTagName(tagId) + " has no integer values");
    }

    /** The first integer value of a tag. */
    public int getInt(int tagId) throws PageException {
        int[] ints = getValues(tagId);
        if (ints.length == 0) {
            throw new PageException("Tag " + getTagName(tagId) + " is empty");
        }
        return ints[0];
    }

    /** The first fraction of a tag. */
    public Rational getRational(int tagId) throws PageException {
        Object value = getObject(tagId);
        // An empty fraction array fails just like a missing tag.
        if (value instanceof Rational[] && ((Rational[]) value).length > 0) {
            return ((Rational[]) value)[0];
        }
        throw new PageException("Tag " + getTagName(tagId) + " is not a fraction");
    }

    /** The plain text of a tag's value, null when the tag is not there. */
    public String getString(int tagId) {
        Object value = getObject(tagId);
        // A missing tag gives null rather than an exception.
        if (value == null || value instanceof String) {
            return (String) value;
        }
        // Every other value is one of the array types listed in the class comment.
        int count = java.lang.reflect.Array.getLength(value);
        // More than 16 values gives a count only, e.g. "[20 values]".
        if (count > MAX_LISTED_VALUES) {
            return "[" + count + " values]";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(' ');
            // Elements are joined by single spaces in their toString form; a Rational prints as
            // n/d or as a whole number.
            sb.append(java.lang.reflect.Array.get(value, i));
        }
        return sb.toString();
    }
}
