/*
 * Adds text labels to the polyline overlay. After the base setup it reads the property named by
 * fName plus .MapLabels, splits it into items, and parses each item as one CSV line into a
 * PointItem. These are kept in fLabelMap for LabeledPolyLineOverlayView to draw.
 */
package com.valnevan.webasd;

import com.talvarex.lang.CSVParser;
import com.talvarex.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LabeledPolyLineOverlayModel extends PolyLineOverlayModel {

  public static Logger logger = Logger.getLogger(LabeledPolyLineOverlayModel.class);

  public String COMMA = ",";

  protected List fLabelMap = new ArrayList();



  public LabeledPolyLineOverlayModel() {
    this(false);
  }

  public LabeledPolyLineOverlayModel(boolean useDegrees) {
    super(useDegrees);
  }

  public void initializeOverlay(Properties props,
  								ApplicationServices services){
    super.initializeOverlay(props, services);
    // When the property is absent no labels are loaded, and fLabelMap stays empty.
    String mapLabelsProperty = props.getProperty(fName + ".MapLabels");
    if (mapLabelsProperty != null) {
      parseProperties(mapLabelsProperty);
    }

  }

  private void parseProperties(String mapLabelsProperty){
    String[] items = StringUtils.parseCommaDelimitedString(mapLabelsProperty);
    for (int i = 0; i < items.length; i++) {
      String item = items[i];
      parseItem(item);
    }
  }

  private void parseItem(String item){
    CSVParser parser = new CSVParser(item);
    String[] items = parser.parseNextLine();
    PointItem overlayItem = createOverlayItem(items);
    fLabelMap.add(overlayItem);
  }

  /**
   * Field 0 is the label and fields 2 and 3 are the latitude and longitude; field 1 is only
   * logged. Fewer than four fields throw ArrayIndexOutOfBoundsException even with debug off,
   * because the message is built first, and a non-numeric coordinate throws NumberFormatException
   * out of initializeOverlay.
   */
  private PointItem createOverlayItem(String[] items){
    PointItem item = new PointItem();
    String centerName = items[0];
    logger.debug(items[0] + " : " + items[1] + " : " + items[2] + " : " + items[3]);
    float latitiude = Float.parseFloat(items[2]);
    float longitude = Float.parseFloat(items[3]);
    item.label = centerName;
    item.setLatitude(latitiude);
    item.setLongitude(longitude);
    return item;
  }

  public List getLabelMap(){
    return fLabelMap;
  }


}
