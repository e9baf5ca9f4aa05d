/*
 * Starts MainActivity and checks that the first child of NativeAdManager's banner view is the nend
 * native ad, pinned to the top of the relative layout.
 */
package jp.cynerel.Advertising;

import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.cynerel.ImpossibleKart.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {
    @Test
    public void bannerViewHoldsTheNativeAdAtTheTop() {
        RelativeLayout banner = NativeAdManager.getBannerView(Robolectric.buildActivity(MainActivity.class).setup().get());
        TextView ad = (TextView) banner.getChildAt(0);
        assertEquals("nend 100007", ad.getText());
        // getRule returns RelativeLayout.TRUE when ALIGN_PARENT_TOP is set on the child.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }
}
