// Stand-in for the Unity Ads SDK's banner view type (an ad service, not rebuilt here). MainActivity
// only names the type.
package com.unity3d.services.banners;

public class BannerView {
}
