/*
 * Keeps a key-to-object map that the constructor loads from a serialized file named auto.props in
 * a given directory, and that save writes back to the same file. If the file is absent or can't be
 * read as a Map, the constructor starts with an empty Hashtable and logs any error. addPreference,
 * removePreference and checkPreference act only on the in-memory map, so changes are lost unless
 * save is called afterwards.
 */
package com.valnevan.webasd.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public class AutomaticPersistentPreferences {

	private Logger logger = Logger.getLogger(AutomaticPersistentPreferences.class);
	
	private final String FILENAME = "auto.props";
	/**
	 * Holds whatever Map was deserialized, or a new Hashtable. Its values must be serializable, or
	 * writeObject in save fails and the failure is only logged.
	 */
	private Map preferences;
	private final String directory;
	
	public AutomaticPersistentPreferences(String directory)
	{
		this.directory = directory;
		File file = new File(directory + "/" + FILENAME);
		if (file.exists())
		{
			ObjectInputStream in = null;
			FileInputStream fileInStream = null;
			try
			{
				fileInStream = new FileInputStream(file);
				in = new ObjectInputStream(fileInStream);
				// A file holding a non-Map object throws ClassCastException, which lands in the
				// catch below along with corrupt data, so the old contents are dropped and the map
				// starts empty.
				preferences = (Map)in.readObject();
			}
			catch(Exception e)
			{
				logger.error(e.getMessage(), e);
				preferences = new Hashtable();
			}
			finally
			{
				try
				{
					if (in != null)
					{
						in.close();
					}
					// Closing in also closes fileInStream. The separate close matters when the
					// ObjectInputStream constructor failed on a bad header, leaving in null but
					// the file open.
					if (fileInStream != null)
					{
						fileInStream.close();
					}
				}
				catch (IOException e)
				{
					logger.error(e.getMessage(), e);
				}
			}
		}
		else
		{
			preferences = new Hashtable();
		}
	}
	
	public void addPreference(String key, Object value)
	{
		// When the map is a Hashtable, a null key or value throws NullPointerException.
		preferences.put(key, value);
	}
	
	public void removePreference(String key)
	{
		preferences.remove(key);
	}
	
	public void save()
	{
        // A missing directory (or none, without local storage) is never created, and save then
        // writes nothing. Write failures are logged, not thrown.
        if (directory != null && new File(directory).isDirectory())
        {
		    File file = new File(directory + "/" + FILENAME);
		    if (logger.isDebugEnabled())
			    logger.debug("in save..., fixing to save to: " + file.getAbsolutePath());
		    FileOutputStream fileOutStream = null;
		    ObjectOutputStream out = null;
		    
		    try
		    {
			
    		    fileOutStream = new FileOutputStream(file);
    		    out = new ObjectOutputStream(fileOutStream);
    		    // The whole map replaces the earlier file contents. Nothing is merged with what is
    		    // already on disk.
    		    out.writeObject(this.preferences);
    		    out.flush();
		    }
		    catch(Exception e)
		    {
			    logger.error(e.getMessage(), e);
		    }
		    finally
		    {
			    try
			    {
			        if (out != null)
			            out.close();
			        if (fileOutStream != null)
			            fileOutStream.close();
			    }
			    catch (Exception ex)
			    {
				    logger.error(ex.getMessage(), ex);
			    }
		    }
		    if (logger.isDebugEnabled())
			    logger.debug("Done saving...");
        }
        
	}
	
	public Object checkPreference(String key)
	{
		// Returns null for a key that was never added or was removed.
		return preferences.get(key);
	}
}
