// Stand-in for the AdStir ad SDK: the placeholder banners run nothing, so there is nothing to stop.
package com.ad_stir;

import android.content.Context;

public class AdstirTerminate {
    public static void init(Context context) {
    }
}
