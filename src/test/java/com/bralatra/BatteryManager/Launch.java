package com.bralatra.BatteryManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, and prints what the main screen shows. It plays
 * the device's part only: the sticky ACTION_BATTERY_CHANGED broadcast from -D properties (level,
 * temperature in tenths of ℃, status, plugged, health, voltage in mV, chargeTimeMs). Kept out of
 * the default test run; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(BatteryManager.class))
                .setChargeTimeRemaining(Long.getLong("chargeTimeMs", -1));
        context.sendStickyBroadcast(MainScreenTest.battery(Integer.getInteger("level", 50),
                Integer.getInteger("temperature", 300),
                Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING),
                Integer.getInteger("plugged", 0),
                Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD),
                Integer.getInteger("voltage", 3800)));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (int id : new int[] {R.id.BT, R.id.Temp, R.id.coment, R.id.battery_info1,
                R.id.battery_info2, R.id.battery_info3, R.id.battery_info5, R.id.battery_info6}) {
            System.out.println(MainScreenTest.text(activity, id).trim());
        }
    }
}
