// Stand-in for the Five ad SDK: a 320x180 placeholder, a blue block with the network's name.
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class FiveAdW320H180 extends TextView implements FiveAdInterface {
    private final String slotId;
    private FiveAdState state = FiveAdState.NOT_LOADED;

    public FiveAdW320H180(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
        float density = context.getResources().getDisplayMetrics().density;
        setMinWidth((int) (320 * density));
        setMinHeight((int) (180 * density));
        setGravity(Gravity.CENTER);
        setText("Five " + slotId);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1565C0);
    }

    /** Loads when Five was initialised with this format and loading enabled; otherwise ERROR. */
    public void loadAd() {
        FiveAd ad = FiveAd.getSingleton();
        boolean ok = ad != null && ad.loadingEnabled && ad.config.formats.contains(FiveAdFormat.W320_H180);
        state = ok ? FiveAdState.LOADED : FiveAdState.ERROR;
    }

    public FiveAdState getState() {
        return state;
    }

    public String getSlotId() {
        return slotId;
    }
}
