/*
 * Runs under Robolectric to get a real application Context and checks that the device id read
 * through Utils and the one read through AppPrefs are the same value.
 */
package com.melrara.today.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void loginAndHomeSendTheSameDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        // LoginActivity.registerDevice sends Utils.getDeviceId; HomeActivity.sendToken sends AppPrefs.getDeviceId.
        String registered = Utils.getDeviceId(context);
        // Guards against both sources returning an empty string, which would let the equality pass
        // trivially.
        assertFalse(registered.isEmpty());
        assertEquals(registered, new AppPrefs(context.getApplicationContext()).getDeviceId());
    }
}
