// Stand-in for Google Play services: com.google.android.gms.ads.reward.RewardItem.
package com.google.android.gms.ads.reward;

public final class RewardItem {
}
