/*
 * Runs TestService by hand, one timer tick at a time, to check its foreground notification and its
 * low-level and high-temperature alerts. Each test stores thresholds with both switches on, sends
 * a sticky battery broadcast, lets MainActivity.startNtf start the service, then swaps the
 * service's Timer for Ticks before onStartCommand so the repeating task is captured rather than
 * scheduled. Each tick then reads whichever sticky broadcast was sent last.
 */
package com.bralatra.BatteryManager;

import static com.bralatra.BatteryManager.MainScreenTest.battery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

/** Jobs 7 and 8: the resident notification and the alerts, tick by tick of the service's timer. */
@RunWith(RobolectricTestRunner.class)
public class TestServiceTest {
    /** Holds the service's repeating task so that the test runs each tick itself. */
    static class Ticks extends Timer {
        /**
         * Set when the service schedules; start runs it right after startCommand, so the
         * scheduling happens there on the service's timer field.
         */
        TimerTask task;

        @Override
        public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
            // Keeps the task and schedules nothing, so no background thread ticks and delay and
            // period are ignored.
            this.task = task;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Ticks ticks = new Ticks();
    private ServiceController<TestService> service;

    @Before
    public void resetLatches() {
        // The service keeps its state in static fields, which outlive one test.
        TestService.ntfCheck = false;
        // Cleared before each test so values left by an earlier test cannot change this one's
        // first ticks.
        TestService.AL1 = false;
        TestService.AL2 = false;
    }

    @After
    public void destroyService() {
        // Each test calls start, so service is set by the time this runs.
        service.destroy();
    }

    /** Stores the settings, starts the service as the main screen does, and runs its first tick. */
    private void start(int tempThreshold, int levelThreshold, Intent batteryState) {
        // commit writes synchronously, so the activity built next reads these; input1 is the
        // temperature threshold and input2 the level one, as MenuJobsTest's settings show.
        app.getSharedPreferences("DataStore", 0).edit().putInt("input1", tempThreshold)
                .putInt("input2", levelThreshold).putBoolean("Checked", true)
                .putBoolean("ntfChecked", true).commit();
        app.sendStickyBroadcast(batteryState);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.startNtf();
        Intent started = shadowOf(app).getNextStartedService();
        // Built from the intent the activity started, so its extras reach onStartCommand.
        service = Robolectric.buildService(TestService.class, started).create();
        // The Timer made at create is cancelled and replaced before startCommand, whose scheduling
        // then lands in Ticks.
        service.get().timer.cancel();
        service.get().timer = ticks;
        service.startCommand(0, 1);
        ticks.task.run();
    }

    private String shown(int id) {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's RemoteViews are inflated under a throwaway FrameLayout so its text
        // views can be read by id.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void residentNotificationShowsTheBatteryAndOpensTheMainScreen() {
        shadowOf(app.getSystemService(BatteryManager.class)).setChargeTimeRemaining(5_400_000);
        start(60, 10, battery(64, 287, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_GOOD, 4100));
        assertEquals("64%", shown(R.id.ntf_text1));
        // 287 tenths is 28.7, shown as 28.
        assertEquals("28℃", shown(R.id.ntf_text2));
        assertEquals("Time to full: 1 h 30 min", shown(R.id.ntf_text3));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // A new sticky broadcast replaces the last one, and the next tick reads it.
        app.sendStickyBroadcast(battery(63, 301, BatteryManager.BATTERY_STATUS_DISCHARGING, 0,
                BatteryManager.BATTERY_HEALTH_GOOD, 4000));
        ticks.task.run();
        assertEquals("63%", shown(R.id.ntf_text1));
        assertEquals("30℃", shown(R.id.ntf_text2));
        assertEquals("Time to full: not charging", shown(R.id.ntf_text3));
    }

    /**
     * With the battery at the threshold, the alert is posted once over several ticks, not again
     * until the battery has left the threshold, and again when it comes back.
     */
    private void assertPostedOnceUntilCleared(String title, Intent atThreshold, Intent cleared) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ticks.task.run();
        // Alerts are posted under notification id 0; cancelling it lets the next checks tell a
        // repost from the old one.
        assertEquals(title, shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
        manager.cancel(0);
        // Three more ticks at the threshold must post nothing while the condition has not cleared.
        for (int i = 0; i < 3; i++) {
            ticks.task.run();
        }
        assertNull(shadowOf(manager).getNotification(0));

        app.sendStickyBroadcast(cleared);
        ticks.task.run();
        assertNull(shadowOf(manager).getNotification(0));
        app.sendStickyBroadcast(atThreshold);
        ticks.task.run();
        assertEquals(title, shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void levelAlertAtTheLevelThreshold() {
        Intent atThreshold = battery(20, 300, BatteryManager.BATTERY_STATUS_DISCHARGING, 0,
                BatteryManager.BATTERY_HEALTH_GOOD, 3700);
        // The 60℃ threshold is far above 30℃, so only the level alert can fire; 20% equals the
        // level threshold and counts as low.
        start(60, 20, atThreshold);
        assertPostedOnceUntilCleared("Battery low", atThreshold, battery(21, 300,
                BatteryManager.BATTERY_STATUS_DISCHARGING, 0, BatteryManager.BATTERY_HEALTH_GOOD, 3700));
    }

    @Test
    public void temperatureAlertAtTheTemperatureThreshold() {
        Intent atThreshold = battery(80, 405, BatteryManager.BATTERY_STATUS_DISCHARGING, 0,
                BatteryManager.BATTERY_HEALTH_GOOD, 4000);
        // 405 tenths gives 40, equal to the 40℃ threshold, and 399 gives 39, which clears it; the
        // 10% level threshold keeps the level alert out at 80%.
        start(40, 10, atThreshold);
        assertPostedOnceUntilCleared("Battery hot", atThreshold, battery(80, 399,
                BatteryManager.BATTERY_STATUS_DISCHARGING, 0, BatteryManager.BATTERY_HEALTH_GOOD, 4000));
    }

    @Test
    public void levelAlertBelowAndroid8() {
        // Starts above the 20% threshold so the drop to 20% is first seen on the tick run under
        // the older SDK level.
        start(60, 20, battery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING, 0,
                BatteryManager.BATTERY_HEALTH_GOOD, 3700));
        app.sendStickyBroadcast(battery(20, 300, BatteryManager.BATTERY_STATUS_DISCHARGING, 0,
                BatteryManager.BATTERY_HEALTH_GOOD, 3700));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        int sdk = Build.VERSION.SDK_INT;
        // Forces API 25, below Android 8 where notification channels begin; finally restores the
        // real value so later code sees it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            ticks.task.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("Battery low", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
