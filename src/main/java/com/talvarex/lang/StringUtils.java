package com.talvarex.lang;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The _StringUtils_ class provides static methods that perform
 * various common operations on _String_'s.
 *
 */

public class StringUtils {

	/** The character zero, used for padding */
	protected static final char ZERO = '0';

    /* CONSTRUCTORS ************************************************************/

    public StringUtils(){}

    /** Static utility method.<br>
	 * Returns the vendor and product code from the provided string.
	 * The string has the format: <vendor>:<product>.
	 *
	 * @param  String  The desired string to be tokenized.
	 * @return String  Returns String array of length 2, element 0 = vendor,
	 *				element 1 = product.
	 */
	public static String[] parseProductString( String product ){

		String[] tokens = new String[]{"", ""};
		int delimLocation = product.indexOf( ":" );
		if (delimLocation != -1) {
			tokens[0] = product.substring( 0, delimLocation );
			tokens[1] = product.substring( delimLocation + 1, product.length() );
		}
		return tokens;
	}

    /** Getter method.<br>
     * Utility method that converts a <code>Set</code> of <code>String</code> objects into
     * a comma-delimeted <code>String</code>.  The Strings in the <code>Set</code> must
     * not contain commas.
     * @param set a <code>Set</code> containing <code>String</code> objects with
     * no commas.
     * @return the <code>String</code> representation of the <code>Set</code>.
     */
    static public String getStringFrom(Set set) {
        StringBuffer buf = new StringBuffer();
        String[] s= (String[]) set.toArray(new String[0]);
        for (int i = 0; i < s.length; i++) {
            buf.append(s[i]);
            if (i < s.length - 1) buf.append(",");
        }
        return buf.toString();
    }

    /** Getter method.<br>
     * Utility method that converts a <code>String</code> array into
     * a comma-delimeted <code>String</code>.  The Strings in the array must
     * not contain commas.
     * @return the <code>String</code> representation of the array.
     */
    static public String getStringFrom(String[] s) {
        StringBuffer buf = new StringBuffer();
            for (int i = 0; i < s.length; i++) {
            buf.append(s[i]);
            if (i < s.length - 1) buf.append(",");
        }
        return buf.toString();
    }

    /** Static utility method.<br>
     * Adds the passed in array of <code>Object</code>s to the passed-in
     * <code>Set</code>.
     */
    static public boolean addItemsTo(Object[] o, Set set) {
        boolean allAdded = true;
        for (int i = 0; i < o.length; i++) {
            allAdded &= set.add(o[i]);
        }
        return allAdded;
    }

    /** Static utility method.<br>
	 * Converts a <codeArray/code> to a <codeSet/code>.
	 *
     * @param  o An array of objects.
     * @return A set of objects.
	 */

	public static Set arrayToSet( Object[] o ) {
        Set set = new HashSet();
		for (int i = 0; i < o.length; i++) {
			set.add(o[i]);
		}
		return set;
	}

    /** Static utility method.<br>
     * Scans the provided <code>String</code> for a set of comma-delimited
     * <code>String</code>s and returns
     * an array of String representing the result.
     * @param csvList  Comma-delimited <code>String</code> values.
     * @return The delimited <code>String</code>s in the form of an array.
     */
    public static String[] parseCommaDelimitedString(String csvList) {
        List list = new ArrayList();
        StringTokenizer tok = new StringTokenizer(csvList, ",");
        while (tok.hasMoreTokens()) {
            list.add(tok.nextToken());
        }
        return (String[]) list.toArray(new String[0]);
    }


    /** Returns the <code>String</code> with line wrapping added by inserting
     * newlines at spaces in the <code>String</code>.
     * @param s the <code>String</code> to wrap.
     */
    public static String wrapString(String s, int wrapLength) {
    StringBuffer buf = new StringBuffer(s);
    int max = wrapLength;
    int factor = wrapLength;
    int numLines = 10;
    int size = s.length();
    String cs;
    if (size <= max) return buf.toString();
    else {
        boolean alreadyFixed = true;
        int p = factor; //current position in the buffer
        while (p < size) {
        alreadyFixed = false;
        int tryTimes = 0;
        while (tryTimes < numLines) {
            cs = buf.toString();
            if (cs.length() <= p) {
            break;
            }
            if (cs.charAt(p) == ' ') {
            buf.setCharAt(p, '\n');
            alreadyFixed = true;
            break;
            } else {
            p++;
            }
            ++tryTimes;
        }
        if (buf.length() > p && !alreadyFixed) {
            buf.insert(p, '\n');
            p++;
            ++size;
        }
        p += factor;
        }
    }
    return buf.toString();
    }

    /** Pads the <code>StringBuilder</code> with zeros sufficient
     * for the <code>fullSize</code> parameter to equal the size of the <code>
     * StringBuilder</code>.  If the <code>fullSize</code> parameter is equal to
     * the size of the <code>StringBuilder</code>, then no padding is done; if it
     * is less, an <code>IllegalArgumentException</code> is thrown.
     * Note that this method modifies the <code>StringBuilder</code>.
     * @param fullSize the length of the full padded <code>String</code>.
     * @param b a <code>StringBuilder</code> to convert to string and pad with zeroes
     * (0).
     * @return the padded <code>StringBuilder</code>.
     */
    public static StringBuilder padWithZeros(StringBuilder b, int fullSize) {
    int size = fullSize - b.length();
    if (size < 0) {
        throw new IllegalArgumentException(
        new StringBuffer("Field size of ").append(fullSize)
        .append(" exceeded by: ").append(b.toString()).toString()
        );
    }
    while (size > 0) {
        b.insert(0, ZERO);
        size--;
    }
    return b;
    }

    /** Pads the <code>String</code> representation of the <code>int</code>,
     * with zeros sufficient
     * for the <code>fullSize</code> parameter to equal the size of the String.
     * If the <code>fullSize</code> parameter is less than the size
     * of the integer as a String, an <code>IllegalArgumentException</code> is thrown.
     * @see #padWithZeros(StringBuilder, int)
     * @param fullSize the length of the full padded <code>String</code>.
     * @param item an <code>int</code> to convert to string and pad with zeroes (0).
     * @return the padded <code>StringBuilder</code>.
     */
    public static StringBuilder padWithZeros(int item, int fullSize) {
    StringBuilder b = new StringBuilder(Integer.toString(item));
    padWithZeros(b, fullSize);
    return b;
    }

    /** Returns the <code>String</code> with zeros prepended.
     * @see #padWithZeros(StringBuilder, int)
     * @param fullSize the length of the full padded <code>String</code>.
     * @param item a <code>String</code> to pad with zeroes
     * (0).
     * @return the padded <code>String</code>.
     */
    public static String padWithZeros(String item, int fullSize) {
    StringBuilder b = new StringBuilder(item);
    padWithZeros(b, fullSize);
    return b.toString();
    }


}
