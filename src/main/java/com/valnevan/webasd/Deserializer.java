/*
 * Parses a text stream of records of the form type(name=value, ...) into objects, one per call to
 * next. The constructor primes a one-token lookahead from the Tokenizer. lookingAt tests that
 * token, match checks and consumes it, and advance fetches the next one. parseProperties gathers a
 * record's pairs plus its type under PROP_TYPE, and newInstance turns a flight record into a
 * ClientFlight and rejects any other type.
 */
package com.valnevan.webasd;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Deserializer
{
    private static final Logger logger =
        Logger.getLogger(Deserializer.class);

    protected Tokenizer fNizer;
    /**
     * Negative id given to each ClientFlight and lowered after use: the first flight gets -10000,
     * the second -10001, and so on for the life of this instance.
     */
    protected int fFlightIndex = -10000;

    /**
     * Key under which parseProperties stores the record's leading word; newInstance reads it back
     * to choose what to build.
     */
    public static String PROP_TYPE = "objectType";

    /**
     * Creates a new <code>Deserializer</code> instance.
     *
     * @param reader a <code>Reader</code> value
     * @exception IOException if an error occurs
     */
    public Deserializer(Reader reader) throws IOException
    {
        fNizer = new Tokenizer(reader);
        // Loads the first token so lookingAt and next can inspect it before anything is consumed.
        advance();
    }

    /**
     * Creates a new <code>Deserializer</code> instance.
     *
     * @param contents a <code>String</code> value
     * @exception IOException if an error occurs
     */
    public Deserializer(String contents) throws IOException
    {
        this(new StringReader(contents));
    }

    protected boolean lookingAt(int token)
    {
        return fNizer.getToken() == token;
    }

    protected int advance() throws IOException
    {
        int result = fNizer.nextToken();
        if (logger.isDebugEnabled()) {
            // 258 and 259 are word tokens; everything else is a single character
            logger.debug("got " + result + " " +
                         (result == 258 ||
                          result == 259 ? fNizer.getWord() :
                          Character.toString(fNizer.getChar())));
        }
        return result;
        }

    public Object next() throws IOException
    {
        // Once the current token is -1, every call returns null without reading.
        if (lookingAt(-1)) {
            return null;
        }

        // A record must begin with a word token, its type name.
        if (!lookingAt(258)) {
            throw new IOException("expecting String");
        }

        Properties prop = parseProperties();

        Object result = newInstance(prop);
        return result;
        }

    protected Object newInstance(Properties prop) throws IOException
    {
        Object result = null;
        String type = prop.getProperty(PROP_TYPE);
        if (type.equals("flight")) {

            /* These strings are used as keys for the serialized data from the server.
             * They must be identical in text and case!
             */
            String[] keys = {"", "", "lat", "lon", "ACARS"};

            // Rejects the record up front if a required key is absent, so the lat and lon lookups
            // below never yield null.
            for (int i = 0; i < keys.length; ++i) {
                if (prop.getProperty(keys[i]) == null) {
                    throw new IOException(type + " missing " + keys[i] + " property");
                }
            }
            String id = prop.getProperty("");
            String eq = prop.getProperty("");
            // lat and lon fall back to 41 and 71 when their text is not a number; the error is
            // logged and the flight is still built.
            float lat = 41;
            try {
                lat = Float.parseFloat(prop.getProperty("lat"));
            } catch (NumberFormatException nfx) {
                logger.error("bad format for lat; substituting: " + lat);
            }
            float lon = 71;
            try {
                lon = Float.parseFloat(prop.getProperty("lon"));
            } catch (NumberFormatException nfx) {
                logger.error("bad format for lon; substituting: " + lon);
            }
            String dep = prop.getProperty("", ".");
            String arr = prop.getProperty("arr", ".");
            // Heading is -1 when head is absent or empty, the parsed value when valid, and stays
            // 90 when present but not an integer, e.g. head=abc.
            int heading = 90;
            try {
                String headingString = prop.getProperty("head");
                if (headingString != null && !headingString.equals("")) {
                    heading = Integer.parseInt(headingString);
                } else heading = -1;
            } catch (NumberFormatException nfx) {
                logger.error("bad format for head; substituting: " + heading);
            }
            boolean acars = false;
            String acarsString = prop.getProperty("ACARS");
            if (acarsString != null) {
                // Only the exact spellings TRUE and true set acars; True or any other text leaves
                // it false.
                if (acarsString.equals ("TRUE") || acarsString.equals("true"))
                    {
                        acars = true;
                    }
                }

            // Post-decrement passes the current index to this flight and lowers it for the next.
            result = new ClientFlight(fFlightIndex--,
                                      id,
                                      eq,
                                      lat, lon,
                                      heading,
                                      dep, arr, acars);
        } else {
            throw new IOException("unrecognized type to create: " + type);
        }


        return result;
        }

    protected Properties parseProperties() throws IOException
    {
        Properties prop = new Properties();
        String type = match(258);
        prop.setProperty(PROP_TYPE, type);
        match('(');

        // At least one name=value pair is required: empty parentheses fail because match(258)
        // meets ')'. A repeated name keeps its last value, and a pair named objectType replaces
        // the type stored above.
        while (true) {
            String name = match(258);
            match('=');

            String value = match(258);
            prop.setProperty(name, value);
            if (lookingAt (')')) {
                break;
            }
            match(',');
        }
        // The loop only breaks on ')', which is consumed here.
        match(')');

        return prop;
        }



    protected String match(int token) throws IOException
    {
        if (!lookingAt(token)) {
            // The message shows both tokens as raw int codes.
            throw new IOException("expecting " + token + " got " + fNizer.getToken());
        }

        // The word is read before advance because advance replaces the current token; callers
        // matching punctuation ignore this result.
        String result = fNizer.getWord();
        advance();

        return result;
        }

    public static void main(String[] args) throws IOException
    {
        Deserializer s = new Deserializer("");
        Object o = null;

        // Logs each parsed object until next returns null.
        while ((o = s.next()) != null) {
            logger.info(o);
        }
    }
}
