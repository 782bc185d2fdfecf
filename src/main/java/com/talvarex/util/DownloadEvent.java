/*
 * Pairs a tracked file's metadata with an outcome code, DONE or DENIED, so download listeners
 * learn which file finished or was refused.
 */
package com.talvarex.util;

import java.util.EventObject;

public class DownloadEvent extends EventObject {

    private DownloadableFileMetaData downloadableFileMetaData;

    /**The state of this download event.
     */
    public static final int DONE = 0;
    /**
     * Outcome codes for eventResult: DONE marks a completed download, DENIED one the user refused.
     */
    public static final int DENIED = 1;
    private final int eventResult;

    /**
     * Constructor for DownloadEvent.
     * @param source
     */
    public DownloadEvent(Object source, DownloadableFileMetaData data, int eventResult) {
    super(source);
    downloadableFileMetaData = data;
    // Any code other than these two is rejected here, so toString can treat every value that is
    // not DONE as Denied.
    if (eventResult != DONE && eventResult != DENIED) {
        throw new IllegalArgumentException("Invalid value for eventResult: " + eventResult);
    }
    this.eventResult = eventResult;
    }

    /**
     * Returns the meta data of the downloaded file.
     * @return DownloadableFileMetaData
     */
    public DownloadableFileMetaData getDownloadableFileMetaData() {
    return downloadableFileMetaData;
    }

    public int getEventResult() {
    return eventResult;
    }

    public String toString() {
    StringBuffer b = new StringBuffer("DownloadEvent: ");
    b.append(downloadableFileMetaData.toString()).append(", ").append(eventResult == DONE ? "Done" : "Denied");
    return b.toString();
    }


}
