/*
 * Reads one record of user-defined data from a stream. The record holds an int flight index, then
 * six short strings through Util.readShortString, then a boolean tag flag, all stored in public
 * mutable fields.
 */
package com.valnevan.webasd;

import java.io.DataInputStream;
import java.io.IOException;

import dalretia.util.Util;

public class UserDefinedData
{
    public static final int NUM_USER_DEFINED_ROWS = 6;

    public int fFlightIndex;
    public String[] fUserDefined = new String[NUM_USER_DEFINED_ROWS];
    public boolean fHasTagInfo = false;

    public UserDefinedData( DataInputStream stream ) throws IOException
    {
        fFlightIndex = stream.readInt();

        // Reads six fixed slots; changing NUM_USER_DEFINED_ROWS needs these reads changed too, or
        // the record is misread.
        fUserDefined[0] = Util.readShortString( stream );
        fUserDefined[1] = Util.readShortString( stream );
        fUserDefined[2] = Util.readShortString( stream );
        fUserDefined[3] = Util.readShortString( stream );
        fUserDefined[4] = Util.readShortString( stream );
        fUserDefined[5] = Util.readShortString( stream );
        fHasTagInfo = stream.readBoolean();
    }
}
