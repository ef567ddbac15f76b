/*
 * Checks DataEye's bridge from JSON strings to the analytics agent. init fills the agent's
 * context, app id, channel and report mode; login and logout set and clear the account; and each
 * event call records a DCEvent. setUp starts the game fresh and empties the recorded events, so
 * indexes count from zero.
 */
package com.calmeno.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DataEyeTest {
    private ROActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Game.start().get();
        DCEvent.recorded.clear();
    }

    @Test
    public void initAccountAndLoginEvents() {
        DataEye.init("{\"appid\":\"APP-1\",\"channel\":\"google\"}");
        assertEquals(activity, DCAgent.context);
        assertEquals("APP-1", DCAgent.appId);
        assertEquals("google", DCAgent.channel);
        // Report mode 2 is set by init itself, since the JSON passed in carries no such key.
        assertEquals(2, DCAgent.reportMode);

        DataEye.login("u-9");
        assertEquals("u-9", DCAccount.accountId);
        DataEye.event_login("{\"event\":\"login\",\"servername\":\"s1\",\"level\":12}");
        DCEvent event = DCEvent.recorded.get(0);
        assertEquals("login", event.name);
        assertEquals("u-9", event.accountId);
        assertEquals("s1", event.gameServer);
        assertEquals(12, event.level);
        DataEye.event_levelup("{\"event\":\"levelup\",\"level\":13}");
        assertEquals(13, DCAccount.level);
        DataEye.logout();
        assertNull(DCAccount.accountId);
    }

    @Test
    public void trackingEventKeepsEveryOtherKeyAsText() {
        DataEye.tracking_event("{\"event\":\"buy\",\"gold\":5}");
        assertEquals("buy", DCEvent.recorded.get(0).name);
        // The event key becomes the name, and every other key goes into data as text, so the
        // number 5 is stored as "5".
        assertEquals(Collections.singletonMap("gold", "5"), DCEvent.recorded.get(0).data);

        DataEye.tracking_event("{not json");
        DataEye.event_login("{not json");
        // Malformed JSON records nothing from either call, so only the first buy event remains.
        assertEquals(1, DCEvent.recorded.size());
    }
}
