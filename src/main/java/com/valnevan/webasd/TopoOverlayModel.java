package com.valnevan.webasd;

import com.valnevan.webasd.client.AutomaticPersistentPreferences;
import com.talvarex.util.DownloadEvent;
import com.talvarex.util.DownloadManager;
import com.talvarex.util.DownloadableFileMetaData;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Model for the topographic overlay. Holds the headers of the topographic map tiles and
 * a land model that is drawn over the topographic data.
 */
public class TopoOverlayModel extends BasicOverlayModel implements OverlayDataFromDownloadManager,OverlayConstants
{
  private Logger logger = Logger.getLogger(TopoOverlayModel.class);
  /**
   * A model that holds the land data that overlays the topographic data.
   */
  PolyLineOverlayModel landModel = new PolyLineOverlayModel();
  private final int defaultMinLevel = 1;
  /**
   * The default type is the type of the Topographic display.
   * type can be one of the Strings below:
   * LAND TOPO
   */
  private String defaultType;
  /**
   * The altitude where the topo data is switched to high resolution tiles.
   */
  private int highResolutionPoint;

  /**
   * HIGH_RES_POINT is used to identify the High Resolution Point property in the properties file.
   */
  private static final String HIGH_RES_POINT = ".HighResPoint";
  /**
   * TILES is used to identify the Tiles property in the properties file.
   * This property holds a list of all the map tiles that are to be drawn.
   */
  private static final String TILES = ".Tiles";
  /**
   * TILES_DIR is the directory that the map tiles are located. 
   */
  public static final String TILES_DIR = "maps/";
  public static final String LAND = "Land";
  public static final String TOPO = "Topographic";
  private List higherResolutionDataFiles = new ArrayList(1);
  private List deniedDownload = new ArrayList(0);
  private Color[] defaultColors;
  
  protected ApplicationServices applicationServices;
  
  /**
   * The land model is initialised under this overlay's name with the same properties. The
   * properties must be DalreTiaProperties or the cast fails.
   */
  public void initializeOverlay(Properties props, ApplicationServices applicationServices)
  {
    landModel.setName(getName());
    landModel.initializeOverlay(props,applicationServices);
    this.applicationServices = applicationServices;
    DalreTiaProperties dalretiaProperties = (DalreTiaProperties) props;
    super.initializeOverlay(props,applicationServices);
    // With no HighResPoint property the switchover point is 550, inside the preference slider's
    // 400 to 10000 range.
    highResolutionPoint = dalretiaProperties.getInt(fName + HIGH_RES_POINT, 550);
    defaultType = dalretiaProperties.getProperty(fName + ".DefaultType");
    defaultColors = dalretiaProperties.getColors(fName + ".DefaultColors", null);
    String[] tiles = dalretiaProperties.getCSVElements(fName + TILES, null);
    if (tiles == null)
      throw new IllegalArgumentException("Properties file missing TOPO" + TILES);
    try
    {
      loadTileHeaders(tiles);
    }
    catch (IOException e)
    {
      logger.error(e.getMessage(),e);
      // The IOException is logged and rethrown as IllegalArgumentException. Headers loaded before
      // the failing tile stay in items.
      throw new IllegalArgumentException("Unable to load files for property TOPO" + TILES);
    }
    logger.info("Finished loading headers for " + tiles.length + " map tiles.");
  }

  /**
   * Reads each tile's header from "maps/" plus the tile name, in the order listed. The first
   * failure stops the loop.
   */
  private void loadTileHeaders(String[] tiles) throws IOException
  {
    for (int i = 0; i < tiles.length; i++)
    {
      InputStream in = null;
      DataInputStream dataInputStream = null;
      try
      {
        in = applicationServices.getResourceStream (TILES_DIR + tiles[i]);
        dataInputStream = new DataInputStream(in);
        TopoTileHeader topoTileHeader = new TopoTileHeader(tiles[i], dataInputStream);
        this.items.add(topoTileHeader);
      }
      finally
      {
        // Each stream is closed on its own, and a close failure is only logged, so it can neither
        // hide an exception from the read nor stop the other close.
        if (dataInputStream != null)
        {
          try
          {
            dataInputStream.close();
          }
          catch (IOException e)
          {
            logger.error(e.getMessage(),e);
          }
        }
        if (in != null)
        {
          try
          {
            in.close();
          }
          catch (IOException e)
          {
            logger.error(e.getMessage(),e);
          }
        }
      }
    }
  }

  public int getDefaultMinLevel()
  {
    return defaultMinLevel;
  }

  public Color[] getDefaultColors()
  {
    // Returns a new array each call, so callers can't replace entries in the stored defaults.
    if (defaultColors == null)
      return null;
    Color[] colors = new Color[defaultColors.length];
    for (int i = 0; i < colors.length; i++)
    {
      colors[i] = defaultColors[i];
    }
    return colors;
  }
  
  public ApplicationServices getApplicationServices()
  {
    return applicationServices;
  }

  protected PolyLineOverlayModel getLandModel()
  {
    return landModel;
  }

  public String getDefaultType()
  {
    return defaultType;
  }
  
  public int getHighResolutionPoint()
  {
    return highResolutionPoint;
  }
  
  public void downloadComplete(DownloadEvent event)
  {

    // Only a denied download is handled. A denied file whose name matches a registered high
    // resolution file goes on the skip list and is persisted under its file name.
    if(event.getEventResult() == DownloadEvent.DENIED)
    {
      DownloadableFileMetaData eventDownloadableFileMetaData = event.getDownloadableFileMetaData();
      String fileName = eventDownloadableFileMetaData.getName();
      Iterator i = higherResolutionDataFiles.iterator();
      while(i.hasNext())
      {
        DownloadableFileMetaData downloadableFileMetaData = (DownloadableFileMetaData) i.next();
        if(downloadableFileMetaData.getName().equals(fileName))
        {
          addFileMetadataToSkipList(eventDownloadableFileMetaData);
          AutomaticPersistentPreferences prefs = applicationServices.getAutomaticPersistentPreferences();
          prefs.addPreference(fileName,eventDownloadableFileMetaData);
        }
      }
    }
  
  }

  public void addDownloadMetadata(DownloadableFileMetaData downloadableFileMetaData)
  {
    higherResolutionDataFiles.add(downloadableFileMetaData);
  }
  
  /**
   * No duplicate check, so the same file can be listed twice.
   */
  public void addFileMetadataToSkipList(DownloadableFileMetaData downloadableFileMetaData)
  {
    deniedDownload.add(downloadableFileMetaData);
  }
  
  /**
   * Every entry with this name is marked "downloadNow", queued with the download manager, removed
   * from the persisted preferences and dropped from the list. With no match it only logs.
   */
  public void removeFileMetadataFromSkipListByName(String name)
  {
    logger.info("Removing "+ name);
    Iterator i = deniedDownload.iterator();
    while(i.hasNext())
    {
      DownloadableFileMetaData downloadableFileMetaData = (DownloadableFileMetaData) i.next();
      if (logger.isDebugEnabled())
      {
        logger.debug("Comparing to : "+ downloadableFileMetaData.getName());  
      }
      if(downloadableFileMetaData.getName().equals(name))
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("MATCH");  
        }
        downloadableFileMetaData.setStatus("downloadNow");
        
        DownloadManager downloadManager = applicationServices.getDownloadManager();
        downloadManager.addDownloadFile(downloadableFileMetaData);
        downloadManager.wakeUp();
        // The file is no longer skipped, so drop its persisted skip record.
        AutomaticPersistentPreferences prefs = applicationServices.getAutomaticPersistentPreferences();
        prefs.removePreference(name);
        
        
        // Removing through the iterator is what lets the list shrink during this loop.
        i.remove();
      }
    }

  }
  
  /**
   * Returns new metadata objects, so callers can't change the stored entries' status. They can
   * also iterate while entries are removed here.
   */
  public List getSkipList()
  {
    List copy = new ArrayList(deniedDownload.size());
    Iterator i = deniedDownload.iterator();
    while(i.hasNext())
    {
      DownloadableFileMetaData metaData = (DownloadableFileMetaData) i.next();
      copy.add(new DownloadableFileMetaData(metaData.getName(), metaData.getDescription(), metaData.getSize(), metaData.getStatus()));
    }
    return copy;
  }
  
}
