/*
 * Drives the main screen from sticky ACTION_BATTERY_CHANGED broadcasts: one sent before the
 * activity starts is what it finds at creation, and a later one reaches it only after the main
 * looper runs. The two helpers build such broadcasts and read TextViews, and MenuJobsTest and
 * TestServiceTest import them.
 */
package com.bralatra.BatteryManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the main screen shows the sticky battery broadcast and follows each new one. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Carries the six extras that the screen and the service read: level in percent, temperature
     * in tenths of a degree and voltage in millivolts.
     */
    static Intent battery(int level, int temperature, int status, int plugged, int health, int voltage) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBatteryAndItsCommentAndFollowsNewBroadcasts() {
        Context context = RuntimeEnvironment.getApplication();
        // 5,400,000 ms is 90 minutes, shown as "1 h 30 min".
        shadowOf(context.getSystemService(BatteryManager.class)).setChargeTimeRemaining(5_400_000);
        context.sendStickyBroadcast(battery(30, 405, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_HEALTH_GOOD, 4200));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("30%\n", text(activity, R.id.BT));
        // 405 tenths is 40.5, shown without its fraction as 40.
        assertEquals("40℃", text(activity, R.id.Temp));
        // No thresholds are stored, so the defaults apply, 30% and 40℃ as MenuJobsTest's settings
        // screen shows them; 30% sits on the level one and 40℃ on the temperature one, so both
        // comments appear.
        assertEquals("Battery low: please charge.\nBattery hot: let it cool down.\n",
                text(activity, R.id.coment));
        assertEquals("Status: Charging\n", text(activity, R.id.battery_info1));
        assertEquals("Plug: AC\n", text(activity, R.id.battery_info2));
        assertEquals("Health: Good\n", text(activity, R.id.battery_info3));
        // 4200 mV is shown as 4.2 volts.
        assertEquals("Voltage: 4.2V\n", text(activity, R.id.battery_info5));
        assertEquals("Time to full: 1 h 30 min\n", text(activity, R.id.battery_info6));

        // Just above the level threshold and just below the temperature one: no comment.
        context.sendStickyBroadcast(battery(31, 399, BatteryManager.BATTERY_STATUS_DISCHARGING,
                0, BatteryManager.BATTERY_HEALTH_OVERHEAT, 3700));
        // Runs the receiver's queued delivery; without it the views would still hold the first
        // broadcast.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("31%\n", text(activity, R.id.BT));
        assertEquals("39℃", text(activity, R.id.Temp));
        assertEquals("", text(activity, R.id.coment));
        assertEquals("Status: Discharging\n", text(activity, R.id.battery_info1));
        assertEquals("Plug: Unplugged\n", text(activity, R.id.battery_info2));
        assertEquals("Health: Overheat\n", text(activity, R.id.battery_info3));
        // The charge time set on the BatteryManager is unchanged, yet the discharging status turns
        // the line into "not charging".
        assertEquals("Time to full: not charging\n", text(activity, R.id.battery_info6));
    }
}
