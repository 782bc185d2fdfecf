/*
 * Holds one echo tops report: its time, altitude, position, heading and a storage id. Messages are
 * written to and read back from a binary data stream in a fixed field order that leaves out the
 * id. compareTo sorts messages highest altitude first, while equals and hashCode both use all six
 * fields.
 */
package com.valnevan.webasd.echoTops;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Abstract representation of an echo tops product
 */

public class EchoTopsMessage implements Comparable 
{
    public static final short HEADING_UNKNOWN = -1;
    
	/**
	 * Id given to messages that have no assigned id yet; both the four-argument constructor and
	 * readFromStream use it.
	 */
	private static final int UNSAVED = 0;
	
    private long id;

	private long messageTime;

    private short altitude;
    
    private float latitude;

    private float longitude;
    
    private short heading;

    /**
     * Leaves every field at zero, so the heading is 0 here rather than HEADING_UNKNOWN.
     */
    public EchoTopsMessage()
    {
        
    }
    
    /**
     * Builds a message with no id and an unknown heading (-1).
     */
    public EchoTopsMessage(long messageTime, short altitude, float latitude, float longitude)
    {
        this(UNSAVED, messageTime, altitude, latitude, longitude, HEADING_UNKNOWN);
    }
    
    public EchoTopsMessage(long id, long messageTime, short altitude, float latitude, float longitude, short heading)
    {
        this.id        = id;
        this.messageTime = messageTime;
        this.altitude  = altitude;
        this.latitude  = latitude;
        this.longitude = longitude;
        this.heading   = heading;
    }

    public void setAltitude(short altitude)
    {
        this.altitude = altitude;
    }

    public void setHeading(short heading)
    {
        this.heading = heading;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setLatitude(float latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude)
    {
        this.longitude = longitude;
    }
    
    public void setMessageTime(long messageTime)
    {
        this.messageTime = messageTime;
    }
    
    public long getId()
    {
        return id;
    }
    
    public long getMessageTime()
    {
        return messageTime;
    }
    
    public short getAltitude()
    {
        return altitude;
    }
    
    public float getLatitude()
    {
        return latitude;
    }
 
    public float getLongitude()
    {
        return longitude;
    }
 
    public short getHeading()
    {
        return heading;
    }
    
    /**
     * Returns the heading turned by 180 degrees, so the result stays in 0 to 359 for headings in
     * that range: 90 gives 270 and 270 gives 90. HEADING_UNKNOWN (-1) takes the first branch and
     * comes out as 179.
     */
    public short getDirection()
    {
        short direction = heading;
        
        if (heading < 180)
        {
            direction += 180;
        }
        else
        {
            direction -= 180;
        }
        
        return direction;
    }
    
    public boolean equals(Object object)
    {
        if (!(object instanceof EchoTopsMessage)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        EchoTopsMessage other = (EchoTopsMessage)object;
        
        // Two messages are equal only when all six fields match, including the id, so an unsaved
        // copy never equals a stored one.
        return new EqualsBuilder()
        .append(id, other.getId())
        .append(messageTime, other.getMessageTime())
        .append(altitude, other.getAltitude())
        .append(latitude, other.getLatitude())
        .append(longitude, other.getLongitude())
        .append(heading, other.getHeading())
        .isEquals();
    }
    
    public int hashCode() {
        // Uses the same six fields as equals, so equal messages get equal hash codes.
        return new HashCodeBuilder(41, 3)
        .append(id)
        .append(messageTime)
        .append(altitude)
        .append(latitude)
        .append(longitude)
        .append(heading)
        .toHashCode();
    }
    
    public int compareTo(Object object)
    {
        EchoTopsMessage other = (EchoTopsMessage) object;
        
        // Gives a descending altitude order: this at 300 against other at 500 gives 200, so this
        // sorts after the higher top. The shorts widen to int, so the subtraction cannot overflow.
        return other.getAltitude() - altitude;
    }
    
    public void writeToStream(DataOutputStream stream) throws IOException
    {
        // Writes 20 bytes per message (8+2+4+4+2), in the same order readFromStream expects.
        stream.writeLong(getMessageTime());
        stream.writeShort(getAltitude());
        stream.writeFloat(getLatitude());
        stream.writeFloat(getLongitude());
        stream.writeShort(getHeading());
    }
    
    public static EchoTopsMessage readFromStream(DataInputStream dataInputStream) throws IOException
    {
        long messageTime = dataInputStream.readLong();
        short altitude = dataInputStream.readShort();
        float latitude = dataInputStream.readFloat();
        float longitude = dataInputStream.readFloat();
        short heading = dataInputStream.readShort();
                
        // The id is not on the stream, so a read message always comes back with id UNSAVED (0).
        return new EchoTopsMessage(UNSAVED, messageTime, altitude, latitude, longitude, heading);
    }
}
