package com.valnevan.feedserver;

import com.valnevan.webasd.taps.TAPSMessage;

import java.util.EventListener;

/** Listens for TAPS messages. Heartbeats are not passed here. */
public interface TAPSMessageListener extends EventListener {
    void messageReceived(TAPSMessage message);
}
