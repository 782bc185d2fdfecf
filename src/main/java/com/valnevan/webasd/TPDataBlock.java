package com.valnevan.webasd;

import com.valnevan.webasd.tp.TPMessageView;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Represents a temporary flow restriction data block
 */
public class TPDataBlock {
    private static final Logger logger = Logger.getLogger(TPDataBlock.class);
 
    /** Delimiters that define token boundaries. **/
    public static final String DELIMITERS = "\n\r";

    /** Section text of a message without a cancel; it is not displayed
     **/
    public static final String CANCEL_SECTION = "4.CANCEL  NONE";   

    /** If a comment did not exist, a data box with no comment
     * should not be displayed
     **/
    public static final String COMMENT_SECTION = "5.COMMENT  NONE";

    /** The default x offset */
    private static final int DEFAULT_X_OFFSET = 40;

    /** The default y offset */
    private static final int DEFAULT_Y_OFFSET = -100;

    /** The underlying TPMessageView **/  
    private TPMessageView fTPMessageView;

    /** x offset relative to selected label position   */
    private int fXOffset;

    /** y offset relative to selected label position **/
    private int fYOffset;

    /** width of text box, based on longest string */ 
    private int fWidth;

    /** height of text box, based on string count */
    private int fHeight;

    /** the tokenized lines of the message text **/
    private Vector fText;

    /** the font that the text will be displayed in **/
    private Font fTextFont;

    /** Construct a data block */
    public TPDataBlock() {
        this(null);
    }

    /** 
     * Construct a data block for a given TP message view
     */
    public TPDataBlock(TPMessageView tpMessageView) {
        // The box is stored as an offset from the view's selected label point, so it moves with
        // the label. By default its top-left corner sits 40 px right of and 100 px above that
        // point.
        fTPMessageView = tpMessageView;
        fXOffset = DEFAULT_X_OFFSET;
        fYOffset = DEFAULT_Y_OFFSET;
        fWidth = 0;
        fHeight = 0;
        fTextFont = new Font("Helvetica", Font.PLAIN,10);
        fText = new Vector();
        parseText();
    }     

    /** Return a bounding box containing width,height,x,y */
    public Rectangle getBoundingBox() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    /** Get the x of the bounding box */
    public int getX() {
        return fTPMessageView.getSelectedLabelPoint().x+fXOffset;
    }

    /** Set the x of the bounding box */
    public void setX(int x) {
           // Stores the new position as an offset from the current label point, so later label
           // moves carry the box along.
           fXOffset = x - fTPMessageView.getSelectedLabelPoint().x;
    }

    /** Get the y of the bounding box */
    public int getY() {
        return fTPMessageView.getSelectedLabelPoint().y+fYOffset;
    }

    /** Set the y of the bounding box */
    public void setY(int y) {
           fYOffset = y - fTPMessageView.getSelectedLabelPoint().y;
    }
  
    /** Get the x and y offset */
    public Point getXYOffset() {
       return new Point (fXOffset, fYOffset);
    }

    public void setXYOffset(Point p) {
       fXOffset = p.x; 
       fYOffset = p.y; 
    }

    /** Move both the x and the y values of the bounding box. */
    public void move(int xOffset, int yOffset) { 
       // A relative move: adds to the offsets rather than replacing them.
       fXOffset += xOffset;
       fYOffset += yOffset;
    }

    /**
     *  Getter for the database block width.
     *
     *  @return the database block width.
     */
    public int getWidth()
    {
        // Width and height are computed only in draw, so before the first draw the bounding box
        // has zero size.
        return fWidth;
    }

    /**
     *  Getter for the database block height.
     *
     *  @return the database block height.
     */
    public int getHeight()
    {
        return fHeight;
    }

    /** Parse a temporary flow data block from a tp message */
    private void parseText()
    {
        if (fTPMessageView == null || fTPMessageView.getText().length() == 0) { return; }
        // Splitting on CR and LF skips empty tokens, so blank lines and CRLF pairs add no empty
        // lines.
        StringTokenizer token = new StringTokenizer(fTPMessageView.getText(),DELIMITERS);
        try{ 
            while (token.hasMoreTokens()) {
                String item = token.nextToken();
                fText.addElement(item);
            }
        }catch(NoSuchElementException e) {
            logger.error("Exception: " + e + e.getMessage(), e);
        } 
        // cancelled messages or messages with no comments
        // should not paint these tag fields
        fText.removeElement(CANCEL_SECTION);
        // removeElement drops only the first line exactly equal to each section text.
        fText.removeElement(COMMENT_SECTION);        
    }

    /** 
     * Draw data block, based on orientation, for n lines
     */
    public void draw(Graphics g) {

        Font currentFont = g.getFont();
        g.setFont(fTextFont);    
        double fontHeight = g.getFontMetrics().getHeight(); 
        // Calculate the height that our string will be. 
        // by the default font's stringHeight times the
        // tag field's flight data size.
        fWidth = 0;
        int lineCount = fText.size();
        // Height is line count times font height, e.g. 5 lines at 12 px give 60. Width is the
        // widest line.
        fHeight = (int) (lineCount * fontHeight);
        for (int i=0; i < fText.size();i++) {
           int w = g.getFontMetrics().stringWidth((String)fText.elementAt(i));
           if (w > fWidth) fWidth = w;
        }
        // x1,y1 is the selected point of the label, raised by half a line
        int x1 = fTPMessageView.getSelectedLabelPoint().x;
        // The leader line starts half a font height above the label point.
        int y1 = fTPMessageView.getSelectedLabelPoint().y - (int) fontHeight / 2;
        int x2 = getX();
        int y2 = getY();
        // fXOffset,fYOffset : offset to top left box corner 
    	int zoneOffset = (int)(.5 * fHeight);
    	// With zoneOffset at half the box height, NE means fYOffset < -fHeight (box wholly above
    	// the label), E means -fHeight <= fYOffset <= 0, and SE or SW means fYOffset > 0. The sign
    	// of fXOffset picks east or west; for example, a height of 60 with offset -100 is NE.
    	if((fXOffset >= 0) && ((fYOffset + zoneOffset) < (0 - zoneOffset))){
    		//NE quad
    		g.drawLine(x1,y1, x2,y2 + (int) (fHeight *.5)); 
    	}else if((fXOffset >= 0) && ((fYOffset + zoneOffset) <= (0 + zoneOffset)) && ((fYOffset + zoneOffset) >= (0 - zoneOffset))){
    		// E
    		g.drawLine(x1,y1, x2,y2 + (int) (fHeight * .5));
    	}else if((fXOffset >= 0) && ((fYOffset + zoneOffset) > (0 + zoneOffset))){
    		//SE
    		g.drawLine(x1,y1, x2 + (int) (fWidth *.5),y2 + 5);
    	}else if((fXOffset < 0) && ((fYOffset + zoneOffset) > (0 + zoneOffset))){
    		//SW
    		g.drawLine(x1,y1, (x2 + (int) (fWidth *.5)),y2 +5);
    	}else if((fXOffset < 0) && (fYOffset + zoneOffset  <= (0 + zoneOffset )) && ((fYOffset +zoneOffset) >= (0 - zoneOffset))){
    		//W
    		g.drawLine(x1,y1, x2 +fWidth,y2 + (int) (fHeight *.5));
    	}else{
    		// NW
            // Draw leader line from selected point to the bottom,
            // slightly to the right of left hand box corner
    		g.drawLine(x1,y1, x2 + (int) (fWidth * .3),y2+fHeight+ 2);            	
    	}
        for (int i=0; i < fText.size();i++) {
            // drawString takes a baseline, so adding one font height keeps the first line inside
            // the top of the box.
            g.drawString((String)fText.elementAt(i), x2, y2 + (int)fontHeight);
            y2 += (int)fontHeight;
        }
        // Restores the caller's font.
        g.setFont(currentFont);
    }
}
