package com.valnevan.webasd.layer;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.BasicOverlayView;
import com.valnevan.webasd.FlightFilterSetView;
import com.valnevan.webasd.OverlayControllable;
import com.bbn.openmap.Layer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The layer creator. This creates a set of layers for a map.
 */
public class LayerCreator {
	
	/**
	 * Static log variable
	 */
	public static Logger logger = Logger.getLogger(LayerCreator.class);
	
	/**
	 * Constructor
	 */
	public LayerCreator() {
	}
	
	/**
	 * Create an array of layers for the map based on the registered overlays,
	 * with the flight layer first.
	 * 
	 * @param services ApplicationServices to get the overlays from.
	 */
	public Layer[] createLayers(ApplicationServices services) {
		OverlayControllable controlable = services.getOverlayControllable();
		
		// Every overlay must be a BasicOverlayView, or the cast below throws.
		List overlays = controlable.getOverlayViewList();
		String layerPrefix = "layer";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Adding layers: " + overlays.size());
		}
		
		List layers = new ArrayList();
		
		for (int i = 0; i < overlays.size(); i++) {
			BasicOverlayView view = (BasicOverlayView) overlays.get(i);
			String className = view.getClass().getName();

			// Each overlay view is itself a Layer and is returned directly, not wrapped.
			Layer layer = view;
			layer.setName(view.getName());
			layer.setEnabled(true);
			
			// Each overlay gets a distinct prefix from its index: layer0, layer1, and so on.
			String propPrefix = layerPrefix + i;
			if (logger.isDebugEnabled()) {
				logger.debug("Adding Layer " + view.getName() + ", " + className);
			}
			
			Properties props = new Properties();
			layer.setPropertyPrefix(propPrefix);
			props.put(propPrefix + ".prettyName", view.getName());
			props.put(propPrefix + ".class", className);
			layer.setProperties(propPrefix, props);
			
			// Inserting at index 0 reverses the overlay order, so the last overlay ends up nearest
			// the front.
			layers.add(0, layer);
		}
		
		Properties props = new Properties();
		Layer flightLayer = FlightFilterSetView.getInstance();
		props.put("flights.prettyName", "Flights");
		props.put("flights.class", "com.valnevan.webasd.FlightFilterSetView");
		flightLayer.setPropertyPrefix("flight");
		flightLayer.setProperties("flights", props);
		// The flight layer is inserted at index 0 after all overlays, so it always comes first in
		// the returned array.
		layers.add(0, flightLayer);
		
		return (Layer[]) layers.toArray(new Layer[0]);
	}	
}
