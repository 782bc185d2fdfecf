/*
 * Holds the TAPS overlay's data sources. On initialization it takes the TAPS database from
 * application services, sets up the shared image manager, and loads per-aircraft-type scaling
 * parameters from a downloaded file into a static map. The file name arrives through
 * addDownloadMetadata or addDownloadDataFileNameAndDescription. downloadComplete reloads the map
 * and fires a model event when that named file finishes, and getScalingParameter reads the map
 * shared by every instance.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.BasicOverlayModel;
import com.valnevan.webasd.ModelEvent;
import com.valnevan.webasd.OverlayDataFromDownloadManager;
import com.talvarex.util.DownloadEvent;
import com.talvarex.util.DownloadManager;
import com.talvarex.util.DownloadableFileMetaData;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TAPSOverlayModel extends BasicOverlayModel implements OverlayDataFromDownloadManager {
   private static final Logger logger = Logger.getLogger(TAPSOverlayModel.class);
   protected static TAPSImageManager fImageManager;
   protected TAPSDatabase fDatabase;
   private String tapsScalingParametersFileName;
   /**
    * Static and replaced wholesale on each load; getScalingParameter returns null for an aircraft
    * type the file does not list.
    */
   private static Map scalingParameters; // map of <String aircraftType, TAPSScalingParameter parameters>
   ApplicationServices appServices;

   /**
    * Initializes the overlay.
    * Initializes the image manager and loads scaling parameters.
    * 
    * @param props The WebASD properties object.
    * @param appServices The application services object for the overlay.
    */
   public void initializeOverlay(Properties props, ApplicationServices appServices) {
      this.appServices = appServices;

      super.initializeOverlay(props, appServices);
      fDatabase = appServices.getTAPSDatabase();
      TAPSImageManager.initialize(appServices, props, fName);
      fImageManager = TAPSImageManager.getInstance();
      // Uses whatever file name the metadata calls have set before this point.
      loadScalingParameters();
   }

   public static TAPSScalingParameter getScalingParameter(String aircraftType) {
      return (TAPSScalingParameter) scalingParameters.get(aircraftType);
   }

   /**
    * Loads the scaling parameters from the downloaded file.
    */
   private void loadScalingParameters() {
      // A fresh map is built on each load, so types missing from the new file disappear. If
      // reading fails partway, the map keeps the lines read before the failure.
      scalingParameters = new HashMap();
      DownloadManager downloads = appServices.getDownloadManager();
      String scalingParamsFileName = tapsScalingParametersFileName;

      try {
         if (logger.isDebugEnabled()) logger.debug("Loading TAPS scaling parameters from: " + scalingParamsFileName);
         File file = downloads.getFile(scalingParamsFileName);
         try (BufferedReader stream = new BufferedReader(new FileReader(file))) {
            String line = stream.readLine();
            while (line != null) {
               // Each line becomes one parameter; a later line with the same aircraft type
               // replaces the earlier entry.
               TAPSScalingParameter parameters = new TAPSScalingParameter(line);
               scalingParameters.put(parameters.getAircraftType(), parameters);
               line = stream.readLine();
            }
         }
         logger.info("Loaded TAPS scaling parameters: " + scalingParamsFileName + ", " + scalingParameters.size());
      } catch (EOFException eof) {
         logger.warn("TAPS scaling parameters file not downloaded yet: " + scalingParamsFileName);
      } catch (IOException ex) {
         logger.error("Error loading TAPS scaling parameters file: " + scalingParamsFileName, ex);
      }
   }

   public TAPSDatabase getTAPSDatabase() {
      return fDatabase;
   }

   public TAPSImageManager getImageManager() {
      return fImageManager;
   }

   /**
    * The callback for when downloads complete.
    * If the TAPS scaling parameters file has been downloaded, it is reloaded and a model event is fired.
    * 
    * @param event The download event that prompted this callback.
    */
   public void downloadComplete(DownloadEvent event) {
      if (logger.isDebugEnabled()) logger.debug("Received DownloadEvent: " + event);
      DownloadableFileMetaData downloadableFileMetaData = event.getDownloadableFileMetaData();

      // Completions for any other file are ignored.
      if (downloadableFileMetaData.getName().equals(tapsScalingParametersFileName)) {
         loadScalingParameters();
         fireModelEvent(new ModelEvent(this));
      }
   }

   /**
    * Only the file name is kept; the description is not used.
    */
   public void addDownloadDataFileNameAndDescription(String fileName, String description) {
      tapsScalingParametersFileName = fileName;
   }

   public void addDownloadMetadata(DownloadableFileMetaData downloadableFileMetaData) {
      tapsScalingParametersFileName = downloadableFileMetaData.getName();
   }

   /**
    * Both skip-list operations throw UnsupportedOperationException, so callers must not use a skip
    * list with this overlay.
    */
   public void addFileMetadataToSkipList(DownloadableFileMetaData dfmd) {
      throw new UnsupportedOperationException("Overlay has no large files to download, so this operation is unnecessary");
   }

   public void removeFileMetadataFromSkipListByName(String fileName) {
      throw new UnsupportedOperationException("Overlay has no large files to download, so this operation is unnecessary");
   }
}
