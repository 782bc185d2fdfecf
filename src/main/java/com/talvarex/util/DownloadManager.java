package com.talvarex.util;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This class checks for a new version of files, and replaces the local
 * version if the remote is newer.  The file check and possible download
 * are initiated at a configurable delay.  The check and possible download
 * happen repetively at a configurable time interval.
 * This class uses HTTP.
 * Additionally, if the local or remote file is packaged as a jar,
 * when the file is expanded after it is downloaded.
 *
 */

public class DownloadManager extends Thread implements HighPriorityDownloadEventListener {

    private static final Logger logger = Logger.getLogger(DownloadManager.class);

    /**Default for how often to check for the latest version of a file
     * on the remote server
     */
    private static final int DEFAULT_REPETE = 3600000; // one hour

    /**Default delay until the files should be initially checked for being
     * the latest version.
     */
    private static final int DEFAULT_DELAY = 30000; // 30 seconds

    /**Constant to assist converting to mega bytes
     */
    private static final int MEGABYTE = 1048576;


    private List fileList = new ArrayList();

    /**
     * The URL context to check files against.
     */
    private URL context;
    private String installLocation;
    private String subdirectory;
    private final int delay, repete;
    private Map listeners;

    private Set highPrioritySet = new HashSet();

    private boolean stopRequested = false;

    private Frame owner;

    private String ownersMessage;

    /**Constructs a new DownloadManager to check a context for a file for an
     * update with the default initial delay and repeat time.
     * @param host the remote <code>URL</code> to check for updates.
     * @param installLoc the local directory to hold the files.
     * @param subdir the local subdirectory to hold the files, can be null.
     */
    public DownloadManager(URL host, String installLoc, String subdir) {
    this(host, installLoc, subdir, DEFAULT_DELAY, DEFAULT_REPETE);
    }

    /** Constructs a new DownloadManager to check a context for a file for an
     * update.
     * @param ctx the remote <code>URL</code> to check for updates.
     * @param installLoc the local directory to hold the files.
     * @param subdir the local subdirectory to hold the files, can be null.
     * @param initialDelay <code>int</code> value for the amount of time to wait (in ms)
     * before starting the first download.
     * @param repeatPeriod <code>int</code> value for the amount of time to wait (in ms)
     * before checking the remote server again for updates.
     */
    public DownloadManager(URL ctx, String installLoc, String subdir, int initialDelay, int repeatPeriod) {
    context = ctx;
    installLocation = installLoc;
    subdirectory = subdir;
    delay = initialDelay;
    repete = repeatPeriod;
    listeners = new HashMap();
    }

    /** Adds the meta data for the file to download.
     * @param dfd the meta data of the file to track.
     */
    public synchronized void addDownloadFile(DownloadableFileMetaData dfd) {
    fileList.add(dfd);
    }

    private synchronized void removeDownloadFile(DownloadableFileMetaData dfd) {
    fileList.remove(dfd);
    }

    /**
     * Invoked by the source to indicate that it is starting a high priority download.
     */

    public void highPriorityDownloadStarting(HighPriorityDownloadStartingEvent evt) {
    addHighPriorityDownload(evt.getSource());
    }

    /**
     * Invoked by the source to indicate that its high priority download has ended.
     */
    public void highPriorityDownloadEnding(HighPriorityDownloadEndingEvent evt) {
    removeHighPriorityDownload(evt.getSource());
    }

    private synchronized boolean isStopRequested() {
        return stopRequested;
    }

    public synchronized void requestStop() {
        stopRequested = true;
        interrupt();
    }

    /**
     * Wakes up this thread and checks for new files to download.
     */
    public void wakeUp() {
    // interrupts the thread, resulting in it checking
    // for new files to download
    interrupt();
    }

    /**@return <code>boolean</code> indicating if a high-priority download is
    occuring.
    */
    private synchronized boolean isAHighPriorityDownloadOccuring() {
    return (highPrioritySet.size() > 0);
    }

    /**Adds the <code>source</code> indicating that this object is doing
    a high-priority download.
    */
    private synchronized void addHighPriorityDownload(Object source) {
    highPrioritySet.add(source);
    }

    private synchronized void removeHighPriorityDownload(Object source) {
    highPrioritySet.remove(source);
    }

    /**
     * Sets up regular repeating file downloads.
     */
    public void run() {
    try {
        sleep(delay);
    } catch (InterruptedException e) {
        logger.error(e.getMessage(), e);
    }
    Iterator iter;
    while (!isStopRequested()) {
        // a copy: overlays add files from other threads while this one downloads
        synchronized (this) {
        iter = new ArrayList(fileList).iterator();
        }
        while (iter.hasNext() && !isStopRequested()) {
        DownloadableFileMetaData dfd = (DownloadableFileMetaData)iter.next();
        boolean denied = downloadFile(dfd);
        if (denied) removeDownloadFile(dfd);
        }
        try {
        sleep(repete);
        } catch (InterruptedException ie) {
        // interrupted, meaning that a new file has been added
        // to the list of files to track.
        if (!isStopRequested())
            logger.info("DownloadManager sleep interupted to check for new files.");
        }
    }
    logger.info("DownloadManger stopping");
    }

    /**
     * Returns the local file for the provided
     * file name.  The subdirectory is appended if one was set in the
     * constructor.
     * @param fileName String name of file
     * @return File in the local install location.
     */
    public File getFile(String fileName) {
    return new File(createLocalFileName(fileName));
    }

    /**
     * Determines if the file needs to be downloaded.  If so,
     * downloads the given file.
     * @param dfd the meta data of the file
     * @return true if the user denied the download and the file should no
     * longer be tracked.
     */

    protected boolean downloadFile(DownloadableFileMetaData dfd) {
    boolean fileDownloadFinishedWithDeny = false;
    String fileName = dfd.getName();

    String contextFileName = new StringBuffer().append(context).append(fileName).toString();

        URLConnection contextFileURLConn = connect(contextFileName);

    long contextFileLastModified = -1L;

    // get local file name
    String localFileName = createLocalFileName(fileName);
    File localFile = new File(localFileName);
    logger.info(new StringBuffer("Checking file for download: local: ")
        .append(localFileName)
        .append(", remote: ")
        .append(contextFileName).toString());

    long localFileLastModified = -1L;
    boolean newerVersionOnWeb = false;
    if (localFile.exists()) {
        localFileLastModified = localFile.lastModified();
        long localFileSize = localFile.length();
        logger.info(new StringBuffer("Local file ")
        .append(localFileName)
        .append(": ")
        .append(localFileLastModified)
        .append(", ")
        .append(localFileSize)
        .toString());

        // compare remote with local file
        contextFileLastModified = contextFileURLConn.getLastModified();
        // use size if time fails
        long contextFileLastSize = contextFileURLConn.getContentLength();
        logger.info(new StringBuffer("Remote file ")
        .append(contextFileName)
        .append(": ")
        .append(contextFileLastModified)
        .append(", ")
        .append(contextFileLastSize)
        .toString());

            if (contextFileLastModified == 0L) {
            contextFileLastSize = contextFileURLConn.getContentLength();
            if (contextFileLastSize != localFileSize && contextFileLastSize != -1L) {
                newerVersionOnWeb = true;
        }
        } else {
                if (localFileLastModified < contextFileLastModified) {
                    newerVersionOnWeb = true;
                }
        }
    } else {
        logger.info(new StringBuffer("Local file does not exist: ").append(localFileName).toString());
        newerVersionOnWeb = true;
    }

    if (newerVersionOnWeb) {
        dfd.setSize(contextFileURLConn.getContentLength());
        if (!okToDownLoad(dfd)) {
        fileDownloadFinishedWithDeny = true;
        } else {
            StringBuffer msg = new StringBuffer("Downloading out of date file: ");
        msg.append(fileName)
            .append(", local: ")
            .append(localFileLastModified)
            .append(", remote: ")
            .append(contextFileLastModified);
        logger.info(msg);
        // Build up the temp filename
        String localTempFileName = new StringBuffer(localFileName).append(".tmp").toString();
        // Create the directory required to hold the downloaded file
        String tempFileDirectoryName = localTempFileName.substring(0, localTempFileName.lastIndexOf('/'));
        File localFileDir = new File(tempFileDirectoryName);
        localFileDir.mkdirs();
        File localTempFile = new File(localTempFileName);
        FileOutputStream localTempFileOut = null;
        InputStream contextFileIn = null;
        try {
            // Open a connection to the downloaded temp file.
            localTempFileOut = new FileOutputStream(localTempFile);
            // Open connection to url
            contextFileIn = contextFileURLConn.getInputStream();
            copyStream(contextFileIn, localTempFileOut, false);
            localTempFileOut.close();
            contextFileIn.close();

            // expand local file if it is a jar file
            if (shouldExpandFile(fileName)) {
            try {
                if (!expandFile(localTempFileName)) {
                    logger.warn(
                    new StringBuffer("Deleting compressed file not expanded: ")
                    .append(localTempFileName)
                        .toString()
                    );
                deleteFile(localTempFileName);
                }
            } catch (IOException e) {
                logger.error(
                new StringBuffer("Error expanding file: ")
                .append(localTempFileName)
                .toString(),
                  e);
                deleteFile(localTempFileName);
              }
            }
            // rename the temp file to the target file
            if (localTempFile.exists() && localFile.exists()) {
            localFile.delete();
            }
            if (localTempFile.renameTo(localFile)) {
            fireDownloadEvent(new DownloadEvent(this, dfd, DownloadEvent.DONE));
            }
        } catch (FileNotFoundException e) {
            logger.error(
            new StringBuffer("Error opening file: ").append(localTempFileName).toString(),
            e
            );
            closeStreams(contextFileIn, localTempFileOut);
            deleteFile(localTempFileName);
        } catch (IOException e) {
            logger.error(
            new StringBuffer("Error reading URL: ").append(contextFileName).toString(),
            e);
            closeStreams(contextFileIn, localTempFileOut);
            deleteFile(localTempFileName);
        } // try-catch
        }
    }

    // HTTPURLConnection requires special cleanup to reset the
    // static connection used internally.
    if (contextFileURLConn instanceof HttpURLConnection) {
        ((HttpURLConnection)contextFileURLConn).disconnect();
    }
    return fileDownloadFinishedWithDeny;
    }

    /**Checks the size of the file to download and if a Frame is available,
     * asks the user's approval if necessary.
     */
    private boolean okToDownLoad(DownloadableFileMetaData dfd) {
    boolean ok = false;
    if (dfd.getSize() < MEGABYTE) {
        // if the file is too small, don't ask the user to download
        ok = true;
    } else {
        if (owner == null) {
        ok = true;
        } else {
        // check the status of this
        String status = dfd.getStatus();
        if (status != null && status.equals(DownloadableFileMetaData.DOWNLOAD_NOW)) {
            ok = true;
        } else {
            // confirm with user if file is above a certain size
            // and a Frame is available
            // otherwise, source will never have resources downloaded to it.
            String message = getMessageForUser(dfd);
            int userSays = JOptionPane.showConfirmDialog(owner, message, "Download", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (userSays == JOptionPane.YES_OPTION) {
            ok = true;
            dfd.setStatus("downloadable");
            } else {
            dfd.setStatus("denied");
            logger.info(new StringBuffer("Removing ")
                .append(dfd.getName())
                .append(" from list of files to track.")
                .toString());
            // indicate to listeners that user denied it.
            fireDownloadEvent(new DownloadEvent(this, dfd, DownloadEvent.DENIED));
            }
        }
        }
    }
    return ok;
    }

    /**Returns the file size as a formatted <code>String</code> message in
     * megabytes.*/
    public static String sizeAsString(int sizeInBytes) {
    // brief numeric format
    double mySize = ((double)sizeInBytes) / ((double)MEGABYTE);
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setMaximumFractionDigits(2);
    return new StringBuffer(numberFormat.format(mySize)).append(" MB").toString();
    }

    /**Builds the user friendly message for the download confirmation dialog.
     */
    private String getMessageForUser(DownloadableFileMetaData dfd) {
    StringBuffer message = new StringBuffer(dfd.getName());
    message.append(", ")
           .append(dfd.getDescription())
           .append(", size: ")
           .append(sizeAsString(dfd.getSize()));

    if (ownersMessage == null) message.insert(0, "Download?\n");
    else {
        if(!ownersMessage.endsWith("\n"))
        message.insert(0, "\n");
        message.insert(0, ownersMessage);
    }
    return message.toString();
    }

    private void deleteFile(String localFileName) {
    File localFile = new File(localFileName);
    localFile.delete();
    }

    private void closeStreams(InputStream in, OutputStream out) {
    try {
        if (out != null) out.close();
    } catch (IOException e) {
        logger.debug(e.getMessage(), e);
    }
    try {
        if (in != null) in.close();
    } catch (IOException e) {
        logger.debug(e.getMessage(), e);
    }
    }

    /**
     * Creates the local file name for the file.  Note that the
     * target name will be whatever is prepended to the
     * passed in file name.
     */
    private String createLocalFileName(String contextFileName) {
    StringBuffer completeFileName = new StringBuffer(installLocation);
    if (subdirectory != null) completeFileName.append("/").append(subdirectory);
    completeFileName.append("/").append(contextFileName);
    return completeFileName.toString();
    }

    /**
     * Expands the downloaded jar file into the local install location.
     */
    private boolean expandFile(String localFileName) throws IOException {
    boolean normallyCompleted = true;

    if (isStopRequested()) {
        return false;
    }

    JarInputStream jin = new JarInputStream(new FileInputStream(localFileName));
    try {

    ZipEntry jarEntry;
    while ((jarEntry = jin.getNextEntry()) != null) {
        if (logger.isDebugEnabled()) {
        logger.debug("Extracting jar entry: " + jarEntry);
        }
        File entryFile = resolveEntryFile(jarEntry.getName());
        if (entryFile == null) {
        logger.warn("Jar entry outside of install location: " + jarEntry);
        normallyCompleted = false;
        break;
        }
        if (jarEntry.isDirectory()) {
        // create directory
        File dir = entryFile;
        if (!dir.exists()) dir.mkdir();
        continue;
        }

        OutputStream localFileOut = new FileOutputStream(entryFile);

        try {
        copyStream(jin, localFileOut, true);
        } catch (IOException e) {
        normallyCompleted = false;
        logger.error(e.getMessage(), e);

        break;
        } finally {
        if (localFileOut != null) {
            localFileOut.flush();
            localFileOut.close();
        }
        }
    } // end-while
    } finally {
    if (jin != null) jin.close();
    }
    return normallyCompleted;
    }

    /**
     * Returns the local file for a jar entry, or null if the entry would
     * resolve outside of the local install location.
     */
    private File resolveEntryFile(String entryName) throws IOException {
    File baseDir = new File(createLocalFileName("")).getCanonicalFile();
    File target = new File(createLocalFileName(entryName)).getCanonicalFile();
    String basePath = baseDir.getPath();
    if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
    if (!target.equals(baseDir) && !target.getPath().startsWith(basePath)) {
        return null;
    }
    return target;
    }

    /**
     * Returns a boolean to determine if a retrieved file should be
     * expanded.
     */
    private boolean shouldExpandFile(String contextFileName) {
    return contextFileName.endsWith(".jar");
    }

    private void copyStream(InputStream in, OutputStream out, boolean expanding) throws IOException {
    byte[] buffer = new byte[8192];
    int bytesRead = in.read(buffer, 0, buffer.length);
    while (bytesRead != -1 && (expanding || !isStopRequested())) {
        out.write(buffer, 0, bytesRead);
        while (!expanding && isAHighPriorityDownloadOccuring()) {
        try {
            sleep(100L); //ms = 1/10th second
        } catch (InterruptedException ie) {
            logger.info("copyStream interrupted");
            synchronized(this) {
            //if the list is still populated and this DownloadManager has
            //been asked to stop, we should clear the list
            if (stopRequested) highPrioritySet.clear();
            }
        }
        }
        bytesRead = in.read(buffer, 0, buffer.length);
    }
    if (bytesRead != -1) throw new IOException("Copy stopped before end of stream");
    out.flush();
    }

    /** Opens a connection to the given URL.
     * @param file the URL (<code>String</code>) of the file to check.
     * @return <code>URLConnection</code> the <code>URLConnection</code> that is already
     * set up to handle the specified file, or null if it could not be opened.
     */
    public URLConnection connect(String file) {
    URLConnection conn = null;
    try {
        URL url = new URL(file);
                    conn = url.openConnection();
    } catch (MalformedURLException e) {
        logger.error(new StringBuffer("Bad URL:  ").append(file).toString(), e);
    } catch (IOException e) {
        logger.error(new StringBuffer("Error retrieving: ").append(file).toString(), e);
    }
    return conn;
    }


    /**
     * Notifies listeners that a file has been downloaded or denied.
     */
    private void fireDownloadEvent(DownloadEvent evt) {
    Iterator iter = listeners.values().iterator();
    DownloadEventListener det;
    while (iter.hasNext()) {
        det = (DownloadEventListener)iter.next();
        det.downloadComplete(evt);
    }
    }

    /**
     * Registers a listener to be notified of events.
     */
    public void addDownloadEventListener(DownloadEventListener l) {
    listeners.put(l, l);
    }

    public void removeDownloadEventListener(DownloadEventListener l) {
    listeners.remove(l);
    }

    /**Informs the <code>DownloadManager</code> of the <code>Frame</code> that will
     * be used to request user permission for downloading files and the message to
     * use when asking permission.  Can optionally pass in null
     * to use a default message.
     * @param owner Frame for use with JOptionPane.
     * @param ownersMessage the message to give with asking for permission
     * to download files.
     */
    public void setOwner(Frame owner, String ownersMessage) {
    this.owner = owner;
    this.ownersMessage = ownersMessage;
    }


}
