/*
 * Checks the two ad jobs by launching MainActivity twice in one app and reading what the ad calls
 * leave behind: the "debug" log entries and the "DataStore" launch count for the interstitial, and
 * the children of the banner container for the banner.
 */
package com.bralatra.BatteryManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 9 and 10: the interstitial on every second launch, and the banner on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts the "debug" log entries whose message is exactly "onUnityAdsShowStart", one for each
     * interstitial that began showing.
     */
    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("debug").stream()
                .filter(item -> item.msg.equals("onUnityAdsShowStart")).count();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void interstitialIsShownOnEverySecondLaunch() {
        MainActivity first = launch();
        assertEquals(0, interstitialsShown());
        assertEquals(1, first.getSharedPreferences("DataStore", 0).getInt("count", 0));

        // The stand-in closes the ad at once; closing it must not show another.
        MainActivity second = launch();
        assertEquals(1, interstitialsShown());
        // The count reads 1 again after the second launch, the same value the first launch left.
        assertEquals(1, second.getSharedPreferences("DataStore", 0).getInt("count", 0));
    }

    @Test
    public void bannerIsPutIntoTheMainScreen() {
        // UnityBanners.loadBanner hands the listener a TextView holding the placement id, so its
        // text shows which placement was loaded.
        ViewGroup banner = launch().findViewById(R.id.bannerAdLayout);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof TextView);
        assertEquals("Banner_Android", ((TextView) banner.getChildAt(0)).getText().toString());
    }
}
