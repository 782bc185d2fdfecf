package com.valnevan.webasd;

import com.valnevan.webasd.parser.OceanicAirwayParser;
import com.talvarex.util.DownloadEvent;
import com.talvarex.util.DownloadableFileMetaData;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Model for oceanic airways data.
 * 
 * 
 */
public class OceanicAirwayModel extends ChoosableOverlayModelAdapter
	implements OverlayDataFromDownloadManager, OverlayConstants {
	
	public static Logger logger = Logger.getLogger(OceanicAirwayModel.class);
	private String fileName;

	private String oceanicAirwayJarFileName;

	/* (non-Javadoc)
     * @see com.valnevan.webasd.ChoosableOverlayModelAdapter#initializeOverlay(java.util.Properties, com.valnevan.webasd.ApplicationServices)
     */
    public void initializeOverlay(Properties properties,
        ApplicationServices applicationServices) {
    	super.initializeOverlay(properties, applicationServices);
	    	
    	// For example, install location /app and resource name A give /app/InstalledFiles/A.
    	fileName =  applicationServices.getInstallLocation() + "/"
				+ "InstalledFiles" + "/" + fResourceName;
    	
    	loadOceanicAirwaysData();
    }

    
    
    private boolean loadOceanicAirwaysData() {
        OceanicAirwayParser airwayParser = new OceanicAirwayParser();

    	logger.info("Loading oceanic airway data from: " + fileName);
		// Any failure is logged and gives false. Items keep their old contents, since clear runs
		// only after both parse steps succeed.
		try {
    	List list = airwayParser.readDataIntoList(fileName);
    	Map airways = airwayParser.createAirwaysMap(list);
    	items.clear();
    	// Only the airway keys become items; the map values are not kept.
    	items.addAll(airways.keySet());
    	return true;
        } catch (Exception e) {
            logger.warn("Error loading overlay model: " + getName(), e);
            return false;
        }
	}

    /**
     * Process any updates to the oceanic airway data file
     * @param event the event from the download manager
     */
    public void downloadComplete( DownloadEvent event ){
        DownloadableFileMetaData downloadableFileMetaData = event.getDownloadableFileMetaData();
        // Only the file named through addDownloadMetadata triggers a reload. Until then the stored
        // name is null and nothing matches.
        if (downloadableFileMetaData.getName().equals(oceanicAirwayJarFileName)) {
            if(logger.isDebugEnabled()){
                logger.debug("loading new OceanicAirwaysData");
            }
            // Listeners are notified only when the reload succeeded.
            if (loadOceanicAirwaysData( )) {
                fireModelEvent(new ModelEvent(this));
            }
        } 
    }

    /**
     * This method is not supported, because this overlay has no large files to download.
     */
    public void addFileMetadataToSkipList(
            DownloadableFileMetaData downloadableFileMetaData) {
        throw new UnsupportedOperationException("Overlay has no large files to download, so this operation is unnecessary");
    }

    /**
     * This method is not supported, because this overlay has no large files to download.
     */
    public void removeFileMetadataFromSkipListByName(String name) {
        throw new UnsupportedOperationException("Overlay has no large files to download, so this operation is unnecessary");
    }

    /**
     * Remembers the name of the downloaded file holding the airway data.
     */
    public void addDownloadMetadata(DownloadableFileMetaData metaData) {
        oceanicAirwayJarFileName = metaData.getName();
    }

	
}
