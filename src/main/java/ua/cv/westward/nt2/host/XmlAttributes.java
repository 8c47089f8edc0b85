/*
 * Helpers for SAX parsing that read required attributes and normalize values. Missing, empty or
 * invalid input is reported as SAXException.
 */
package ua.cv.westward.nt2.host;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class XmlAttributes {
    public static int getIntAttr(Attributes attrs, String name) throws SAXException {
        String value = attrs.getValue(name);
        if (value == null) {
            throw new SAXException("Value of key '" + name + "' is not found");
        }
        // A value that is present but not numeric throws NumberFormatException, not SAXException.
        return Integer.parseInt(value);
    }

    public static String getStringAttr(Attributes attrs, String name, boolean allowEmpty) throws SAXException {
        String value = attrs.getValue(name);
        if (value == null) {
            throw new SAXException("Value of key '" + name + "' is not found");
        }
        // The value is trimmed before the empty check, so "  " counts as empty.
        value = value.trim();
        if (value.length() == 0 && !allowEmpty) {
            throw new SAXException("Value of key '" + name + "' is empty");
        }
        return value;
    }

    public static String validateBoolean(String booleanString) throws SAXException {
        // The match is case-sensitive, so only "true" and "false" pass; "TRUE" and null throw.
        boolean isTrue = "true".equals(booleanString);
        if (isTrue || "false".equals(booleanString)) {
            return booleanString;
        }
        throw new SAXException("Invalid boolean value: " + booleanString);
    }

    public static String validateInt(String integerString) throws SAXException {
        try {
            int value = Integer.parseInt(integerString);
            // Returns the parsed form, so "+007" gives "7".
            return String.valueOf(value);
        } catch (Exception e) {
            throw new SAXException("Invalid integer value: " + integerString);
        }
    }

    public static String validateIntMax(String integerString, int max) throws SAXException {
        try {
            int value = Integer.parseInt(integerString);
            // Clamps the value: "-5" gives "0", and with max 100 "150" gives "100". A max of 0 or
            // below sets no upper bound.
            if (value < 0) {
                value = 0;
            }
            if (max > 0 && value > max) {
                value = max;
            }
            return String.valueOf(value);
        } catch (Exception e) {
            throw new SAXException("Invalid integer value: " + integerString);
        }
    }
}
