/*
 * Tests device reporting and the push messaging service: RO's device info JSON, CPU info and free
 * memory, the key=value string that Devices builds, and that the manifest routes Firebase
 * messaging intents to ROFirebaseMessagingService.
 */
package com.calmeno.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.calmeno.ro.devices.Devices;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ROTest {
    @Test
    public void devicesCpuAndMemory() throws Exception {
        Game.start();
        JSONObject info = new JSONObject(RO.getDevicesInfo());
        // Twelve keys in all. device_id must be non-empty and must come back the same from a
        // second call.
        assertEquals(12, info.length());
        assertEquals("com.belnoro.ror.and", info.getString("package_name"));
        assertFalse(info.getString("device_id").isEmpty());
        assertEquals(info.getString("device_id"), new JSONObject(RO.getDevicesInfo()).getString("device_id"));

        JSONObject cpu = new JSONObject(RO.getCpuInfo());
        assertTrue(cpu.has("type"));
        assertTrue(cpu.has("hz"));
        assertTrue(RO.getAvailMemory() >= 0);
    }

    @Test
    public void devicesInfoStringJoinsEveryKey() throws Exception {
        ROActivity activity = Game.start().get();
        Map<String, String> info = Devices.getDevicesInfo(activity);
        Set<String> keys = new HashSet<>();
        // Each '&'-separated pair's key is the text before its first '='. The string must carry
        // exactly the map's twelve keys, no more and no fewer.
        for (String pair : Devices.getDevicesInfoString(activity).split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        assertEquals(12, keys.size());
        assertEquals(info.keySet(), keys);
    }

    @Test
    public void messagingServiceTakesMessages() {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.belnoro.ror.and");
        // Resolving the messaging action within the app's own package must find this service, so
        // the manifest has to declare it for that action.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertEquals(ROFirebaseMessagingService.class.getName(), resolved.serviceInfo.name);
        // Creating the service and delivering one start command with a title extra must complete
        // without throwing.
        Robolectric.buildService(ROFirebaseMessagingService.class, intent.putExtra("title", "hi"))
                .create().startCommand(0, 1);
    }
}
