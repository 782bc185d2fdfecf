package com.talvarex.lang;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * CSVParser parses a string having values separated commas (,).
 *
 */
public class CSVParser {

    protected StreamTokenizer st;

    /** Constructor for CSVParser.
     * @param in the stream to parse
     */
    public CSVParser( InputStream in) {
        st = new StreamTokenizer(in);
        st.whitespaceChars(',',',');
        st.wordChars('/','/');
        st.eolIsSignificant(true);
    }

    /** Constructor for CSVParser.
     * @param data String of bytes
     */
    public CSVParser( byte data[]) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        st = new StreamTokenizer(in);
        st.whitespaceChars(',',',');
        st.wordChars('/','/');
        st.eolIsSignificant(true);
    }

	/** Constructor for CSVParser.
	 * @param data String to parse
	 */
	public CSVParser(String data) {
		ByteArrayInputStream in =
			new ByteArrayInputStream(data.getBytes());
		st = new StreamTokenizer(in);
		st.whitespaceChars(',',',');
		st.wordChars('/','/');
		st.eolIsSignificant(true);
	}

	 /**
	  * Constructor for a CSVParser that uses a provided Reader.
	  * @param reader
	  */
	 public CSVParser(Reader reader) {
		st = new StreamTokenizer(reader);
		st.whitespaceChars(',',',');
		st.wordChars('/','/');
		st.eolIsSignificant(true);
	}

	/** Causes numbers to be treated as regular ASCII characters and not
     * as numbers.  The whitespace and comma (,) characters are not affected.
     */
	public void treatNumbersThroughLettersAsWords() {
        // 48 = 0
        // 122 = z
		st.ordinaryChars(48, 122);
		st.eolIsSignificant(true);
		st.whitespaceChars(',',',');

		st.wordChars(48, 122);
	}

	/**
     * Returns the tokens of the next line, or null if no tokens are available.
     * @return String[]
     */
	public String[] parseNextLine() {
		Vector v = new Vector();
		try {
			int nextToken;

			// continue to while token != end of line marker
			while((nextToken =
				st.nextToken()) != StreamTokenizer.TT_EOL
				&& nextToken != StreamTokenizer.TT_EOF) {
				switch(nextToken) {
					case StreamTokenizer.TT_NUMBER:
						v.addElement(Double.toString(st.nval));
						break;
					case StreamTokenizer.TT_WORD:
						v.addElement(st.sval);
						break;
					case '\"':
						v.addElement(st.sval);
						break;
					case '\'':
						v.addElement(st.sval);
						break;
				}
			}
		} catch(IOException e) {
			throw new RuntimeException(e);
		}

		if(v.size() == 0) {
			return null;
		}
		String[] args = new String[v.size()];
		v.copyInto(args);
		return args;
	}


}
