package dalretia.util;

import com.oreilly.servlet.HttpMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Load and cache jar files, optionally in a web connected environment
 */
public final class JarReader {

	private static final Logger logger = Logger.getLogger(JarReader.class);

	/**
	 * The index of the currently used resources, speeding up the loading if no updates are needed
	 */
	private static final String INDEX_FILE = "resources.index";

	/**
	 * The location of the installation files under the program's root directory
	 */
	public static final String INSTALL_DIRECTORY = "InstalledFiles";

	/**
	 * The contents, either as cache or a memory image
	 */
	private Hashtable fContents;

	/**
	 * The initialized flag
	 */
	private boolean fInitialized = false;

	/**
	 * The context URL for finding the archive files
	 */
	private URL fContext;

	/**
	 * Flag that is used to determine if we are allowed to cache or not
	 */
	private boolean fUseCaching = false;

	/**
	 * The local properties file
	 */
	private static Properties fVersions;
	/**
	 * The remote properties file
	 */
	private Properties fRemoteVersions;
	
	/**
	 * The installation directory
	 */
	private String fInstallDir;
	
/**
 * The Jar reader used to load and cache jar files, optionally in a web connected environment
 *
 * @param	context	The context URL for finding the archive files
 * @param	installDir	The base installation directory
 */
public JarReader(URL context, String installDir) throws IOException {
	fContext = context;

	fContents = new  Hashtable();
	fUseCaching = installDir != null;
	fInstallDir = installDir;
	init();
}
/**
 * Initialize cache directory/file
 */
private void initCache() {
	// Get remote index file
	
	try {
		fRemoteVersions = new Properties();
		
		URL url = new URL(fContext, INDEX_FILE);
		HttpMessage message = new HttpMessage(url);
		InputStream stream = message.sendGetMessage();
		
		try {
			fRemoteVersions.load( stream );		
		} finally {
			stream.close();		
		}
	} catch (Exception e) {
		logger.error(e.getMessage(), e);	
	}

	if (fUseCaching) {
		// Read the versions properties from the file
		fVersions = new Properties();
		File cacheFile = getCacheFile(INDEX_FILE);
		
		try {	
			File dir = getCacheFile(null);
			if (dir.isDirectory()) {
				DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(cacheFile)));		
				try {
					fVersions.load( stream );
				} finally {
					stream.close();
				}
			} else
				dir.mkdir();
		} catch (FileNotFoundException f) {
			logger.warn("No local index file: " + cacheFile);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);	
		}
	} else
		fVersions = new Properties();
}
/**
 * Invalidate the cache
 */
public void invalidateCache() {
	try {
		// Delete the index file and clear the memory contents
		File cacheFile = getCacheFile(INDEX_FILE);
		cacheFile.delete();
		
		minimize();						
	} catch (Exception e) {
	}   
}
/**
 * Get the byte array of the given resource
 *
 * @param	resource	The resource to retrieve
 * @return	byte[]	The byte array representing the resource or null if not found
 * @throws	IOException if there are any read errors
 */
public byte[] getResourceBytes( String resource ) throws IOException {
	init();

	if (fUseCaching) {
		// Check for current jar file
		for (int i = 0; i < 2; i++) {
			try {	
				File localFile = null;
				
				if ( i == 0 ) {
					localFile = new File(fInstallDir + "/" + resource);				
				}
				
				if ( localFile == null || !localFile.isFile() ) {
					localFile = getCacheFile(resource);
				}
								
				byte[] bytes = new byte[(int)localFile.length()];
				
				DataInputStream stream = new DataInputStream(new FileInputStream(localFile));
				try {
					stream.readFully(bytes);
				} finally {
					stream.close();
				}
				
				return bytes;
			} catch (FileNotFoundException e) {
				logger.warn("Could not locate file" + e.getMessage());
				return null;
			} catch (Exception e) {
				invalidateCache();
				init();
			}
		}
	}
	return (byte[]) fContents.get(resource);
}
/**
 * Get the file stream of the given resource
 *
 * @param	resource	The resource to retrieve
 * @return	InputStream	The InputStream representing the resource or null if not found
 * @throws	IOException if there are any read errors
 */
public InputStream getResourceStream( String resource ) throws IOException {
	init();

	byte[] bytes = getResourceBytes(resource);
	if (bytes == null)
		return null;
	else
		return new ByteArrayInputStream(bytes);
}
/**
 * Clear the memory contents
 */
public void minimize() {
	// Re-initialize
	fInitialized = false;
	fContents.clear();
}
/**
 * Method that initializes the reader and checks to see if the current
 * jar file is being used as cache or not. Note that this method needs
 * to be called before any data members are accessed but that it will run
 * only once
 *
 * @throws	IOException if there are any read errors
 */
private void init() throws IOException {
	// Initialized?
	if(fInitialized)
		return;

	// Initialize the cache
	try {
		initCache();
	} catch (SecurityException e) {
		// Caching is not allowed
		fUseCaching = false;
	}

	// Needed for caching?
	try {
		updateResources();
	} catch( IOException e ) {
		// Caching is probably turned off
		fUseCaching = false;

		updateResources();
	}

	// Save the properties
	if (fUseCaching) {
		FileOutputStream stream = new FileOutputStream(getCacheFile(INDEX_FILE));		
		try {
			fRemoteVersions.store(stream, null);
		} finally {
			stream.close();
		}
	}
}
/**
 * Return the server stream from the context
 *
 * @param	resource	The server resource to retrieve
 *
 * @return	InputStream	The server stream from the given resource
 */
private InputStream getServerStream( String resource ) throws IOException,MalformedURLException {
	URL url = new URL(fContext, resource);
	logger.info("Loading from " + url);
	HttpMessage message = new HttpMessage(url);
	return message.sendGetMessage();
}
/**
 * Get the file within the install directory and file
 *
 * @param	name	The file name, or null for the directory itself
 * @return	File	The file representing this name
 */
private File getCacheFile( String name ) {
	StringBuffer buffer = new StringBuffer(fInstallDir);
	
	buffer.append( "/" );
	buffer.append( INSTALL_DIRECTORY );
	
	if ( name != null ) {
		buffer.append( "/" );
		buffer.append( name );
	}
	
	return new File( buffer.toString() );
}
/**
 * Check whether a file lies below the given directory
 *
 * @param	dir	The directory
 * @param	file	The file to check
 * @return	boolean	true if the file is located below the directory
 */
private static boolean isWithinDirectory( File dir, File file ) throws IOException {
	String base = dir.getCanonicalPath();
	if ( !base.endsWith( File.separator ) )
		base = base + File.separator;
	return file.getCanonicalPath().startsWith( base );
}
/**
 * Update the jar file using the context path
 */
private void updateResources() throws IOException {

	Enumeration resources = fRemoteVersions.keys();

	byte[] buffer = new byte[8192];
	ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();

	while ( resources.hasMoreElements() )
	{
		String resource = (String)resources.nextElement();

		String remoteVersion = (String) fRemoteVersions.get( resource );
		String localVersion = (String) fVersions.get( resource );

		logger.info( "Resource: " + resource + ", " + remoteVersion + ", " + localVersion );
	
		if ( fUseCaching && localVersion != null && remoteVersion.equals( localVersion ) )
			continue;
				
		OutputStream outStream = null;

		if (fUseCaching)
			invalidateCache();		
		
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(getServerStream(resource)));
		try {
		
		ZipEntry ze;
		  while ((ze = zis.getNextEntry()) != null) {
			if (ze.isDirectory()) { 
				zis.closeEntry(); 
				continue; 
			}

			if (fUseCaching) {
				// Write to the cache file
				try {
					File cacheFile = getCacheFile(ze.getName());

					if (!isWithinDirectory(getCacheFile(null), cacheFile)) {
						logger.warn("Skipping entry outside of " + INSTALL_DIRECTORY + ": " + ze.getName());
						zis.closeEntry();
						continue;
					}
	
					// Check that the directory exists
					File parentDir = cacheFile.getParentFile();
					if ( parentDir != null ) {
						parentDir.mkdirs();
					}
	
					outStream = new BufferedOutputStream(new FileOutputStream(cacheFile));
				} catch (IOException e) {
					logger.error("Caching failed, loading from server.");
	
					// Caching probably failed
					fUseCaching = false;
					outStream = bufferStream;
				}
			} else
				outStream = bufferStream;			
	
			// Read and cache the file
			
			while ( zis.available() > 0 ) {
				int bytesRead = 0;
								
				if ( ( ( bytesRead = zis.read( buffer ) ) > 0 ) ) {
					outStream.write( buffer, 0, bytesRead );
				}
			}
			
			if (fUseCaching) {
				outStream.close();
				outStream = null;
			} else {
				fContents.put(ze.getName(), bufferStream.toByteArray());
				bufferStream.reset();
			}
			zis.closeEntry();
	     }
		} finally {
			zis.close();
		}
    }
	// Update flag
	fInitialized = true;		
}
}
