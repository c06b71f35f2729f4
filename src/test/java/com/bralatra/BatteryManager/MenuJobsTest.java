/*
 * Exercises MainActivity's options menu and promotion button after one launch with a 50%, 35.5℃
 * discharging battery. The settings screen writes its sliders and switches to "DataStore" as they
 * change, and its return button copies them into the application's SharedPreferencesManager,
 * refills the main screen and starts or stops TestService by the first switch. The other tests
 * cover the manual screen, the locale's privacy page, exit and the store link.
 */
package com.bralatra.BatteryManager;

import static com.bralatra.BatteryManager.MainScreenTest.battery;
import static com.bralatra.BatteryManager.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.Locale;

/** Jobs 2 to 6: the screens and links that the options menu and the main screen's button open. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Captured per test, since JUnit builds a new instance for each, and put back afterwards
     * because the privacy test changes the process-wide default.
     */
    private final Locale locale = Locale.getDefault();
    private MainActivity activity;

    @Before
    public void launch() {
        // Sent before the activity is built, so it is what the main screen reads at creation.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(50, 355,
                BatteryManager.BATTERY_STATUS_DISCHARGING, 0, BatteryManager.BATTERY_HEALTH_GOOD, 3900));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Picks an item of the options menu that the activity inflates. */
    private void select(int id) {
        // The activity inflates its items into a fresh RoboMenu, and the item is looked up there
        // so onOptionsItemSelected receives a real MenuItem.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A click may post work to the main looper; idling runs it before the assertions.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void settingsAreStoredRestoredAndUsedByTheMainScreenAndTheService() {
        // 50% is above the 30% default level threshold and 35℃ below the 40℃ default, so no
        // comment.
        assertEquals("", text(activity, R.id.coment));
        select(R.id.menu1);
        assertEquals("40 ℃", text(activity, R.id.ondo));
        assertEquals("30 %", text(activity, R.id.zanryou));

        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(35);
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(50);
        // Both switches start off, so one click each turns them on; the checks right after show
        // each change is stored before returning.
        click(R.id.switch1);
        click(R.id.switch2);
        assertEquals("35 ℃", text(activity, R.id.ondo));
        assertEquals("50 %", text(activity, R.id.zanryou));
        SharedPreferences dataStore = activity.getSharedPreferences("DataStore", 0);
        assertEquals(35, dataStore.getInt("input1", 0));
        assertEquals(50, dataStore.getInt("input2", 0));
        assertTrue(dataStore.getBoolean("Checked", false));
        assertTrue(dataStore.getBoolean("ntfChecked", false));

        // With thresholds now 50% and 35℃, the unchanged battery sits exactly on both, so both
        // comments appear.
        click(R.id.ret_button);
        assertEquals("Battery low: please charge.\nBattery hot: let it cool down.\n",
                text(activity, R.id.coment));
        SharedPreferencesManager spm = ((Common) activity.getApplication()).spm;
        assertEquals(35, spm.getIntId("temp"));
        assertEquals(50, spm.getIntId("level"));
        assertTrue(spm.getBooleanId("Checked"));
        assertTrue(spm.getBooleanId("ntfChecked"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(TestService.class.getName(), started.getComponent().getClassName());

        select(R.id.menu1);
        assertEquals("35 ℃", text(activity, R.id.ondo));
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.seekBar2)).getProgress());
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch1)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch2)).isChecked());
        // Only the first switch goes off; the service is stopped and not restarted even though
        // "ntfChecked" is still true.
        click(R.id.switch1);
        click(R.id.ret_button);
        assertFalse(spm.getBooleanId("Checked"));
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(TestService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void manualReturnsToTheFilledMainScreen() {
        select(R.id.menu2);
        // The manual replaces the main layout, so its battery views are gone until the return
        // button brings them back and refills them from the sticky broadcast.
        assertNull(activity.findViewById(R.id.BT));
        click(R.id.ret_button2);
        assertEquals("50%\n", text(activity, R.id.BT));
        assertEquals("Status: Discharging\n", text(activity, R.id.battery_info1));
    }

    @Test
    public void privacyPolicyOpensThePageOfTheLocale() {
        Locale.setDefault(Locale.JAPAN);
        select(R.id.menu3);
        // The Japanese locale picks one page and the US locale another, each sent as an
        // ACTION_VIEW intent.
        Intent japanese = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, japanese.getAction());
        assertEquals("https://privacy.example/BMprivacypolicy/", japanese.getDataString());

        Locale.setDefault(Locale.US);
        select(R.id.menu3);
        assertEquals("https://privacy.example/privacy_en/",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitFinishesTheActivity() {
        select(R.id.menu_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotionButtonOpensTheStorePage() {
        click(R.id.button_bunner);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.TheRoom",
                intent.getDataString());
    }
}
