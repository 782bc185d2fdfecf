package com.valnevan.webasd.taps;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.valnevan.webasd.ClientFlight;
import com.valnevan.webasd.ClientFlightPlan;
import com.valnevan.webasd.DalreTiaProperties;
import com.valnevan.webasd.PositionUpdate;
import com.valnevan.webasd.taps.event.AdvisoryEvent;
import com.valnevan.webasd.taps.event.AdvisoryListener;
import com.valnevan.webasd.taps.event.TAPSFlightFilterEvent;

/**
 * The advisory rules with the default preferences: a report raises an advisory for a TAPS group
 * flight when it is at least as severe as the Level II threshold (0.09 g), within 100 nm and within
 * 5 nm of the flight's remaining route; a Level I pop-up needs 0.3 g and notifications left on.
 */
public class AdvisoryManagerTest {

    AdvisoryManager manager;
    List levelOne = new ArrayList();
    List advisories = new ArrayList();

    @Before
    public void setUp() {
        AdvisoryModel model = new AdvisoryModel();
        model.loadPreferences(new DalreTiaProperties());
        manager = new AdvisoryManager(model);
        manager.addAdvisoryListener(new AdvisoryListener() {
            public void levelOneAdvisoryAdded(AdvisoryEvent event) {
                levelOne.add(event.getAdvisory());
            }

            public void advisoryListChanged(List list) {
                advisories = new ArrayList(list);
            }
        });
        // westbound at FL350 from Colorado to Los Angeles
        ClientFlight flight = new ClientFlight(101, "AAL100", "B763", 0, 0, 0, "JFK", "LAX", false);
        long now = System.currentTimeMillis();
        flight.UpdatePosition(new PositionUpdate(37.5706f, -106.5969f, (short) 350, (byte) 0, now - 30000, "", ""));
        flight.UpdatePosition(new PositionUpdate(37.5512f, -106.6755f, (short) 350, (byte) 0, now, "", ""));
        flight.setFlightPlan(new ClientFlightPlan("AAL100", new float[] {40.64f, -73.78f, 37.63f, -106.36f, 33.94f, -118.41f},
            (short) 0));
        manager.flightAdded(new TAPSFlightFilterEvent(flight));
    }

    TAPSMessageView report(float acceleration, float latitude, float longitude) {
        TAPSMessageImpl message = new TAPSMessageImpl();
        message.setAcceleration(acceleration);
        message.setAltitude(35000);
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        message.setMessageTime(System.currentTimeMillis());
        return new TAPSMessageView(message, null, null);
    }

    @Test
    public void levelOneNeedsThreeTenthsOfAGAndNotificationsOn() {
        manager.tapsMesssageViewAdded(report(0.30f, 37.3947f, -107.3028f));
        assertEquals(1, levelOne.size());
        manager.tapsMesssageViewAdded(report(0.29f, 37.3748f, -107.3810f));
        TAPSMessageView muted = report(0.42f, 37.3551f, -107.4593f);
        muted.setGenerateAdvisories(false);
        manager.tapsMesssageViewAdded(muted);
        assertEquals(1, levelOne.size());
        assertEquals(3, advisories.size());
    }

    @Test
    public void reportsBelowTheThresholdOffTheRouteOrOutOfRangeRaiseNone() {
        manager.tapsMesssageViewAdded(report(0.08f, 37.3947f, -107.3028f));
        // 0.2 degrees (12 nm) north of the route
        manager.tapsMesssageViewAdded(report(0.42f, 37.5947f, -107.3028f));
        // on the route, 130 nm ahead
        manager.tapsMesssageViewAdded(report(0.42f, 36.83f, -109.22f));
        // behind the flight
        manager.tapsMesssageViewAdded(report(0.42f, 37.6282f, -106.3609f));
        assertEquals(0, advisories.size());
        assertEquals(0, levelOne.size());
    }
}
