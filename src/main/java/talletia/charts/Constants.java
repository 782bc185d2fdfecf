/*
 * Shared pixel sizes used by the chart display, followed by integer token codes: chart types take
 * non-negative values, while symbols, operators and raw data take negative ones.
 */
package talletia.charts;

public interface Constants 
{
    static final int XBORDER = 5;
    static final int YBORDER = 5;
    static final int MARKER = 4;
    static final int INDEXBORDER = 4;
    /**
     * Length of the zigzag axis break, since the zigzag drawing advances 8+2+4+2+8 = 24 pixels.
     */
    static final int TWIDLE = 24;
    static final int ARROWLENGTH = 40;
    static final int ARROWWIDTH = 10;

    // token identifiers
    // 1st : types
    
    static final int LINE =  0;
    static final int BAR =  1;

    // 2nd : symbols

    static final int EOF = -1;
    static final int LPAREN = -2;
    static final int RPAREN = -3;
    static final int ASSIGN = -4;
    static final int COMMA = -5;

    static final int IDENTIFIER = -6;
    static final int STRING = -7;

    // 3rd : unary operation

    static final int NEG = -8;
    static final int POS = -9;

    // 4th : raw data

    static final int DOUBLEVAL =  -10;
    
}
