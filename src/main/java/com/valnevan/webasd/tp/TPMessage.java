/*
 * Holds one TP message: an id whose first two characters give the region, a type code, a reference
 * number, an expiry date, free text and a list of GraphicalElements. read and write handle the
 * stream layout: reference number, id length and bytes, type, element count, each element preceded
 * by a short length, then text length and bytes. readFromFile and writeToFile add a persisted
 * header in front of that layout, made of the id, the expiry in milliseconds and the duplicate
 * flag. Static factories build status messages that carry a map of active TPs, and cancel messages
 * that carry a cancelled id.
 */
package com.valnevan.webasd.tp;

import com.valnevan.webasd.GraphicalElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TPMessage implements TPRegionInfo
{
    public static final byte  UNKNOWN = 0;
    public static final byte  UPPER_FRONT = 1;
    public static final byte  TROPOPAUSE = 2;
    public static final byte  TROUGH_LINE = 3;
    public static final byte  MOUNTAIN_WAVE = 4;
    public static final byte  PVR_WAVE = 5;
    public static final byte  GREENLAND_WAVE = 6;
    public static final byte  JAGIT = 7;
    public static final byte  THUNDERSTORM = 8;     
    public static final byte  HURRICANE = 9; 
    public static final byte  TYPHOON = 10; 
    public static final byte  TROPICAL_DEPRESSION = 11; 
    public static final byte  TROPICAL_STORM = 12; 
    public static final byte  VOLCANO_ALERT = 13; 
    public static final byte  VOLCANIC_ASH = 14; 
    public static final byte  STATUS = 127;
    public static final byte  CANCEL = 126; 
    
    /**
     * Byte widths of the fixed stream fields; only getLength uses them.
     */
    private static final int TP_LENGTH_SIZE = 2;
    private static final int TP_REFERENCE_NUM_SIZE = 2;
    private static final int TP_ID_LENGTH_SIZE = 1;
    private static final int  TP_TYPE_SIZE = 1;
    private static final int  NUM_OF_ELEMENTS_SIZE = 2;
    private static final int  TEXT_LENGTH_SIZE = 2;
    
    private String tpID;
    private byte type;
    private String region;
    private Date expiredDate;
    private String text;
    /**
     * Stored only by the persisted format; the stream layout does not carry it.
     */
    private boolean duplicate;
    private short referenceNum;
    private Vector graphicalElements;
    protected boolean receviedStatusCanceled;
    /**
     * Replaced only by createStatusMessage; every other message keeps an empty map.
     */
    private Map ativeTPs = new HashMap();
    private List canceledMessages; 
    private boolean correction;
    
    
    
    public TPMessage()
    {
        this(null, TPMessage.UNKNOWN, null, null, (short)0);
    }
    
    public TPMessage(String tpID, byte type, Date expiredDate, String text, short referenceNum)
    {       
        this.tpID = tpID;
      
        // The region is the first two characters of the id, so "XY123" gives "XY". An id shorter
        // than two characters throws StringIndexOutOfBoundsException.
        if (tpID != null)
            this.region = tpID.substring(0, 2);
        else
            this.region = null;
        
        this.type = type;        
        this.expiredDate = expiredDate;
        this.text = text;
        this.referenceNum = referenceNum;
        this.duplicate = false;
        graphicalElements = new Vector();
        receviedStatusCanceled = false;
    }
    
    public void setReceivedStatusCanceled(boolean receviedStatusCanceled)
    {
        this.receviedStatusCanceled = receviedStatusCanceled;
    }
    
    public boolean receivedStatusCanceled()
    {
        return receviedStatusCanceled;
    }
    
    /**
     * Does not recompute region, which keeps the value derived when the message was constructed.
     */
    public void setTPID(String tpID)
    {
        this.tpID = tpID;
    }
    
    
    public void setExpiredDate(Date expiredDate)
    {
        this.expiredDate = expiredDate;
    }
    
    public Date getExpiredDate()
    {
        return expiredDate;
    }
    
    public void setReferenceNum(short referenceNum)
    {
        this.referenceNum = referenceNum;
    }
    
    public void setDuplicate(boolean state)
    {
        this.duplicate = state;
    }
    
    public boolean isDuplicate()
    {
        return duplicate;
    }
    
    public String getTPID()
    {
        return tpID;
    }
    
    public short getReferenceNumber()
    {
        return referenceNum;
    }
    
    public byte getType()
    {
        return type;
    }
    
    public String getRegionName()
    {
        return region;
    }
    
    public String getText()
    {
        return text;
    }
    
    public int numberOfElements()
    {
        return graphicalElements.size();
    }
    
    /**
     * Compares the current time with expiredDate. The default constructor leaves that date null,
     * and then Date.after throws NullPointerException.
     */
    public boolean expired()
    {
        Date date = new Date();
        
        if (date.after(expiredDate))
            return true;
        else
            return false;
    }
    
    
    public void addElement(GraphicalElement element)
    {
        graphicalElements.addElement(element);
    }
    
    public Enumeration getElements()
    {
        return graphicalElements.elements();
    }
    
    /**
     * Sums 2+2+1+id length+1+2, plus each element's own getLength, plus 2+text length. With a
     * 5-character id, 10 characters of text and no elements, the total is 25. A null id or text
     * throws NullPointerException.
     */
    public int getLength()
    {
        Enumeration e = graphicalElements.elements();
        int length;
        
        length = TP_LENGTH_SIZE;
        length += TP_REFERENCE_NUM_SIZE; 
        length += TP_ID_LENGTH_SIZE;
        length += tpID.length();
        length += TP_TYPE_SIZE;
        length += NUM_OF_ELEMENTS_SIZE;
        
        while (e.hasMoreElements())
        {
            GraphicalElement element = (GraphicalElement) e.nextElement();
            length += element.getLength();
        }
        length += TEXT_LENGTH_SIZE;  
        length += text.length();
        
        return length;
 
    }
    
    public void read(DataInputStream input) throws IOException 
    {
        // Reading starts at the reference number; the 2-byte length counted by getLength is not
        // read here.
        referenceNum = input.readShort();
        
        byte tpidLen = input.readByte();
        
        // A length byte above 127 reads as negative, so no id bytes are consumed. The id bytes are
        // always consumed when the length is positive, but they replace tpID only when it is
        // unset, so an id loaded by readFromFile wins. The hibyte-0 String constructor maps each
        // byte to one char from 0 to 255.
        if (tpidLen > 0)
        {
            byte[] tpID = new byte[tpidLen];
            input.readFully(tpID, 0, tpidLen);
            if (this.tpID == null)
                this.tpID = new String(tpID, 0, 0, tpID.length);            
        }
        
        type = input.readByte();
        
        short numElement = input.readShort();
        
        for (int i=0; i < numElement; i++)
        {
            // Each element is preceded by a short length, but the element reads its own body, and
            // this value is not used to limit the read. A length of zero or less adds no element
            // and reads no body.
            short elementLen = input.readShort();
            
            if (elementLen > 0)
            {
                GraphicalElement aGraphElement = new GraphicalElement();
                aGraphElement.read(input);                
                graphicalElements.addElement(aGraphElement);
            }
        }
        
        short textLen = input.readShort();
        
        // A length of zero or less leaves text unchanged, which can be null on a
        // default-constructed message.
        if (textLen > 0)
        {
            byte[] text = new byte[textLen];
            input.readFully(text, 0, textLen);
            this.text = new String(text, 0, 0, text.length);
        }
 
    }
    
    /**
     * This assumes that the data is in 'Persisted Format', 
     * not the TCP/IP data stream format
     */
    public void readFromFile(DataInputStream input) throws IOException
    {
        // The persisted header is: id length byte, id bytes, expiry as epoch milliseconds,
        // duplicate flag. read then consumes the stream id but does not overwrite this one.
        byte tpIDLen = input.readByte();
        byte[] tpID = new byte[tpIDLen]; 
        input.readFully(tpID, 0, tpIDLen);
        this.tpID = new String(tpID, 0, 0, tpID.length);
        expiredDate = new Date(input.readLong());
        duplicate = input.readBoolean();
        
        read(input);
    }
    
    public void write(DataOutputStream output) throws java.io.IOException
    {
        output.writeShort(referenceNum);
        // The id length is written as a single byte. writeBytes keeps only the low 8 bits of each
        // char, which matches the hibyte-0 decoding in read.
        output.writeByte((byte) tpID.length());
        output.writeBytes(tpID);
        output.writeByte(type);

        // The element count, each element's length and the text length are all cast to short
        // before writing.
        output.writeShort((short) graphicalElements.size());
        
        Enumeration e = graphicalElements.elements();
        
        while (e.hasMoreElements())
        {   
            GraphicalElement element = (GraphicalElement)e.nextElement();
            output.writeShort((short) element.getLength());
            element.write(output);
        }
            
        output.writeShort((short) text.length());
        output.writeBytes(text);
        
    }
    
    /**
     * This writes the message to the stream in a 'Persisted Format', not the
     * TCP/IP data stream format
     */
    public void writeToFile(DataOutputStream output) throws IOException
    {
        // Must stay in the same field order as readFromFile, or persisted messages will be read
        // misaligned.
        output.writeByte((byte) tpID.length());
        output.writeBytes(tpID);
        output.writeLong(expiredDate.getTime());
        output.writeBoolean(duplicate);
        
        write(output);
    }
    
    public String toString()
    {
        String string;
        
        string =  "TP Message: " + tpID + "\n";
        string += "Reference Number: " + referenceNum + "\n";        
        string += "TP Type: " + type + "\n";
        
        int size = graphicalElements.size();
        
        for (int i=0; i < size; i++)
        {
            GraphicalElement element = (GraphicalElement) graphicalElements.elementAt(i);
            string += element.toString();
        }
        
        string += "\nTP Text:\n" + text + "\n";
        
        return string;
        
    }

    /**
     * Builds a message of type STATUS with region "STATUS". tpID, expiredDate and the element list
     * are left empty or null, so getLength, write and expired cannot be used on it.
     */
    public static TPMessage createStatusMessage(String message, Map activeTPs) 
    {
        TPMessage tpMessage = new TPMessage();
        tpMessage.type = STATUS;
        tpMessage.text = message;  
        tpMessage.ativeTPs = activeTPs;
        tpMessage.region = "STATUS";
        
        return tpMessage;
    }
    
    public Map getActiveTPs() {
        return ativeTPs;
    }
    
    public boolean isStatus()
    {
        return type == STATUS;
    }
    
    public boolean isCancel()
    {
        return type == CANCEL;
    }

    /**
     * Assigns tpID directly instead of using the constructor, so region stays null for cancel
     * messages.
     */
    public static TPMessage createCancelMessage(String message, String tpID) 
    {
        TPMessage tpMessage = new TPMessage();
        tpMessage.type = CANCEL;
        tpMessage.text = message;
        tpMessage.tpID = tpID;
        
        return tpMessage;
    }
    
    public void setCanceledMessages(List canceledMessages)
    {
        this.canceledMessages = canceledMessages;
    }
    
    public List getCanceledMessages()
    {
        return canceledMessages;
    }

    public boolean isCorrection() 
    {
        return correction;
    }
    
    public void setCorrection(boolean correction) 
    {
        this.correction = correction;
    }

    public void setRegion(String regionName) 
    {
        this.region = regionName;
    }
   
    
}
