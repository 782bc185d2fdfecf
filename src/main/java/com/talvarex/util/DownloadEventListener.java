package com.talvarex.util;

import java.util.EventListener;

public interface DownloadEventListener extends EventListener {

    /**
     * This method is invoked when a file download is complete.
     */
    public void downloadComplete(DownloadEvent evt);

}
