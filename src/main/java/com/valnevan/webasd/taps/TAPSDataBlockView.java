/*
 * Holds the base label toggles plus font size, default location and color for aircraft data
 * blocks, under the name "Data Blocks". Preference keys join baseName, that name and a field name
 * with dots, so baseName "taps" gives "taps.Data Blocks.FontSize". Color is not among the stored
 * preferences.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.DalreTiaProperties;

import java.awt.Color;

/**
 * The configurable for a aircraft label item.
 *
 */
public class TAPSDataBlockView extends TAPSBaseDataBlockView {
		private static final String FONT_SIZE = "FontSize";
		private static final String FONT_LOCATION = "FontLocation";

		/**
		 * Added twice over to the current font size when drawing, so 2 adds four points and 0
		 * leaves the font unchanged.
		 */
		private int fontSize;
		/**
		 * 0 uses the fixed default offset, 1 places the block above the label point, 2 below;
		 * other values keep the previous offset.
		 */
		private int defaultLocation;
		private Color color = Color.black;

		public TAPSDataBlockView() {
				super("Data Blocks");
		}

		public int getDefaultLocation() {
				return defaultLocation;
		}

		public void setDefaultLocation(int defaultLocation) {
				this.defaultLocation = defaultLocation;
		}

		public int getFontSize() {
				return fontSize;
		}

		public void setFontSize(int fontSize) {
				this.fontSize = fontSize;
		}

		public Color getColor() {
				return color;
		}

		public void setColor(Color color) {
				this.color = color;
		}

		public void loadPreferences(DalreTiaProperties props, String baseName) {
				super.loadPreferences(props, baseName);

				// A missing key gives 0 for both: unchanged font size and the default offset.
				fontSize = props.getInt(baseName + "." + getName() + "." + FONT_SIZE, 0);
				defaultLocation = props.getInt(baseName + "." + getName() + "." + FONT_LOCATION, 0);
		}

		public void storePreferences(DalreTiaProperties props, String baseName) {
				super.storePreferences(props, baseName);

				props.setInt(baseName + "." + getName() + "." + FONT_SIZE, fontSize);
				props.setInt(baseName + "." + getName() + "." + FONT_LOCATION, defaultLocation);
		}
}
