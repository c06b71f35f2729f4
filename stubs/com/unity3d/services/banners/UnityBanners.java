// Stand-in for the Unity Ads SDK's banner calls (an ad service, not rebuilt here). Loading hands
// the registered listener a plain view that names the placement, in place of an ad.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.TextView;

public final class UnityBanners {
    private static IUnityBannerListener listener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        TextView banner = new TextView(activity);
        banner.setText(placementId);
        listener.onUnityBannerLoaded(placementId, banner);
    }
}
