/*
 * Parses one comma-separated line into an aircraft type followed by four floats, read in order as
 * wOverS, x, y and z, and exposes them through getters.
 */
package com.valnevan.webasd.taps;

import java.util.StringTokenizer;

public final class TAPSScalingParameter
{

    private String aircraftType;
    private float   wOverS;
    private float   x;
    private float   y;
    private float   z;

    public TAPSScalingParameter(String pLine)
    {
        // StringTokenizer skips empty tokens, so doubled commas collapse. Fewer than five tokens
        // throws NoSuchElementException, a bad number throws NumberFormatException, and tokens
        // past the fifth are ignored.
        StringTokenizer tokenizer = new StringTokenizer(pLine, ",");
        aircraftType = tokenizer.nextToken();
        wOverS = Float.valueOf(tokenizer.nextToken()).floatValue();
        x = Float.valueOf(tokenizer.nextToken()).floatValue();
        y = Float.valueOf(tokenizer.nextToken()).floatValue();
        z = Float.valueOf(tokenizer.nextToken()).floatValue();
    }

    public String getAircraftType()
    {
        return aircraftType;
    }

    public float getwOverS()
    {
        return wOverS;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public float getZ()
    {
        return z;
    }
}
