// Stand-in for the AdStir ad SDK: a banner placeholder, an orange block with the network's name.
package com.ad_stir;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdstirView extends TextView {
    public AdstirView(Context context, String mediaCode, int spot) {
        super(context);
        setText("AdStir " + mediaCode + "/" + spot);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFE65100);
        setPadding(16, 16, 16, 16);
    }
}
