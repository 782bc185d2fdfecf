package dalretia.util;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * Title: SearchList
 * </p>
 * <p>
 * Description: This class holds a list of search strings and a flag that indicates 
 *  those strings should be used to include or exclude.
 * 
 * </p>
 */
public class SearchList extends Vector   {
    private static final Logger logger = Logger.getLogger(SearchList.class);

    public static final String DELIMITERS = ",. "; //Delimiters including space, comma and periods.
    private boolean SearchAlwaysReturnsTrue;       //The search always returns true if the list is empty
    private boolean SearchNegated;                 // See contructor below.

   /**
    * Force blank search ALWAYS to be true, also should always make negation false
    */
    public SearchList() {
        // Nothing resets this flag, so elements added later through Vector methods are ignored by
        // every search.
        SearchAlwaysReturnsTrue = true;
        SearchNegated = false;
    }
    
   /*
    * Constructor this builds the search list, negation and returns.
    * @param inString is the list of strings to be searched. The first token is assumed to be a flag. 
    * If the flag is "0" then the search of the list is negated, meaning that the search returns true
    * only if a member of the list is not found; otherwise the search returns false if a member of the list is not found.
    */
    public SearchList(String inString) {

	SearchAlwaysReturnsTrue = false;
	try {

	    // Commas, periods and spaces all split, so an item can never contain them.
	    StringTokenizer token = new StringTokenizer(inString, DELIMITERS);
	    // The first token is the flag: 0 negates and any other integer does not. A non-integer
	    // throws NumberFormatException, which is not caught here. For example "0,ABC,DEF" excludes
	    // ABC and DEF: HasA("ABC") is false and HasA("XYZ") is true.
	    SearchNegated = Integer.parseInt(token.nextToken()) == 0;
	    while (token.hasMoreTokens()) {
		String item = token.nextToken();
		// Interned so that HasARef can compare with ==.
		addElement(item.intern());

	    }
	    // There are no delimited strings in the list therefore the only token
	    // is SearchNegated
	    // so this is an empty list. Always return true for anything.
	    if (elementCount == 0)
		SearchAlwaysReturnsTrue = true;
	} catch (NoSuchElementException exception) {
	    // An empty inString lands here. The list stays empty with SearchAlwaysReturnsTrue false,
	    // so every search returns false.
	    logger.error("Exception: " + exception.getMessage(), exception);
	}
	
    }

    /**
     *    @return SearchNegated This indicates that this list will include (not negated) or exclude (negated)
     *                          A name that is in it's list of strings i.e. a search will return false if the list is
     *                          negated and the name is found.
     */
    public boolean searchNegated() {
	return SearchNegated;
    }

    /**
     * 
     * @param str
     *            the first search parameter the string or type
     * @return
     */
    public boolean HasARef(Object str) {
	if (SearchAlwaysReturnsTrue)
	    return true;

	boolean returnValue = false;

	for ( int index = 0; index < elementCount; index++) {
	    // This is a reference comparison, so it only matches interned strings or the same
	    // instances that were added.
	    if (elementData[index] == str) {
		returnValue = true;
		break;
	    }
	}
	// XOR with the flag turns found into not found when the list is negated.
	return returnValue ^ SearchNegated;
    }

    /**
     * 
     * @param map
     *            the map whose keys are searched for the list members
     * @return
     *   
     */
    public boolean HasARef(Map map ) {
    	if (SearchAlwaysReturnsTrue)
    	    return true;
    
    	boolean returnValue = false;
    
    	for ( int index = 0; index < elementCount; index++) {
    	    if (map.containsKey(elementData[index])) {
    		returnValue = true;
    		break;
    	    }
    	}
    	return returnValue ^ SearchNegated;
        }
    
    
    /**
     * 
     * @param str
     *            the first search parameter the string or type
     * @return
     * This method return false if the list does not include the object.
     * 
     * It currently does not check the args for validity.
     */
    public boolean HasA(Object str) {
	boolean returnValue = false;
	if (SearchAlwaysReturnsTrue)
	    return true;

	for ( int index = 0; index < elementCount; index++) {
	    // Uses equals, unlike HasARef, so strings that are not interned also match.
	    if (elementData[index].equals(str)) {
		returnValue = true;
		break;
	    }
	}

	return returnValue ^ SearchNegated;
    }

    /**
     * @return String This returns the search string: the negation flag followed by every item of the list
     */
    public String toString() {
	String string;
	if (SearchNegated)
	    string = "0,";
	else
	    string = "1,";

	for ( int index = 0; index < elementCount; index++) {
	    // Output such as "0,ABC,DEF," ends with a comma. The trailing delimiter yields no token,
	    // so the string parses back to the same list.
	    string += elementData[index].toString() + ",";
	}

	return string;

    }

}
