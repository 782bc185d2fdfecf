/*
 * Start and end callbacks around a high-priority download; DownloadManager pauses its own file
 * copying between them.
 */
package com.talvarex.util;

import java.util.EventListener;

public interface HighPriorityDownloadEventListener extends EventListener {

    public void highPriorityDownloadStarting(final HighPriorityDownloadStartingEvent e);
    public void highPriorityDownloadEnding(final HighPriorityDownloadEndingEvent e);

}
