/*
 * Renders a LineChart on an AWT panel. Margins around the plot area come from font metrics and, on
 * the east side, from the legend width; paint then double-buffers each frame, drawing axes, ticks
 * and titles, then each item's polyline, then the optional legend. The axes cross at the layout's
 * centre values when these lie inside the range; otherwise the origin is pinned to a margin and a
 * zigzag break is drawn. x2actual and y2actual place points by replaying the tick walk of the axis
 * painters, so the two must change together.
 */
package talletia.charts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LineChartDisplay extends Panel implements Constants 
{
    /**
     * When null, paint draws nothing and the font and index setters skip recomputing margins.
     */
    LineChart lineChart;

    Font titleFont;
    Font axisTitleFont;
    Font axisNumberFont;
    Font tagFont;
    Font indexFont;

    /**
     * Read on every paint: tags appends "(x, y)" to point labels, index draws the legend and
     * widens the east margin, dots marks each point, pointNames shows each point's name.
     */
    boolean tags;
    boolean index;
    boolean dots;
    boolean pointNames; 
    boolean itemTitle;

    /**
     * Pixel margins between the panel edges and the plot area that the axes and points are scaled
     * into.
     */
    int westBorder;
    int eastBorder;
    int northBorder;
    int southBorder;

    /**
     * Rebuilt only when the panel size changes; x2actual and y2actual read offscreensize, so paint
     * must have run first.
     */
    Image offscreen;
    Graphics offgraphics;
    Dimension offscreensize;
    /**
     * Decimal places for tick labels, with -1 meaning unrounded.
     */
    int round=-1;

    public LineChartDisplay()
    {
	lineChart = null;
	initialize();
    }

    public LineChartDisplay(LineChart lineChart)
    {
	this.lineChart=lineChart;
	initialize();
    }

    void initialize()
    {
	// All five fonts start as this one shared font, and the margins are computed from it at once.
	Font defaultFont=new Font("Dialog", Font.PLAIN, 12);
	
	axisNumberFont = indexFont = axisTitleFont = titleFont = tagFont =defaultFont;

	initializeBorders();
    }

    void initializeBorders()
    {
	setEastBorder();
	setWestBorder();
	setNorthBorder();
	setSouthBorder();
    }

    void setWestBorder()
    {
	int space1 = 10; // marker ledding
	int space2 = 10; // y axis title ledding

	// Fixed at 4*10 + 2*10 = 60 pixels whatever the fonts.
	westBorder=4*space1 + 2*space2; 
    }

    void setEastBorder()
    {
	eastBorder = XBORDER;

	// The legend needs XBORDER, a 10-pixel gap, three 4-pixel spaces, a square one text line tall
	// and the widest item name, e.g. 5+10+12+15+40 = 82; it measures the items present now, so
	// lineChart must not be null here.
	if (index) {
	    int space = 4;
	    int tab1 = 10;

	    FontMetrics indexMetrics=getFontMetrics(indexFont);
	    int ledding = indexMetrics.getDescent() + indexMetrics.getAscent();
	    eastBorder += tab1 + 3*space + ledding + longestKey();
	}
	else
	    eastBorder=55;
    }

    
    void setNorthBorder()
    {
	int miscl=3;

	FontMetrics titleMetrics=getFontMetrics(titleFont);
	FontMetrics titleItalicMetrics=getFontMetrics(axisTitleFont);
	FontMetrics axisNumberMetrics=getFontMetrics(axisNumberFont);

	// Room for the title line, the axis title line and the top y label's ascent, plus 3*YBORDER of
	// spacing.
	northBorder=miscl*YBORDER+titleMetrics.getAscent()+titleMetrics.getDescent()+
	    titleItalicMetrics.getAscent()+titleItalicMetrics.getDescent()+ 
	    axisNumberMetrics.getAscent();
    }
    
    void setSouthBorder()
    {
	int miscl=19;

	FontMetrics titleItalicMetrics=getFontMetrics(axisTitleFont);
	FontMetrics axisNumberMetrics=getFontMetrics(axisNumberFont);
	
	southBorder=miscl+titleItalicMetrics.getAscent()+titleItalicMetrics.getDescent()+
	    axisNumberMetrics.getAscent()+titleItalicMetrics.getDescent();
    }

    public void setIndexFont(Font font)
    {
	indexFont=font;
	// With no chart attached this is deferred until setLineChart recomputes all margins.
	if (lineChart!=null)
	    setEastBorder();
    }
    
    public void setTitleFont(Font font)
    {
	titleFont=font;
	if (lineChart!=null)
	    setNorthBorder();
    }

    public void setAxisTitleFont(Font font)
    {
	axisTitleFont=font;
	if (lineChart!=null)
	    {
		setSouthBorder();
		setNorthBorder();
	    }
    }

    public void setAxisNumberFont(Font font)
    {
	axisNumberFont=font;
	if (lineChart!=null)
	    {
		setSouthBorder();
		setNorthBorder();
	    }
    }

    public void setRound(int value)
    {
	// Negative values collapse to -1; 0 rounds to whole numbers, n to n decimal places.
	round = (value < 0)? -1 : value;
    }
	
    public void setTagFont(Font font)
    {
	tagFont=font;
    }
    
    public void showIndex(boolean value)
    {
	index=value;
	if (lineChart!=null)
	    setEastBorder();
    }
    
    public void showDots(boolean value)
    {
	dots=value;
    }

    public void showTags(boolean value)
    {
	tags=value;
    }
    
    public void showPointNames(boolean value)
    {
        pointNames = value;
    }

    public void showItemTitle(boolean value)
    {
	itemTitle=value;
    }
    
    public void setLineChart(LineChart lineChart)
    {
        this.lineChart=lineChart;
	// All margins are redone because the east one depends on this chart's item names.
	if (this.lineChart!=null)
            initializeBorders();
    }

    public void paint(Graphics g)
    {
	if (lineChart==null) return;

	Dimension d = size();
	if ((offscreen == null) || (d.width != offscreensize.width) || (d.height != offscreensize.height)) {
	    offscreen = createImage(d.width, d.height);
	    offscreensize = d;
	    offgraphics = offscreen.getGraphics();
	}
    
	// Drawn back to front so the legend covers lines beneath it, then copied to the screen in one
	// call.
	offgraphics.setColor(getBackground());
	offgraphics.fillRect(0, 0, d.width, d.height);
	paintLayout(offgraphics);
	paintItems(offgraphics);
	if (index)
	    paintIndex(offgraphics);
	g.drawImage(offscreen, 0, 0, null);
    }

    public void update(Graphics g)
    {
	// Panel.update clears before painting; the offscreen image covers the whole area, so skipping
	// that clear avoids flicker.
	paint(g);
    }

    public void notifyDisplay()
    {
	repaint();
    }

    void paintLayout(Graphics g)
    {
	LineChartLayout layout = lineChart.getLayout();
	FontMetrics fmNumber=getFontMetrics(axisNumberFont);

	g.setFont(axisNumberFont);
	
	int origineX = actualXpos(layout);
	int origineY = actualYpos(layout);

	g.setColor(Color.black);
	paintXaxis(g, layout, fmNumber, origineX, origineY);
	paintYaxis(g, layout, fmNumber, origineX, origineY);
	
	FontMetrics fmTitle=getFontMetrics(titleFont);
	g.setFont(titleFont);
	paintTitle(g, layout.title, fmTitle);
	
	FontMetrics fmTitleItalic=getFontMetrics(axisTitleFont);
	g.setFont(axisTitleFont);
	paintXtitle(g, layout.xTitle, fmTitleItalic);
	paintYtitle(g, layout.yTitle, fmTitleItalic);
    }

    int actualXpos(LineChartLayout layout)
    {
        Dimension d = size();
	// A centre at or beyond either end pins the origin to that edge of the plot area.
	if (layout.xCenter<=layout.xMin)
	    return westBorder;
	if (layout.xCenter>=layout.xMax)
	    return d.width - eastBorder;
	
	double xTotal = layout.xMax - layout.xMin;
	double xActualRel = layout.xCenter - layout.xMin;
	
	// E.g. width 400, margins 60 and 55, range 0..10, centre 2: 285*0.2 = 57, giving 117.
	double xPosRel =  (d.width - (westBorder+eastBorder))*(xActualRel/xTotal);
	
	return (int)(westBorder + xPosRel);
    }
    
    int actualYpos(LineChartLayout layout)
    {
        Dimension d = size();
	if (layout.yCenter<=layout.yMin)
	    return d.height - southBorder;
	if (layout.yCenter>=layout.yMax)
	    return northBorder;
	
	double yTotal = layout.yMax - layout.yMin;
	// Measured down from yMax because screen y grows downward.
	double yActualRel = layout.yMax - layout.yCenter;
	
	double yPosRel =  (d.height - (northBorder+southBorder))*(yActualRel/yTotal);
	
	return (int)(northBorder + yPosRel);
    }

    void paintTitle(Graphics g, String value, FontMetrics fmTitle)
    {
	int posY,posX;
	
	posY=YBORDER+fmTitle.getAscent();
	// Centred on the panel width, baseline one ascent below YBORDER.
	posX=size().width/2-fmTitle.stringWidth(value)/2;
	
	g.setFont(titleFont);
	g.drawString(value, posX, posY);
    }
    
    void paintXtitle(Graphics g, String value, FontMetrics fmTitleItalic)
    {
	int arrowLength = 40;
	int arrowWidth = 5;
	int tab2 = 10;

	Dimension d = size();
	int xtitleWidth = fmTitleItalic.stringWidth(value);
	
	// Places the arrow tip so the title, drawn 10 pixels to its right, ends at the east margin.
	int arrowEndX = d.width - (eastBorder + xtitleWidth + tab2);
	int arrowEndY = d.height - (YBORDER + fmTitleItalic.getDescent());
	
	g.drawLine(arrowEndX, arrowEndY, arrowEndX - arrowLength, arrowEndY);

	// Right-pointing head: base 10 pixels behind the tip, 5 pixels above and below the shaft.
	int[] arrowFillX = {arrowEndX -tab2 , arrowEndX -tab2 , arrowEndX};
	int[] arrowFillY = {arrowEndY - arrowWidth, arrowEndY + arrowWidth, arrowEndY};
	g.fillPolygon(arrowFillX, arrowFillY, 3);

	g.drawString(value, arrowEndX + tab2, arrowEndY);
    }
    
    void paintYtitle(Graphics g, String value, FontMetrics fmTitleItalic)
    {
	int arrowLength = 40;
	int arrowWidth = 5;
	int tab2 = 10;

	Dimension d = size();
	int ytitleWidth = fmTitleItalic.stringWidth(value);
	
	FontMetrics fmNumber=getFontMetrics(axisNumberFont);
	// The upward arrow runs along x = 10, its tip just above the top y label, with the title above
	// that.
	int arrowEndX = tab2;
	int yTitleY = northBorder - (fmNumber.getAscent() + YBORDER + fmTitleItalic.getDescent());
	int arrowBeginY = northBorder - fmNumber.getAscent();
	
	int[] arrowFillX = {arrowEndX, arrowEndX -arrowWidth , arrowEndX + arrowWidth};
	int[] arrowFillY = {arrowBeginY, arrowBeginY + tab2, arrowBeginY + tab2};

	g.drawString(value, arrowEndX, yTitleY);
	g.drawLine(arrowEndX, arrowBeginY, arrowEndX, arrowBeginY+ arrowLength);
	g.fillPolygon(arrowFillX, arrowFillY, 3);
    }
    
    void paintXaxis(Graphics g, LineChartLayout layout, FontMetrics fmNumber, 
		    int axisOrigineX, int axisOrigineY)
    {
	// Labels hang below the axis: MARKER for the tick, then leading and ascent to the baseline.
	int posY  = axisOrigineY + MARKER + fmNumber.getLeading()+ fmNumber.getAscent();

	String value=String.valueOf(layout.xCenter);
	g.drawString(value, axisOrigineX-fmNumber.stringWidth(value), posY);

	// Ticks spread outward from the origin, east only if range lies above the centre and west only
	// if range lies below it.
	if (layout.xCenter<layout.xMax)
	    paintEast(g, layout, fmNumber, posY, axisOrigineX, axisOrigineY);
	if (layout.xCenter>layout.xMin)
	    paintWest(g, layout, fmNumber, posY, axisOrigineX, axisOrigineY);
    }

    void paintYaxis(Graphics g, LineChartLayout layout, FontMetrics fmNumber, 
		    int axisOrigineX, int axisOrigineY)
    {
	int posX  = axisOrigineX - MARKER;

	String value=String.valueOf(layout.yCenter);
	g.drawString(value, posX - fmNumber.stringWidth(value), axisOrigineY);

	if (layout.yCenter<layout.yMax)
	    paintNorth(g, layout, fmNumber, posX, axisOrigineX, axisOrigineY);
	if (layout.yCenter>layout.yMin)
	    paintSouth(g, layout, fmNumber, posX, axisOrigineX, axisOrigineY);
    }

    void paintEast(Graphics g, LineChartLayout layout, FontMetrics fmNumber, 
		    int posY, int axisOrigineX, int axisOrigineY)
    {
        Dimension d = size();
	// Ticks start at xCenter, or at xMin when the centre lies left of the range.
	double xEndRel  = Math.max(layout.xMin,layout.xCenter);
	double xRel = layout.xMax - xEndRel;
	int actualXpos=axisOrigineX;

	// The origin sits at the west margin here, so a TWIDLE-wide zigzag stands for the skipped
	// values before xMin gets its own unrounded label.
	if (layout.xCenter<layout.xMin) {
	    paintXtwidle(g, actualXpos, axisOrigineY);
	    actualXpos += TWIDLE;
	    g.drawLine(actualXpos, axisOrigineY, actualXpos, axisOrigineY + MARKER);
	    String value = String.valueOf(xEndRel);
	    g.drawString(value, actualXpos - fmNumber.stringWidth(value), posY);
	}
	
	g.drawLine(actualXpos, axisOrigineY,  (d.width-eastBorder), axisOrigineY);
	
	double patternSize=xRel;
	int xPos = d.width - (eastBorder + actualXpos);
	
	// patternSize counts xGap steps and may be fractional; xGap must be positive, since zero makes
	// it infinite and the loop never ends.
	patternSize/=layout.xGap;
	while(patternSize>=1) {
	    xEndRel+=layout.xGap;
	    // Remaining pixels over remaining steps spreads truncation evenly, e.g. range 0..9, gap 2,
	    // 285 pixels: 285/4.5 = 63, then 222/3.5 = 63, with no tick on the final half step.
	    int offsetX=(int)(xPos/patternSize);
	    actualXpos+=offsetX;
	    g.drawLine(actualXpos, axisOrigineY, actualXpos, axisOrigineY + MARKER);
	    String value = Double.toString( round(xEndRel));
	    g.drawString(value, actualXpos - fmNumber.stringWidth(value), posY);
	    patternSize--;
	    xPos-=offsetX;
	}
    }

    void paintWest(Graphics g, LineChartLayout layout, FontMetrics fmNumber, 
		   int posY, int axisOrigineX, int axisOrigineY)
    {
        Dimension d = size();
	// Mirror of paintEast walking left, starting at xCenter or at xMax when the centre lies right
	// of the range.
	double xEndRel  = Math.min(layout.xMax,layout.xCenter);
	double xRel = xEndRel - layout.xMin;
	int actualXpos=axisOrigineX;

	if (layout.xCenter>layout.xMax) {
	    // The origin is already at the east margin, so the zigzag fills the TWIDLE pixels to its
	    // left.
	    actualXpos -= TWIDLE;
	    paintXtwidle(g, actualXpos, axisOrigineY);
	    g.drawLine(actualXpos, axisOrigineY, actualXpos, axisOrigineY + MARKER);
	    String value = String.valueOf(xEndRel);
	    g.drawString(value, actualXpos - fmNumber.stringWidth(value), posY);
	}

	g.drawLine(actualXpos, axisOrigineY,  (westBorder), axisOrigineY);
	
	double patternSize=xRel;
	int xPos = actualXpos - westBorder;
	
	patternSize/=layout.xGap;
	
	while(patternSize>=1) {
	    int offsetX=(int)(xPos/patternSize);
	    xEndRel-=layout.xGap;
	    actualXpos-=offsetX;
	    g.drawLine(actualXpos, axisOrigineY, actualXpos, axisOrigineY + MARKER);
	    String value = Double.toString( round(xEndRel));
	    g.drawString(value, actualXpos - fmNumber.stringWidth(value), posY);
	    patternSize--;
	    xPos-=offsetX;
	}
    }

    void paintNorth(Graphics g, LineChartLayout layout, FontMetrics fmNumber, 
		    int posX, int axisOrigineX, int axisOrigineY)
    {
        Dimension d = size();
	// Same walk upward, where screen y falls toward northBorder.
	double yEndRel  = Math.max(layout.yCenter,layout.yMin);
	double yRel = layout.yMax - yEndRel;
	int actualYpos = axisOrigineY;

	if (layout.yCenter<layout.yMin) {
	    paintYtwidle(g, axisOrigineX, actualYpos);
	    actualYpos -= TWIDLE;
	    g.drawLine(axisOrigineX, actualYpos, axisOrigineX - MARKER, actualYpos);
	    String value = String.valueOf(yEndRel);
	    g.drawString(value, posX - fmNumber.stringWidth(value), actualYpos);
	}

	g.drawLine(axisOrigineX, actualYpos, axisOrigineX, northBorder);

	double patternSize=yRel;
	int yPos = actualYpos - northBorder;
	
	patternSize/=layout.yGap;
	
	while(patternSize>=1) {
	    int offsetY = (int)(yPos/patternSize);
	    yEndRel+=layout.yGap;
	    actualYpos-=offsetY;
	    
	    g.drawLine(axisOrigineX, actualYpos, axisOrigineX - MARKER, actualYpos);

	    String value=Double.toString(round(yEndRel));
	    int fontWidth=fmNumber.stringWidth(value);

	    // Above the origin the tick is the label's baseline, so text sits on the tick.
	    g.drawString(value, posX - fontWidth, actualYpos);
	    
	    patternSize--;
	    yPos-=offsetY;
	}
    }

    void paintSouth(Graphics g, LineChartLayout layout, FontMetrics fmNumber, 
		    int posX, int axisOrigineX, int axisOrigineY)
    {
        Dimension d = size();
	double yEndRel  = Math.min(layout.yCenter,layout.yMax);
	double yRel = yEndRel - layout.yMin;
	int actualYpos=axisOrigineY;

	if (layout.yCenter>layout.yMax) {
	    // The origin is at northBorder, so the zigzag fills the TWIDLE pixels below it.
	    actualYpos += TWIDLE;
	    paintYtwidle(g, axisOrigineX, actualYpos);
	    g.drawLine(axisOrigineX, actualYpos, axisOrigineX - MARKER, actualYpos);
	    String value = String.valueOf(yEndRel);
	    g.drawString(value, posX - fmNumber.stringWidth(value), actualYpos);
	}

	g.drawLine(axisOrigineX, actualYpos, axisOrigineX, d.height - southBorder);

	double patternSize=yRel;
	int yPos = (d.height - southBorder) - actualYpos;
	int fontAscent=fmNumber.getAscent();
	
	patternSize/=layout.yGap;
	
	while(patternSize>=1) {
	    int offsetY = (int)(yPos/patternSize);
	    yEndRel-=layout.yGap;
	    actualYpos+=offsetY;
	    
	    g.drawLine(axisOrigineX, actualYpos, axisOrigineX - MARKER, actualYpos);

	    String value=Double.toString(round(yEndRel));
	    int fontWidth=fmNumber.stringWidth(value);

	    // Shifted down one ascent so text hangs beneath the tick.
	    g.drawString(value, posX - fontWidth, actualYpos + fontAscent);
	    
	    patternSize--;
	    yPos-=offsetY;
	}
    }

    /**
     * Zigzag drawn rightward from (posX, posY), swinging 4 pixels to either side of the axis.
     */
    void paintXtwidle(Graphics g, int posX, int posY)
    {
	g.drawLine(posX, posY, posX+8, posY); posX+=8;
	g.drawLine(posX, posY, posX+2, posY-4); posX+=2;
	g.drawLine(posX, posY-4, posX+4, posY+4); posX+=4;
	g.drawLine(posX, posY+4, posX+2, posY); posX+=2;
	g.drawLine(posX, posY, posX+8, posY);
    }
    
    void paintYtwidle(Graphics g, int posX, int posY)
    {
	g.drawLine(posX, posY, posX, posY-8); posY-=8;
	g.drawLine(posX, posY, posX-4, posY-2); posY-=2;
	g.drawLine(posX-4, posY, posX+4, posY-4); posY-=4;
	g.drawLine(posX+4, posY, posX, posY-2); posY-=2;
	g.drawLine(posX, posY, posX, posY-8);
    }

    /**
     * Replays the paintEast or paintWest walk so points land on the truncated tick pixels rather
     * than an exact linear scale; values from the east walk's start upward take the east walk, the
     * rest the west walk.
     */
    int x2actual(double xValue, LineChartLayout layout)
    {
	int axisOrigineX=actualXpos(layout);

	double xEndRel  = Math.max(layout.xCenter, layout.xMin);

	if (xValue>=xEndRel) 
	    {
		if (layout.xCenter<layout.xMin)
		    axisOrigineX += TWIDLE;

		int xPos = offscreensize.width - (eastBorder + axisOrigineX);
		double xRel = layout.xMax - xEndRel;
		int actualXpos=axisOrigineX;

		double patternSize=xRel/layout.xGap;

		while(patternSize>=1) {
		    xEndRel+=layout.xGap;
		    double offsetX=(xPos/patternSize);
		    int _offsetX=(int)offsetX;
		    // The value is interpolated within its step, e.g. range 0..10, gap 2, 57-pixel steps
		    // from 60: x = 5 falls in 4..6, giving 174 + 57*0.5 = 202.
		    if (xValue<=xEndRel) 
			{
			    xEndRel-=layout.xGap;
			    return (int)(_offsetX * ((xValue-xEndRel)/(xEndRel+layout.xGap-xEndRel))+actualXpos);
			}
		    else 
			{
			    actualXpos += _offsetX;
			    xPos -= _offsetX;
			    patternSize--;
			}
		}
		// 0 comes back when no step holds the value.
		return 0;
	    }
	else
	    {

		xEndRel  = Math.min(layout.xMax,layout.xCenter);
		if (xValue<=xEndRel) 
		    {
			if (layout.xCenter>layout.xMax)
			    axisOrigineX -= TWIDLE;

			int xPos = axisOrigineX - westBorder;
			double xRel = xEndRel - layout.xMin;
			int actualXpos=axisOrigineX;

			double patternSize=xRel/layout.xGap;

			while(patternSize>=1) {
			    xEndRel-=layout.xGap;
			    int _offsetX=(int)(xPos/patternSize);
			    if (xValue>=xEndRel) 
				{
				    xEndRel+=layout.xGap;
				    return (int)(actualXpos- _offsetX * ((xEndRel-xValue)/(xEndRel-(xEndRel-layout.xGap))));
				}
			    else 
				{
				    actualXpos -= _offsetX;
				    xPos -= _offsetX;
				    patternSize--;
				}
			}
			return 0;
		    }
		else
		    return 0;
	    }
    }
	
    /**
     * Vertical counterpart of x2actual, replaying paintNorth and paintSouth; larger values give
     * smaller screen y.
     */
    int y2actual(double yValue, LineChartLayout layout)
    {
	int axisOrigineY = actualYpos(layout);
	
	double yEndRel  = Math.max(layout.yCenter, layout.yMin);
	int actualYpos=axisOrigineY;
	if (yValue>=yEndRel) 
	    {
		if (layout.yCenter<layout.yMin)
		    actualYpos -= TWIDLE;
		
		double yRel = layout.yMax - yEndRel;
		int yPos = actualYpos - northBorder;
		
		double patternSize=yRel/layout.yGap;
		
		while(patternSize>=1) {
		    yEndRel+=layout.yGap;
		    double offsetY=(yPos/patternSize);
		    int _offsetY=(int)offsetY;
		    
		    if (yValue<=yEndRel) 
			{
			    yEndRel-=layout.yGap;
			    return (int)(actualYpos-_offsetY * ((yValue-yEndRel)/(yEndRel+layout.yGap-yEndRel)));
			}
		    else 
			{
			    actualYpos-=_offsetY;
			    yPos-=_offsetY;
			    patternSize--;
			}
		}
		return 0;
	    }
	else
	    {
		
		yEndRel  = Math.min(layout.yMax,layout.yCenter);
		if (yValue<=yEndRel) 
		    {
			if (layout.yCenter>layout.yMax)
			    actualYpos += TWIDLE;
			
			double yRel = yEndRel - layout.yMin;
			int yPos =offscreensize.height - (southBorder + actualYpos);
			
			double patternSize=yRel/layout.yGap;
			
			while(patternSize>=1) {
			    yEndRel-=layout.yGap;
			    int _offsetY=(int)(yPos/patternSize);
			    
			    if (yValue>=yEndRel) 
				{
				    yEndRel+=layout.yGap;
				    return (int)(actualYpos+_offsetY * ((yEndRel-yValue)/(yEndRel-(yEndRel-layout.yGap))));
				}
			    else 
				{
				    actualYpos+=_offsetY;
				    yPos-=_offsetY;
				    patternSize--;
				}
			}
			return 0;
		    }
		else
		    return 0;
	    }
    }

    void paintItems(Graphics g) 
    {
        Enumeration e = lineChart.getItems().elements();
	
	while (e.hasMoreElements()) 
	    {
		LineChartItem lineChartItem=(LineChartItem)e.nextElement();
		paintItem(g, lineChartItem);
	    }
    }

    void paintItem(Graphics g, LineChartItem lineChartItem)
    {
	boolean ok = false;
	int x, y, oldx=0, oldy=0;
	LineChartLayout layout=lineChart.getLayout();
	Vector points  = lineChartItem.getPoints();

        Dimension d = size();
	g.setColor(lineChartItem.getColor());
	
	FontMetrics fmTag=getFontMetrics(tagFont);

        for (Enumeration e = points.elements() ; e.hasMoreElements() ;) 
	    {
		LineChartItemPoint lineChartItemPoint=(LineChartItemPoint)(e.nextElement());
		// An out-of-range point is skipped and clears ok, so the line restarts at the next
		// in-range point instead of joining across the gap.
		if (lineChartItemPoint.x < layout.xMin || 
		    lineChartItemPoint.x > layout.xMax ||
		    lineChartItemPoint.y < layout.yMin || 
		    lineChartItemPoint.y > layout.yMax) 
		    ok = false;
		else 
		    {
			x = x2actual(lineChartItemPoint.x, layout);
			y = y2actual(lineChartItemPoint.y, layout);

			if (ok) 
			    { 
				g.drawLine(oldx, oldy, x, y);
			    }
			if (dots)
			    g.fillOval(x-2,y-2,4,4);

			String value="";
			if (pointNames) 
			    value=lineChartItemPoint.name;
			if (tags) 
			    {
				String _value = "(" + String.valueOf(lineChartItemPoint.x) + ", " +
				    String.valueOf(lineChartItemPoint.y) + ")";
				value = (pointNames) ? new String(value + ", " + _value) : _value;
			    }

			if (value.length()>0)
			    {
				int valueLength=fmTag.stringWidth(value);
				int valueHeight;
				
				// Above the point when the line rose from a lower previous point, otherwise below;
				// the first drawn point has oldy 0, so its label goes below.
				if (oldy > y)
				    valueHeight = y - (fmTag.getDescent() + fmTag.getLeading());
				else
				    valueHeight = y + fmTag.getLeading() + fmTag.getAscent();
				g.setFont(tagFont);
				g.drawString(value, x - valueLength, valueHeight);
			    }

			oldx = x; oldy = y;
			ok = true; 
		    }
	    }
    }

    void paintIndex(Graphics g)
    {
	int space=4;
        Dimension d = size();

	Hashtable lineChartItems=lineChart.getItems();	
	if (lineChartItems.size()==0)
	    return;	

	FontMetrics fmIndex=getFontMetrics(indexFont);
	int ledding = fmIndex.getDescent() + fmIndex.getAscent();
	int symbolSize=ledding;
	int indexWidth=3*space+symbolSize+longestKey();

	// E.g. three items with 15-pixel lines: 4 + 3*19 = 61.
	int indexHeight=space+ lineChartItems.size()*(symbolSize+space);
	
	// Starts XBORDER right of the plot area, so it ends 10 pixels from the panel edge, within the
	// room setEastBorder reserved.
	int indexPlaceX =d.width-(eastBorder-XBORDER);
	int indexPlaceY =northBorder;

	int posX,posY;
	
	posX=indexPlaceX;
	posY=indexPlaceY;

	g.setFont(indexFont);
	g.setColor(getBackground());
	g.fill3DRect(indexPlaceX, indexPlaceY, indexWidth, indexHeight, true);

	posX += space; posY += space;
	    
	// Rows follow the Hashtable's enumeration order, not insertion order.
	for (Enumeration e = lineChartItems.elements() ; e.hasMoreElements() ;) 
	    {
		LineChartItem lineChartItem=(LineChartItem)e.nextElement();
		
		g.setColor(getForeground());
		// Outline in the foreground colour, then the item colour filled one pixel inside it.
		g.drawRect(posX, posY, symbolSize-1, symbolSize-1);
		g.drawString(lineChartItem.getName(), posX+symbolSize+space, posY+fmIndex.getAscent());
		g.setColor(lineChartItem.getColor());
		g.fillRect(posX+1, posY+1, symbolSize-2, symbolSize-2);

		posY += symbolSize + space;
	    }
    }

    double round(double value)
    {
	if (round<0)
	    return value;
	else if (round==0)
	    return (double)Math.round(value);
	else {
	    // E.g. round 2: 3.14159*100 = 314.159, rounded to 314, divided back to 3.14.
	    double mult=Math.pow(10,(double)round);
	    return (double)Math.round(value*mult)/mult;
	}
    }

    int longestKey()
    {
	int result=0;

	FontMetrics fmIndex=getFontMetrics(indexFont);
	// Measures the names items are stored under, giving 0 when there are none.
	Enumeration e=lineChart.getItems().keys();

	for (; e.hasMoreElements();)
	    {
		result=Math.max(result,fmIndex.stringWidth((String)e.nextElement()));
	    }

	return result;
    }

}
