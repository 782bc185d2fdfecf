/*
 * Signals, through its source object, that a high-priority download is starting.
 */
package com.talvarex.util;

import java.util.EventObject;

public class HighPriorityDownloadStartingEvent extends EventObject {

    public HighPriorityDownloadStartingEvent(Object source) {
        super(source);
    }

}
