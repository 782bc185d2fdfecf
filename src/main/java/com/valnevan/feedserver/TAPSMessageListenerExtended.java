package com.valnevan.feedserver;

import com.valnevan.webasd.taps.TAPSMessage;

/** A TAPSMessageListener that is also told of removed messages and of heartbeats. */
public interface TAPSMessageListenerExtended extends TAPSMessageListener {
    void messageRemoved(TAPSMessage message);
    void heartbeatReceived();
}
