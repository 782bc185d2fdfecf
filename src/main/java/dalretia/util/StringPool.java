package dalretia.util;

import java.util.Hashtable;

/**
 * A pool of strings.
 * The strings are internalized so we can do memory and time savings on all our string data.
 */
public class StringPool
{
   protected static Hashtable fgHash;    // a ref to the hashtable
   static {
      // 3000 is only the initial capacity; the table grows as needed.
      fgHash = new Hashtable(3000);
   }

   //-------------------------------------------------------------------
   /**
    * Look up a String in the String pool, store it in the pool if not previously there.
    * @param str to look up.
    * @return a reference to the original string when referred to it thru the
    * same stringpool.  This may be equal to str, or a reference to a previously loaded String.
    * return null if null is passed in.
    */
   public static String getReference(String str) {
      if (str == null) return null;
      // Returns the first instance stored for an equal string, so later equal strings share it.
      // Entries are never removed, so the pool grows with every distinct string.
      String returnValue = (String)fgHash.get(str);
      if (returnValue == null) {
            fgHash.put(str, str);
            returnValue = str;
      }
      return returnValue;
   }

   //-------------------------------------------------------------------
   public static int getNumStrings() {
      return fgHash.size();
   }
}
