// Stand-in for the Unity Ads SDK's show options (an ad service, not rebuilt here): no options.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
