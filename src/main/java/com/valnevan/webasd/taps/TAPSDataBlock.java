package com.valnevan.webasd.taps;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Used to display the report data for a aircraft
 * this class is sort of a wrapper for the detailed
 * configuration of the aircraft report. The configuration
 * settings are in <tt>TAPSBaseDataBlockView</tt>
 */
public class TAPSDataBlock {
    private TAPSMessageView messageView;

    /**
     * Offset of the block's top-left corner from the selected label point, used when the default
     * location is 0.
     */
    private static final int DEFAULT_XOFFSET = 50;
    private static final int DEFAULT_YOFFSET = -100;

    private int xOffset;
    private int yOffset;
    private int fWidth;
    private int fHeight;
    /**
     * Once move sets this, draw stops recomputing the offsets from the default location until
     * reset is called.
     */
    private boolean positionModified = false;

    public TAPSDataBlock(TAPSMessageView messageView) {
        this.messageView = messageView;
    }

    public int getWidth() {
        return fWidth;
    }

    public int getHeight() {
        return fHeight;
    }

    /**
     * Does the actual drawing. Note: assumes that g is in internal coords, not NM.
     *
     * @param g
     */
    public void draw(Graphics g) {
        // With no lines nothing is drawn, and the width and height become 0.
        List messageLines = messageView.getDataBlockLines();

        int lineCount = messageLines.size();
        if (lineCount == 0) {
            fWidth = 0;
            fHeight = 0;
            return;
        }

        int defaultLocation = messageView.getDataBlockView().getDefaultLocation();

        int fontAdjustment = messageView.getDataBlockView().getFontSize();

        Font oldFont = g.getFont();
        // Each font size step adds two points. For example, a 12-point font with fontSize 3 draws
        // at 18.
        Font newFont = new Font(oldFont.getName(), oldFont.getStyle(), oldFont.getSize() + fontAdjustment * 2);
        g.setFont(newFont);

        Color c = messageView.getDataBlockView().getColor();
        g.setColor(c);

        // 0 = default offset, 1 = above the label point, 2 = below the label point
        if (!positionModified) {
            if (defaultLocation == 0) {
                xOffset = DEFAULT_XOFFSET;
                yOffset = DEFAULT_YOFFSET;
            } else {
                // Locations 1 and 2 centre the block horizontally using fWidth and fHeight from
                // the previous draw, since both are recomputed further down. On the first draw
                // they are 0. With fHeight 40, location 1 gives yOffset -51, leaving 11 pixels
                // between the block's bottom and the point.
                int separator = 11;
                int fontSpacing = g.getFontMetrics().getDescent() + g.getFontMetrics().getLeading();

                if (defaultLocation == 1) {
                    yOffset = 0 - fHeight - separator;
                    xOffset = 0 - fWidth / 2;
                } else if (defaultLocation == 2) {
                    yOffset = separator - fontSpacing;
                    xOffset = 0 - fWidth / 2;
                }
            }
        }

        // The block height is the line count times the font height. For example, 3 lines at 15
        // give 45.
        double fontHeight = g.getFontMetrics().getHeight();

        //compute the width of the text block
        fWidth = 0;
        fHeight = (int) (lineCount * fontHeight);
        for (int i = 0; i < messageLines.size(); i++) {
            int width = g.getFontMetrics().stringWidth((String) messageLines.get(i));
            if (width > fWidth) {
                fWidth = width;
            }
        }

        //draw a line connecting text to aircraft mark
        int x1, y1; //internal coords of the data block point.  Where the line will be drawn from.
        int x2, y2; //data block in screen coordinates.  Where the line will be drawn to.

        x1 = messageView.getSelectedLabelPoint().x;
        // The connecting line starts half a font height above the label point.
        y1 = messageView.getSelectedLabelPoint().y - (int) fontHeight / 2;

        x2 = getX();
        y2 = getY();

        //What zones are labels over for drawing lines.
        int zoneOffset = (int) (0.5 * fHeight);
        if (xOffset >= 0 && yOffset + zoneOffset < 0 - zoneOffset)               //LEFT_TOP
        {
            g.drawLine(x1, y1, x2, y2 + (int) (0.5 * fHeight));
        } else if (xOffset >= 0 && (yOffset + zoneOffset) <= 0 + zoneOffset && (yOffset + zoneOffset) >= 0 - zoneOffset)    //LEFT
        {
            g.drawLine(x1, y1, x2, y2 + (int) (0.5 * fHeight));
        } else if (xOffset >= 0 && (yOffset + zoneOffset) > 0 + zoneOffset)        //LEFT_BOTTOM
        {
            g.drawLine(x1, y1, x2 + (int) (0.5 * fWidth), y2 + 5);
        } else if (xOffset < 0 && (yOffset + zoneOffset) > 0 + zoneOffset)        //RIGHT_BOTTOM
        {
            g.drawLine(x1, y1, x2 + (int) (0.5 * fWidth), y2 + 5);
        } else if (xOffset < 0 && (yOffset + zoneOffset) <= 0 + zoneOffset && (yOffset + zoneOffset) >= 0 - zoneOffset) //RIGHT
        {
            g.drawLine(x1, y1, x2 + fWidth, y2 + (int) (0.5 * fHeight));
        } else //RIGHT AND TOP
        {
            g.drawLine(x1, y1, x2 + (int) (0.3 * fWidth), y2 + fHeight + 2);
        }

        for (int i = 0; i < messageLines.size(); i++) {
            // drawString takes a baseline, so each line is drawn one font height below the top of
            // its row.
            g.drawString((String) messageLines.get(i), x2, y2 + (int) fontHeight);
            y2 += (int) fontHeight;
        }

        //restore the font.
        g.setFont(oldFont);
    }

    public Point getXYOffset() {
        return new Point(xOffset, yOffset);
    }

    public void setXYOffset(Point point) {
        this.xOffset = point.x;
        this.yOffset = point.y;
    }

    /**
     * Moves the xOffset & yOffset of the data block.
     *
     * @param deltaX The xOffset delta
     * @param deltaY The yOffset delta
     */
    public void move(int deltaX, int deltaY) {
        // Marks the position as user-set so later draws keep this offset.
        xOffset += deltaX;
        yOffset += deltaY;
        positionModified = true;
    }

    /**
     * Returns the non-screen x coordinate for display.
     *
     * @return int
     */
    public int getX() {
        return messageView.getSelectedLabelPoint().x + xOffset;
    }

    /**
     * Stored relative to the label point, so the block keeps its place beside the aircraft as the
     * point moves.
     */
    public void setX(int x) {
        xOffset = x - messageView.getSelectedLabelPoint().x;
    }

    /**
     * Returns the non-screen y coordinate for display.
     *
     * @return int
     */
    public int getY() {
        return messageView.getSelectedLabelPoint().y + yOffset;
    }

    public void setY(int y) {
        yOffset = y - messageView.getSelectedLabelPoint().y;
    }

    /**
     * Returns a rectangular area of the screen occupied by the data block.
     *
     * @return java.awt.Rectangle
     */
    public Rectangle getBoundingBox() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Lets the next draw apply the default location again.
     */
    public void reset() {
        positionModified = false;
    }
}
