package com.valnevan.webasd;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.omGraphics.OMCircle;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.proj.GreatCircle;
import com.bbn.openmap.proj.Length;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * RangeRing draws concentric circles around a given fix.
 */
public class RangeRing {
  private static final Logger logger = Logger.getLogger(RangeRing.class);

  /** Number of prototype points. */
  public static final int NUM_PROTOTYPE_POINTS = 20;

  /**
   * The number of degrees of arc between the points of a range ring
   * polygon.
   */
  protected static final double ANGLE_INCREMENT = 360.0d / NUM_PROTOTYPE_POINTS;

  /** The root preference to be stored. */
  private static final String RANGE_RING = ".RangeRing";
  /** The start range preference. */
  private static final String START_RANGE_PREF = RANGE_RING + ".StartRange";
  /** The distance between rings preference. */
  private static final String SPACING_PREF = RANGE_RING + ".Spacing";
  /**
   * The number of range rings to draw.
   */
  private static final String COUNT_PREF = RANGE_RING + ".Count";
  /** The ring label visibility preference. */
  private static final String LABELS_VISIBLE_PREF = RANGE_RING
      + ".LabelsVisible";

  /** Temporary point storage. */
  public static Point2D.Float[] fgTempPoints;

  public static int[] fgX = new int[NUM_PROTOTYPE_POINTS];
  public static int[] fgY = new int[NUM_PROTOTYPE_POINTS];

  /** The starting range of the range rings (in miles). */
  protected int fStartRange = 20;

  /**
   * The distance between the range rings (in miles).
   */
  protected int fSpacing = 20;

  /**
   * The number of range rings to draw.
   */
  protected int fCount = 5;

  /**
   * Flag indicating whether or not to draw labels for the range rings.
   */
  protected boolean fLabelsVisible;

  /** The configuration user-interface for this overlay. */
  protected transient Configurable fConfigurable;
  
  /**
   * One circle is shared by every ring this instance draws. Each pass overwrites its center and
   * radius, then generates and renders it, so the circle holds only the last ring's shape.
   */
  private OMCircle circle = new OMCircle();

  public RangeRing() {
    // Lat/lon render type makes the radius a ground distance that the projection turns into
    // pixels, so rings keep their mileage at any zoom.
    circle.setRenderType(OMGraphic.RENDERTYPE_LATLON);
  }
  
  public void setColor(Color color) {
    circle.setLinePaint(color);
  }
  /**
   * Draw range rings centered around the given fix.
   * 
   * @param g the graphics to draw on
   * @param projection the projeciton to use for drawing
   * @param center the lat/lon location for the ring center
   */
  public void drawRangeRings(Graphics2D g, Projection projection,
      LatLonPoint center) {
    drawRangeRings(g, projection, center, fStartRange, fSpacing, fCount,
        fLabelsVisible);
  }

  /**
   * Draw range rings centered around the given fix.
   * 
   * @param g the graphics to draw on
   * @param projection the projeciton to use for drawing
   * @param center the lat/lon location for the ring center
   * @param startRange the starting range for the ring set
   * @param spacing the distance between rings in the set
   * @param count number of rings to draw
   * @param labels whether or not to draw ring labels
   */
  public void drawRangeRings(Graphics2D g, Projection projection,
      LatLonPoint center, int startRange, int spacing, int count,
      boolean labels) {


    // Start one spacing below the first range so the first pass of the loop lands exactly on
    // startRange. For example, start 20 and spacing 20 give rings at 20, 40, 60, 80 and 100 miles
    // for a count of 5.
    float distance = startRange - spacing;
    LatLonPoint result = null;
    Point point = null;
    int offset = 0;

    if (labels) {
      result = new LatLonPoint();
      point = new Point();
      // The ascent is added to the y coordinate so the text hangs below the ring's south point
      // instead of sitting across the line.
      offset = g.getFontMetrics().getAscent();
    }

    // A count of zero or less draws nothing.
    for (int i = 0; i < count; i++) {

      // Build the range ring.
      distance = distance + spacing;

      circle.setLatLon(center.getLatitude(), center.getLongitude());
      circle.setRadius(distance, Length.MILE);
      // The circle must be regenerated after its center and radius change and before rendering, or
      // it draws the shape from the previous projection or ring.
      circle.generate(projection);
      circle.render(g);

      if (labels) {

        // Calculate the location for the label at the south point of
        // the ring.
        result = GreatCircle.spherical_between(center.radlat_,
            center.radlon_, Length.MILE.toRadians(distance),
            -(float) Math.PI);

        if (logger.isDebugEnabled()) {
        logger.debug("Location of range ring label: " + distance
            + ", " + result);
        }

        // Draw the label.
        projection.forward(result.getLatitude(), result.getLongitude(),
            point);
        // The distance is a sum of ints, so truncating it loses nothing. A ring at 60 miles is
        // labelled "60".
        String ringLabel = Integer.toString((int) distance);
        g.drawString(ringLabel, point.x, point.y + offset);
      }
    }
  }

  /**
   * Load preferences specific to range rings.
   * 
   * @param props the DalreTiaProperties object to load from
   * @param prefix the prefix used in attribute names
   */
  public void loadPreferences(DalreTiaProperties props, String prefix) {
    // A key that is absent keeps the current value, which starts as 20, 20, 5 and false.
    fStartRange = props.getInt(prefix + START_RANGE_PREF, fStartRange);
    fSpacing = props.getInt(prefix + SPACING_PREF, fSpacing);
    fCount = props.getInt(prefix + COUNT_PREF, fCount);
    fLabelsVisible = props.getBoolean(prefix + LABELS_VISIBLE_PREF,
        fLabelsVisible);
  }

  /**
   * Store preferences specific to range rings.
   * 
   * @param props the DalreTiaProperties object to store to
   * @param prefix the prefix used in attribute names
   */
  public void storePreferences(DalreTiaProperties props, String prefix) {
    // The keys must match the ones read in loadPreferences, or stored values are not found on the
    // next load.
    props.setInt(prefix + START_RANGE_PREF, fStartRange);
    props.setInt(prefix + SPACING_PREF, fSpacing);
    props.setInt(prefix + COUNT_PREF, fCount);
    props.setBoolean(prefix + LABELS_VISIBLE_PREF, fLabelsVisible);
  }

  /**
   * @return the configuration user-interface for the range rings
   */
  public Configurable getConfigurable() {
    // The component is built once per ring and reused after that.
    if (fConfigurable == null)
      fConfigurable = new RangeRingConfigurableComponent();
    return fConfigurable;
  }

  /**
   * Configurable interface to this overlay.
   */
  class RangeRingConfigurableComponent implements Configurable {
    /** Container for configuration Swing components. */
    protected JPanel fControlPanel;
    /** Label for range ring visibility. */
    protected JLabel fVisibleLabel;
    /** Button for range ring visibility. */
    protected JCheckBox fVisibleButton;
    /** Slider to set the start range. */
    protected JSlider fStartSlider;
    /** Slider to set the spacing. */
    protected JSlider fSpacingSlider;
    /** Slider to set the count. */
    protected JSlider fCountSlider;

    public List getConfigurationPanels() {
      List panels = new ArrayList();
      panels.add(getConfigurationPanel());
      return panels;
    }

    /**
     * Each call builds new sliders and replaces the fields, so configurationAccepted reads the
     * controls from the most recent call. It must not run before this method.
     */
    public Component getConfigurationPanel() {
      // Build the panel that will be returned to the container.
      fControlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      fControlPanel.setName("Range Rings");

      // Build a panel with the Swing GridBag Layout Manager.
      JPanel gridPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.anchor = GridBagConstraints.WEST;

      GridBagConstraints justleft = new GridBagConstraints();
      justleft.anchor = GridBagConstraints.WEST;

      gridPanel.setLocation(123, 123);

      // Add a label for the dialog.
      gridPanel.add(new JLabel("Range Ring Settings", SwingConstants.LEFT),
          c);

      // Change label component
      // Also keeps track of the slider and label in the same panel.
      ChangeLabel valueLabel = null;
      // Non-changing name label
      JLabel nameLabel = null;
      // Add components of individual slider
      JPanel panel = null;

      // Start Range Slider
      nameLabel = new JLabel("Start Range  ", SwingConstants.LEFT);
      valueLabel = new ChangeLabel(fStartRange + " miles");
      panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(nameLabel);
      panel.add(valueLabel);
      // Add the slider.
      fStartSlider = new JSlider(0, 1, 100, fStartRange);
      fStartSlider.setName("StartSlider");
      fStartSlider.addChangeListener(valueLabel);
      // Add these components to the overall array
      gridPanel.add(panel, justleft);
      gridPanel.add(fStartSlider, c);

      // Spacing Slider
      nameLabel = new JLabel("Spacing  ", SwingConstants.LEFT);
      valueLabel = new ChangeLabel(fSpacing + " miles");
      panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(nameLabel);
      panel.add(valueLabel);
      // Add the slider.
      fSpacingSlider = new JSlider(0, 1, 100, fSpacing);
      fSpacingSlider.setName("SpacingSlider");
      fSpacingSlider.addChangeListener(valueLabel);
      // Add these components to the overall array
      gridPanel.add(panel, justleft);
      gridPanel.add(fSpacingSlider, c);

      // Ring Count Slider
      nameLabel = new JLabel("Count  ", SwingConstants.LEFT);
      valueLabel = new ChangeLabel("" + fCount);
      panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(nameLabel);
      panel.add(valueLabel);
      // Add the slider.
      fCountSlider = new JSlider(0, 1, 20, fCount);
      fCountSlider.setName("CountSlider");
      fCountSlider.addChangeListener(valueLabel);
      // Add these components to the overall array
      gridPanel.add(panel, justleft);
      gridPanel.add(fCountSlider, c);

      // Visible Label.
      fVisibleLabel = new JLabel("Range Ring Labels", SwingConstants.LEFT);
      fVisibleButton = new JCheckBox("", fLabelsVisible);
      panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(fVisibleLabel, justleft);
      // Add these components to the overall array
      gridPanel.add(panel, justleft);
      gridPanel.add(fVisibleButton, c);

      // Add the panel to the parent panel.
      fControlPanel.add(gridPanel, justleft);

      return fControlPanel;
    }

    /**
     * The new values take effect on the next drawRangeRings call. The sliders keep them within
     * their bounds, so no further check is made.
     */
    public void configurationAccepted() {
      fStartRange = fStartSlider.getValue();
      fSpacing = fSpacingSlider.getValue();
      fCount = fCountSlider.getValue();
      fLabelsVisible = fVisibleButton.isSelected();
    }

    /**
     * Fields only change on accept, so cancelling has nothing to undo.
     */
    public void configurationCancelled() {
    }
  }
}
