/*
 * Splits characters from a Reader into tokens with a small state machine, one token per nextToken
 * call. Runs of WORD_CHARS become WORD tokens and text between double quotes becomes a QUOTATION.
 * Every other single character becomes its own token, so whitespace also yields tokens. The
 * character that ends a word is held in fCharNext and replayed on the next call. After each call,
 * getToken, getWord and getChar report the token just produced.
 */
package com.valnevan.webasd;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.log4j.Logger;

// -----------------------------------------------------------------------------
// ---
// --- Tokenizer - convert character stream into string tokens
// ---
// -----------------------------------------------------------------------------
public class Tokenizer {
    private static final Logger logger = Logger.getLogger(Tokenizer.class);

    // -----------------------------------------------------------------------------
    // --- CONSTANTS
    // -----------------------------------------------------------------------------
    protected static final String   WORD_CHARS    = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._$";
    /**
     * makeToken returns a character from this set as its own char value instead of TOKEN.OTHER.
     */
    protected static final String   SPECIAL_CHARS = "\";()=,";

    // -----------------------------------------------------------------------------
    // --- TOKEN CONSTANTS
    // -----------------------------------------------------------------------------
    static public class TOKEN {
        /**
         * ZERO also marks an empty fCharNext slot, and is the getChar value after word, quotation
         * and end-of-input tokens.
         */
        static public final int ZERO        = 0;
        /**
         * Matches the -1 that Reader.read returns at end of input.
         */
        static public final int EOF         = -1;

        static public final int QUOTE       = 34;
        static public final int SEMI        = 59;
        static public final int LPAREN      = 40;
        static public final int RPAREN      = 41;
        static public final int EQUALS      = 61;
        static public final int COMMA       = 44;
        /**
         * Kept above the char values makeToken returns for special characters, so the two kinds of
         * result cannot clash.
         */
        static public final int OTHER       = 257;
        static public final int WORD        = 258;
        static public final int QUOTATION   = 259;
        /**
         * fToken holds this until the first nextToken call.
         */
        static public final int ERROR       = 260;
    }

    // -----------------------------------------------------------------------------
    // --- STATE CONSTANTS
    // -----------------------------------------------------------------------------
    static protected class STATE {
        /**
         * nextToken refuses to run and throws IOException while fState holds this value.
         */
        static public final int ERROR   = 0;
        static public final int START   = 10;
        static public final int WORD    = 11;
        static public final int QUOTE   = 12;
        /**
         * Reached at end of input from START or inside an open quote; the main switch has no case
         * for it, so later calls return fToken unchanged.
         */
        static public final int EOF     = 13;
    }

    // -----------------------------------------------------------------------------
    // --- isWordChar
    // -----------------------------------------------------------------------------
    static protected boolean isWordChar(char arg) {
        // nextToken handles the -1 end-of-input value before calling this, so the cast only sees
        // real characters there.
        return(WORD_CHARS.indexOf(arg) >= 0);
    }

    // -----------------------------------------------------------------------------
    // --- isSpecialChar
    // -----------------------------------------------------------------------------
    static protected boolean isSpecialChar(char arg) {
        return(SPECIAL_CHARS.indexOf(arg) >= 0);
    }

    // -----------------------------------------------------------------------------
    // --- makeToken
    // -----------------------------------------------------------------------------
    static protected int makeToken(int arg) {
        // Example: '(' is special and comes back as its own value; a space is not and comes back
        // as TOKEN.OTHER.
        if (isSpecialChar((char)arg)) {
            return(arg);                                                                                // return special char
        } else {
            return(TOKEN.OTHER);                                                                    // return TOKEN.OTHER for other chars
        }
    }

    // -----------------------------------------------------------------------------
    // --- MEMBER VARIABLES
    // -----------------------------------------------------------------------------
    protected Reader    fReader;                                                                        // reader to get chars from
    protected int           fState;                                                                         // current state
    protected int           fToken;                                                                         // current token
    protected int           fChar;                                                                          // current char

    /**
     * Holds a character read past the end of a word so the next call starts with it.
     */
    protected int           fCharNext;                                                                      // next char to read
    protected String        fWord;                                                                          // current word
    protected StringBuffer  fBuffer;                                                                        // current word buffer

    // -----------------------------------------------------------------------------
    // --- CONSTRUCTOR
    // -----------------------------------------------------------------------------
    public Tokenizer(Reader reader) {
        fReader = reader;
        fState = STATE.START;
        // getToken reports ERROR until the first nextToken call.
        fToken = TOKEN.ERROR;
        fCharNext = TOKEN.ZERO;
    }

    // -----------------------------------------------------------------------------
    // --- nextToken
    // -----------------------------------------------------------------------------
    public int nextToken()
            throws IOException {
        if (fState == STATE.ERROR) {
            throw new IOException("error state");
        }
        boolean done = false;
        while (!done) {
            // get next char (or put back char from last token)
            if (fCharNext != 0) {
                // Use the held character first and clear the slot; only otherwise read from the
                // stream.
                fChar = fCharNext;
                fCharNext = 0;
            } else {
                fChar = fReader.read();
            }
            // process end of file
            if (fChar == TOKEN.EOF) {
                // handle eof based on state
                switch (fState) {
                    // Clean end between tokens: report EOF with no word.
                    case STATE.START: {
                        fState = STATE.EOF;
                        fToken = TOKEN.EOF;
                        fChar = TOKEN.ZERO;
                        fWord = null;
                        break;
                    }

                    // Finish the pending word and push -1 back, so the next call returns EOF.
                    // Example: input "dog" gives WORD "dog", then EOF.
                    case STATE.WORD: {
                        fState = STATE.START;
                        fCharNext = fChar;
                        fToken = TOKEN.WORD;
                        fChar = TOKEN.ZERO;
                        fWord = fBuffer.toString();
                        break;
                    }

                    // An open quote at end of input is an error; the state moves to EOF before the
                    // throw, so the quote is never resumed.
                    case STATE.QUOTE: {
                        fState = STATE.EOF;
                        fToken = TOKEN.EOF;
                        fChar = TOKEN.ZERO;
                        fWord = null;
                        throw new IOException("incomplete quoted string token");
                    }
                }

                // End of input ends the call, whatever the state.
                done = true;
                continue;
            }
            // process chars based on current state
            switch (fState) {
                case STATE.START: {
                    // The opening quote is consumed and never appears in the resulting word.
                    if (fChar == TOKEN.QUOTE) {
                        fState = STATE.QUOTE;
                        fBuffer = new StringBuffer();
                    } else if (isWordChar((char)fChar)) {
                        fState = STATE.WORD;
                        fBuffer = new StringBuffer();
                        fBuffer.append((char)fChar);
                    } else {
                        // Any other character, whitespace included, is a one-character token;
                        // fChar keeps it so getChar can return it.
                        fToken = makeToken(fChar);
                        fWord = null;
                        done = true;
                    }
                    break;
                }

                case STATE.WORD: {
                    if (isWordChar((char)fChar)) {
                        fBuffer.append((char)fChar);
                    } else {
                        // The terminating character is not part of the word.
                        fToken = TOKEN.WORD;
                        fWord = fBuffer.toString();
                        fBuffer = null;

                        // A quote right after a word opens a quotation at once: a"b" gives WORD
                        // "a" then QUOTATION "b", with no token for the quote.
                        if (fChar == TOKEN.QUOTE) {
                            fState = STATE.QUOTE;
                            fBuffer = new StringBuffer();
                        } else {
                            fState = STATE.START;
                            // Any other terminator is replayed next call; in "flight(" the '('
                            // becomes the next token.
                            fCharNext = fChar;
                        }

                        fChar = TOKEN.ZERO;
                        done = true;
                    }
                    break;
                }

                case STATE.QUOTE: {
                    // There is no escape sequence: the first quote closes the string, and an empty
                    // pair yields a QUOTATION with an empty word.
                    if (fChar == TOKEN.QUOTE) {
                        fState = STATE.START;
                        fToken = TOKEN.QUOTATION;
                        fChar = TOKEN.ZERO;
                        fWord = fBuffer.toString();
                        fBuffer = null;
                        done = true;
                        break;
                    } else {
                        // Spaces and characters outside WORD_CHARS are kept verbatim inside
                        // quotes.
                        fBuffer.append((char)fChar);
                    }
                    break;
                }
            }
        }

        return(fToken);
    }

    // -----------------------------------------------------------------------------
    // --- GETTERS
    // -----------------------------------------------------------------------------
    public int getToken() {
        return(fToken);
    }

    public char getChar() {
        return((char)fChar);
    }

    public String getWord() {
        return(fWord);
    }

    // -----------------------------------------------------------------------------
    // --- main
    // -----------------------------------------------------------------------------
    public static void main(String args[])
            throws IOException {
        // Yields WORD "flight", '(' as its own value, WORD "id", '=', WORD "UAL666", ',' and so
        // on; the equipment value comes back as one QUOTATION with its spaces kept.
        Tokenizer tokenizer = new Tokenizer(new StringReader("flight(id=UAL666,eq=B738,lat=39,lon=99,dep=SFO,arr=LAX)flight(id=102,speed=40,airline=AA,equipment=\"bri%^   \",jack=rabbit)dog"));
        int token = 0;
        // Loops until EOF; an unterminated quote would end the loop with IOException instead.
        while ((token = tokenizer.nextToken()) != TOKEN.EOF) {
            logger.info("token " + tokenizer.getToken() + " word '" + tokenizer.getWord() + "'");
        }
    }
}
