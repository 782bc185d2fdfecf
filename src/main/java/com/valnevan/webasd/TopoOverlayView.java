/*
 * Draws a topography overlay in one of two ways: it hands the whole paint to a polyline land view
 * when the type is "Land", or it draws a TopoMapMosaic for each tile header whose projected bounds
 * reach the clip. The constructor copies its defaults from the model, which must be a
 * TopoOverlayModel, and takes the land view from the given controller. Visibility and projection
 * changes are passed on to that land view, so it is ready when the type switches. Before drawing
 * tiles, paint decides once from the current zoom whether every tile name gets the ".HR" suffix.
 */
package com.valnevan.webasd;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class TopoOverlayView
    extends BasicOverlayView
    implements OverlayConstants {
  private Logger logger = Logger.getLogger(TopoOverlayView.class);

  private final int minLevel;
  /**
   * Screen-y threshold in pixels; useHighResolutionData compares it with where a point ten degrees
   * of latitude below the upper-left corner projects.
   */
  private int highResolutionPoint;

  private Color[] colors;

  /**
   * Tile headers in model order; the first one also decides whether high-resolution resources
   * exist, so the list must be non-empty once the threshold is passed.
   */
  private final List topoTileHeaders;
  private final ApplicationServices applicationServices;
  private String type;

  private PolyLineOverlayView landView;
  private static final String HIGH_RESOLUTION_SUFFIX = ".HR";

  public TopoOverlayView(OverlayModel model, PolyLineOverlayController landController) {
    super(model);
    // Throws ClassCastException if the model is any other OverlayModel.
    TopoOverlayModel topoOverlayModel = (TopoOverlayModel) model;
    minLevel = topoOverlayModel.getDefaultMinLevel();
    highResolutionPoint = topoOverlayModel.getHighResolutionPoint();

    colors = topoOverlayModel.getDefaultColors();
    topoTileHeaders = topoOverlayModel.getItems();
    applicationServices = topoOverlayModel.getApplicationServices();

    type = topoOverlayModel.getDefaultType();

    landView = (PolyLineOverlayView)landController.getView();
    // Starts the land view with the same visibility as this overlay.
    landView.setVisible(isVisible());
  }

  public void paint(Graphics graphics) {
    if (logger.isDebugEnabled()) {
      logger.debug("In paint with type: " + type);
    }
    Graphics2D g = (Graphics2D) graphics;

    // Only the exact string "Land" selects the land view; any other type draws tiles, and a null
    // type throws NullPointerException here.
    if (type.equals("Land")) {
      landView.paint(g);
    }
    else {
      // Only the far clip edges are passed on; isTileInClip uses zero as the near edge.
      Rectangle clip = g.getClipBounds();
      int maxX = clip.x + clip.width;
      int maxY = clip.y + clip.height;

      Projection projection = getProjection();

      String suffix = "";
      // Chosen once per paint, so every tile in one paint uses the same resolution.
      if (useHighResolutionData(projection)) {
        suffix = HIGH_RESOLUTION_SUFFIX;
      }

      Iterator iter = topoTileHeaders.iterator();
      while (iter.hasNext()) {
        TopoTileHeader topoTileHeader = (TopoTileHeader) iter.next();
        if (isTileInClip(maxX, maxY, topoTileHeader, projection)) {
          if (logger.isDebugEnabled()) {
            logger.debug("drawing tile: maps/" + topoTileHeader.getTileName() + suffix);
          }
          // A new mosaic is built for each visible tile on every paint; nothing is cached here.
          TopoMapMosaic topoMapMosaic = new TopoMapMosaic("maps/" + topoTileHeader.getTileName() +
                                                          suffix,
                                                          applicationServices);
          topoMapMosaic.draw(g, projection, minLevel, colors);
        }
      }
    }
  }

  /**
   * Projects the tile's north-west and south-east corners to screen points. The tile must overlap
   * vertically: its bottom below y 0 and its top at or above maxY. It must also overlap
   * horizontally, allowing for a tile whose west edge projects to the right of its east edge.
   */
  private boolean isTileInClip(int maxX, int maxY, TopoTileHeader topoTileHeader, Projection projection) {
    boolean draw = false;
    Point tileNWPoint = new Point();
    Point tileSEPoint = new Point();
    projection.forward((float) topoTileHeader.getTileMaxNorth(),
                       (float) topoTileHeader.getTileMaxWest(),
                       tileNWPoint);
    projection.forward((float) topoTileHeader.getTileMaxSouth(),
                       (float) topoTileHeader.getTileMaxEast(),
                       tileSEPoint);

    if ((tileSEPoint.y > 0) && (tileNWPoint.y <= maxY)) {
      // The normal case has the left edge before maxX and the right edge past 0. When NW.x > SE.x,
      // the projected tile wraps, so it is drawn whenever its left edge is still before maxX.
      if ( (tileNWPoint.x <= maxX) &&
          ( (tileSEPoint.x > 0) || (tileNWPoint.x > tileSEPoint.x))) {
        draw = true;
      }
      else if (tileNWPoint.x > tileSEPoint.x && tileSEPoint.x > 0) {
        // Wrapped tile whose left edge is past maxX but whose right part shows; for example, maxX
        // 800, NW (900,10), SE (100,200) fails the first test (900 > 800) but passes here (900 >
        // 100 and 100 > 0).
        draw = true;
      }
    }
    else if (logger.isDebugEnabled()) {
      logger.debug("###### Not drawing tile: " + topoTileHeader.getTileName() + " ###########");
      logger.debug("NW: " + tileNWPoint.toString() + " SE: " + tileSEPoint.toString());
      logger.debug("MaxX: " + maxX + " MaxY: " + maxY);
    }
    return draw;
  }

  /**
   * bottom.y is about the pixel height of ten degrees at the current scale, so it grows as the
   * view zooms in. If it exceeds the threshold, the ".HR" resource for the first tile is opened
   * only to test that it exists and is closed at once. A null stream or an IOException gives
   * false.
   */
  private boolean useHighResolutionData(Projection projection) {
    if (logger.isDebugEnabled()) {
      logger.debug("Testing resolution against: " + highResolutionPoint);
    }
    boolean useHighResolution = false;

    Point bottom = new Point();
    LatLonPoint topLeft = projection.getUpperLeft();
    LatLonPoint tenDegreesLower = new LatLonPoint(
        topLeft.getLatitude() - 10, topLeft.getLongitude());
    projection.forward(tenDegreesLower, bottom);

    if (bottom.y > highResolutionPoint) {
      try {
        InputStream highResolutionStream = applicationServices.getResourceStream(
            "maps/" +
            ( (TopoTileHeader) topoTileHeaders.get(0)).getTileName() +
            HIGH_RESOLUTION_SUFFIX);
        if (highResolutionStream != null) {
          try {
            // A failed close is only logged; the data still counts as available.
            highResolutionStream.close();
          }
          catch (IOException closeException) {
            logger.debug("Could not close high resolution topo stream", closeException);
          }
          if (logger.isDebugEnabled()) {
            logger.debug("Using high resolution topo data");
          }
          useHighResolution = true;
        }
        else {
          if (logger.isDebugEnabled()) {
            logger.debug("High resolution topo data is not available");
          }
        }
      }
      catch (IOException e) {
        logger.error("High resolution topo data is not available", e);
        return false;
      }
    }

    return useHighResolution;
  }

  public void projectionChanged(ProjectionEvent pe) {
    super.projectionChanged(pe);
    // landView is still null if this runs from the superclass constructor, hence the check; the
    // same guard is in setVisible.
    if(landView != null){
        landView.projectionChanged(pe);
    }
  }

  public Color[] getColors() {
    return colors;
  }

  /**
   * The array is kept by reference and no repaint is requested; it takes effect on the next tile
   * paint.
   */
  public void setColors(Color[] colors) {
    this.colors = colors;
  }

  public void setType(String type) {
    this.type = type;
    // Requests a redraw so the next paint takes the new branch.
    applyChanges();
  }

  public String getType() {
    return type;
  }

  public void setVisible(boolean show) {
    super.setVisible(show);
    if(landView != null){
        landView.setVisible(show);
    }
    applyChanges();
  }
  
  public int getHighResolutionPoint() {
    return highResolutionPoint;
  }

  public void setHighResolutionPoint(int highResolutionPoint) {
    // No redraw is requested; the new threshold applies from the next paint.
    this.highResolutionPoint = highResolutionPoint;
  }

  /**
   * The single colour belongs to the land view and affects only "Land" drawing; tiles use the
   * colors array.
   */
  public Color getColor() {
    return landView.getColor();
  }

  public void setColor(Color color) {
    landView.setColor(color);
  }
}
