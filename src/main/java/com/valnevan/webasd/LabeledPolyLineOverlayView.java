/*
 * Draws the base polyline overlay first, then writes each label from the model's label list at its
 * projected position, so the labels sit on top of the lines.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class LabeledPolyLineOverlayView extends PolyLineOverlayView {
  public static Logger logger = Logger.getLogger(LabeledPolyLineOverlayView.class);


  public LabeledPolyLineOverlayView(OverlayModel model) {
    super(model);
  }

  public void paint(Graphics graphics){
    super.paint(graphics);

    Graphics2D g = (Graphics2D) graphics;

    Projection transform = getProjection();
    LabeledPolyLineOverlayModel model = (LabeledPolyLineOverlayModel)fModel;
    // paint the labels
    List labelMap = model.getLabelMap();
    Iterator pointItemIterator = labelMap.iterator();
    while (pointItemIterator.hasNext()) {
      PointItem pointItem = (PointItem)pointItemIterator.next();
      float lat = pointItem.getLatitude();
      float lon = pointItem.getLongitude();
      if (logger.isDebugEnabled()) logger.debug(pointItem.label + lat + " : " + lon);
      // Projection.forward takes the degree values parsed from the properties; the returned point
      // is where drawString starts the text baseline.
      Point2D itemLocation = transform.forward(lat, lon);
      // The graphics font is switched to a 16-point version of its current font and stays that way
      // after paint returns.
      Font font = g.getFont();
      font = font.deriveFont(16f);
      g.setFont(font);
      g.drawString(pointItem.label, (float) itemLocation.getX(),
                   (float) itemLocation.getY());
    }
  }

}
