package com.valnevan.webasd;

import com.bbn.openmap.proj.ProjMath;
import com.talvarex.util.DownloadEvent;
import com.talvarex.util.DownloadableFileMetaData;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.Icon;

import org.apache.log4j.Logger;

import dalretia.util.Coordinates;

public class GenericOverlayModel extends ChoosableOverlayModelAdapter implements OverlayConstants, OverlayDataFromDownloadManager {

public static Logger logger = Logger.getLogger(GenericOverlayModel.class);

	/**
	 * ASCII record separator. Any line containing it ends a setup, info or item block.
	 */
	public static final char RECORD_SEPARATOR = 30;
	// Known tokens and types
	public static final String SETUP_TOKEN = "Setup";
	public static final String ICON_TYPE = "IconType";
	public static final String COLOR_TYPE = "ColorType";
	public static final String OFFSET_TYPE = "OffsetType";
	public static final String INFO_TYPE = "InfoType";
	public static final String DRAW_LABELS = "DrawLabels";
	public static final String DELIMITERS = " \t";
	public static final String[] DRAW_TYPES = { "Polyline", "Point" };
	public static final int POLYLINE_TYPE = 0;
	public static final int POINT_TYPE = 1;
	public static final int DefaultNumPoints = 8192;
	public static final float BogusValue = 99f;
	public static final float CrossoverDifference = 750.0f;

	protected boolean fFill;
	protected String fResourceName;

	// Referenced items are stored here, under their reference names.
	protected Hashtable fIcons;
	// Color names referenced by the items are stored here.
	protected TreeSet fColors;
	protected Hashtable fInfoItems;
	protected TreeSet fOffsets;

	private Color[] fDefaultColors;

	private static final String LABEL = "Label";
	
	private String jarFileName;
	private ApplicationServices services;
	private boolean useDegrees = false;

	public GenericOverlayModel() {
	}

	public GenericOverlayModel(boolean useDegrees) {
		this.useDegrees = useDegrees;
	}

	// The Setup Lines are loaded and then the Data.
	public GenericOverlayModel(DataInputStream boundaryLines) throws Exception {
		this();
		fIcons = new Hashtable();
		fColors = new TreeSet();
		fInfoItems = new Hashtable();
		fOffsets = new TreeSet();
		loadSetup(boundaryLines);
		if (logger.isDebugEnabled()){
			logger.debug("Icons: " + fIcons);
			logger.debug("Colors: " + fColors);
			logger.debug("InfoItems: " + fInfoItems);
			logger.debug("Offsets: " + fOffsets);
		}
		
		loadData(boundaryLines);
	}

	public void initializeOverlay(Properties props, ApplicationServices services) {
		super.initializeOverlay(props, services);
		this.services = services;
		super.initializeOverlay(props, services);

		DalreTiaProperties pro = (DalreTiaProperties) props;

		String fillStr = props.getProperty(fName + ".Fill");

		if (fillStr != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(fName + " fill: " + fillStr);
			}
			// Boolean.valueOf is true only for "true", ignoring case.
			fFill = Boolean.valueOf(fillStr).booleanValue();
		}

		fResourceName = props.getProperty(fName + ".FileName");
		fDefaultColors = pro.getColors(fName + ".DefaultColors", null);

		// services must already be set, because loading fetches the resource through it.
		loadModelData();

		if (logger.isDebugEnabled()) {
			logger.debug("Loaded overlay: " + fName + ", " + items.size());
		}
	}

	/**
	 * Returns a simple Iterator<String> of the colors the model uses, by name.
	 */
	public Iterator getColorReferences() {
		if (fColors != null) {
			return fColors.iterator();
		}

		return null;
	}

	/** Returns a copy of the default Colors, or null if none are configured. */
	public Color[] getDefaultColors() {
		Color colors[] = null;
		if (fDefaultColors != null) {
			// The array is copied so callers cannot change the model's own array. The Color
			// objects themselves are shared.
			colors = new Color[fDefaultColors.length];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = fDefaultColors[i];
			}
		}
		return colors;
	}

	// Setup contains definitions for Icons and Info items.
	// The setup lines are read until a record separator or the end of
	// the stream is encountered.
	// An exception is thrown if the Setup header token is not found.
	public void loadSetup(DataInputStream boundaryLines) throws Exception {
		String str = boundaryLines.readLine();

		// The first line must be the Setup token, case ignored.
		if (!str.equalsIgnoreCase(SETUP_TOKEN))
			throw new Exception("Missing Setup Header");

		// The line holding the separator is consumed and ends the setup.
		while ((str = boundaryLines.readLine()) != null && str.indexOf(RECORD_SEPARATOR) <= -1) {
			StringTokenizer st = new StringTokenizer(str.trim(), DELIMITERS);
			// Each setup line must start with a type token, or nextToken throws.
			String type = st.nextToken();
			if (type.equalsIgnoreCase(ICON_TYPE))
				loadIconType(st, boundaryLines);
			else if (type.equalsIgnoreCase(INFO_TYPE))
				loadInfoType(st, boundaryLines);
			else
				logger.info("Unknown setup type: " + type);
		}
	}

	// Skips the header line, then reads items until a record
	// separator line is seen.
	public void loadData(DataInputStream dataStream) throws IOException {
		// The line after the setup separator is skipped as a header.
		dataStream.readLine();
		GenericOverlayItem item;
		while ((item = readOverlayItem(dataStream)) != null) {
			items.add(item);
			if (logger.isDebugEnabled()) {
				logger.debug("Read item: " + item.getNumPoints());
			}
		}
		// Checked only when there is no single color. Default colors pair by position with the
		// sorted color names.
		if ((fDefaultColor == null) && (fDefaultColors != null) && (fDefaultColors.length != fColors.size())) {
			logger.warn("Size of default colors != number of colors in data: " + fDefaultColors.length + ", " + fColors.size());
		}
	}

	// Reads one outline or feature record from the data stream after the
	// header has been read and loaded. Returns null when the first line
	// read holds a record separator. Otherwise returns the item read.
	protected GenericOverlayItem readOverlayItem(DataInputStream in) throws IOException {
	float lat, lon;
	String label;

		String str = in.readLine();

		// Every block must end in a separator line. At end of stream readLine returns null.
		if (str == null || str.indexOf(RECORD_SEPARATOR) > -1) {
			return null;
		}

		GenericOverlayItem item = new GenericOverlayItem();
		label = null;

		StringTokenizer st = new StringTokenizer(str, DELIMITERS);
		String typeName = st.nextToken();
		// The code is the index into DRAW_TYPES, so "Polyline" gives 0 and "Point" gives 1,
		// matching POLYLINE_TYPE and POINT_TYPE. Unknown names throw.
		item.type = getTypeCode(typeName);

		// Sets the Icon, Color, Info items.
		if (logger.isDebugEnabled()) {
			logger.debug("GenericOverlay Type: " + typeName);
		}
		loadDrawConfig(st, item);

		// The draw config is followed by a series of lines in the format
		// lat lon [label], separated by spaces, tabs or commas.
		// The record ends at a line holding a record separator.
		while ((str = in.readLine()) != null && str.indexOf(RECORD_SEPARATOR) == -1) {
			// Commas separate values only on coordinate lines.
			st = new StringTokenizer(str, DELIMITERS + ",");
			// Unless useDegrees is set, values are stored in radians, so 45 becomes about 0.785.
			lat = (float) (useDegrees ? Coordinates.parseCoordinate(st.nextToken()) : ProjMath.degToRad(Coordinates.parseCoordinate(st.nextToken())));
			lon = (float) (useDegrees ? Coordinates.parseCoordinate(st.nextToken()) : ProjMath.degToRad(Coordinates.parseCoordinate(st.nextToken())));

			// Reset so that a point without a label gets null rather than the previous label.
			label = null;
			if (st.hasMoreTokens()) {
				label = st.nextToken();
			}
			item.addPoint(lat, lon, label);
		}

		return item;
	}

	protected byte getTypeCode(String s) {
		for (byte i = 0; i < DRAW_TYPES.length; i++) {
			if (s.equalsIgnoreCase(DRAW_TYPES[i])) {
				return i;
			}
		}

		throw new IllegalArgumentException("Illegal draw type: " + s);
	}

	// IconType iconName IconClass 0_or_more_parameter_types_and_values.
	protected void loadIconType(StringTokenizer st, DataInputStream in) throws Exception {
	Object[] classParams;
	Object[] param;
	Class c, classParamTypes[];

		String refName = st.nextToken();
		Class iconClass = Class.forName(st.nextToken());

		// Tokens after the class come in type/value pairs. Five tokens give two parameters, and an
		// odd trailing token is ignored.
		classParams = new Object[st.countTokens() / 2];
		classParamTypes = new Class[classParams.length];

		if (logger.isDebugEnabled()) {
			logger.debug("Icon class: " + iconClass + ", params: " + classParams.length);
		}

		for (int i = 0; i < classParams.length; i++) {
			// Get the wrapper class by its name.
			c = Class.forName(st.nextToken());
			// Get the constructor parameter type from the wrapper.
			classParamTypes[i] = (Class) c.getField("TYPE").get(null/* any instance */);
			// Now use the wrapper class's String constructor to
			// convert the value in the next token.
			param = new Object[1];
			param[0] = st.nextToken();
			// For example, the Integer String constructor parses "12".
			classParams[i] = c.getConstructor(new Class[] { String.class }).newInstance(param);

			if (logger.isDebugEnabled()) {
				logger.debug("Param type: " + classParamTypes[i] + ", value: " + classParams[i]);
			}
		}

		Icon icon = (Icon) iconClass.getConstructor(classParamTypes).newInstance(classParams);
		fIcons.put(refName, icon);
	}

	// InfoType refName
	// InfoString \n
	// InfoString \n
	// record_separator
	protected void loadInfoType(StringTokenizer st, DataInputStream in) throws IOException {
		String infoRef = st.nextToken();
		StringBuffer buf = new StringBuffer();
		String str;
		// Lines are trimmed and each ends with '\n'. The separator line is consumed but not added.
		while ((str = in.readLine()) != null && str.indexOf(RECORD_SEPARATOR) == -1) {
			buf.append(str.trim());
			buf.append('\n');
		}

		if (logger.isDebugEnabled())
			logger.debug("InfoType " + buf.toString());
		fInfoItems.put(infoRef, buf.toString());
	}

	// Options are ColorType, IconType, InfoType, DrawLabels and Label.
	// Do not add the color to the view's overall colors, because that Map
	// is populated by getting the color names from the Model.
	protected void loadDrawConfig(StringTokenizer st, GenericOverlayItem item) throws IOException {
		// Tokens must come in type/value pairs, or nextToken throws. Label takes the rest of the
		// line, so it must come last.
		while (st.hasMoreElements()) {
			String type = st.nextToken();
			String value = st.nextToken();
			if (type.equalsIgnoreCase(COLOR_TYPE)) {
				// A sorted set stores each color name once. The view pairs these names by position
				// with the default colors.
				item.colorName = (String) storeReference(COLOR_TYPE, value, fColors);
			} else if (type.equalsIgnoreCase(ICON_TYPE)) {
				// Icons must be defined in the setup before they are referenced. Otherwise the
				// item has no icon.
				item.icon = (Icon) fIcons.get(value);
				if (item.icon == null) {
					logger.warn("Reference to undefined icon type: " + value);
				}
			} else if (type.equalsIgnoreCase(INFO_TYPE)) {
				item.info = (String) fInfoItems.get(value);
				if (item.info == null) {
					logger.warn("Reference to undefined info type: " + value);
				}
			} else if (type.equalsIgnoreCase(DRAW_LABELS)) {
				item.drawLabels = Boolean.valueOf(value).booleanValue();
			} else if (type.equalsIgnoreCase(LABEL)) {
				item.itemLabel = value;
				while (st.hasMoreElements()) {
					item.itemLabel += (" " + st.nextToken());
				}
			} else {
				logger.warn("Ignoring invalid config param: " + type + ", " + value);
			}
		}
	}

	public int getNumItems() {
		return items.size();
	}

	protected Object storeReference(String type, Object name, TreeSet set) {
		set.add(name);
		return name;
	}

	public void downloadComplete(DownloadEvent event) {
		DownloadableFileMetaData downloadableFileMetaData = event.getDownloadableFileMetaData();
		// The model reloads only when the completed download has the name recorded by
		// addDownloadMetadata.
		if (downloadableFileMetaData.getName().equals(jarFileName)) {
			logger.info("loading new generic overlay model: "+getName());
			try {
				loadModelData();
			} catch (Exception e) {
				logger.error("Error loading overlay model", e);
			}
			
			// Listeners are notified even if the reload failed.
			fireModelEvent(new ModelEvent(this));
		}
		
	}

	private void loadModelData() {
		// New collections on each load, so a reload keeps no earlier references.
		fIcons = new Hashtable();
		fColors = new TreeSet();
		fInfoItems = new Hashtable();
		fOffsets = new TreeSet();
		
		// Items are cleared first, so a failed load leaves the model empty or partly filled.
		items.clear();

		InputStream resource = null;
		LineNumberInputStream repairStream = null;
		try {
			resource = services.getResourceStream(fResourceName);
			repairStream = new LineNumberInputStream(resource);
			DataInputStream pIn = new DataInputStream(repairStream);

			loadSetup(pIn);
			loadData(pIn);
		} catch (Exception e) {
			// The line number counts the lines read before the failure.
			logger.error("Illegal GenericOverlayModel format: " + fName + ", Line number: " + (repairStream).getLineNumber(), e);
		} finally {
			if (resource != null) {
				try {
					resource.close();
				} catch (IOException e) {
					logger.warn("Error closing overlay resource: " + fName, e);
				}
			}
		}
	}

	public void addFileMetadataToSkipList(DownloadableFileMetaData downloadableFileMetaData) {
		throw new UnsupportedOperationException("Overlay has no large files to download, so this operation is unnecessary");
		
	}

	public void removeFileMetadataFromSkipListByName(String fileName) {
		throw new UnsupportedOperationException("Overlay has no large files to download, so this operation is unnecessary");
		
	}

	public void addDownloadMetadata(DownloadableFileMetaData downloadableFileMetaData) {
		jarFileName = downloadableFileMetaData.getName();		
	}

}
