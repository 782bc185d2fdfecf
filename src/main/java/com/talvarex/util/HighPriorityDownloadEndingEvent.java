/*
 * Signals, through its source object, that a high-priority download has ended.
 */
package com.talvarex.util;

import java.util.EventObject;

public class HighPriorityDownloadEndingEvent extends EventObject {

    public HighPriorityDownloadEndingEvent(Object source) {
    super(source);
    }

}
