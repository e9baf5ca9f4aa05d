// Stand-in for the Five ad SDK: the settings; only the enabled ad formats count.
package com.five_corp.ad;

import java.util.EnumSet;

public class FiveAdConfig {
    public EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);

    public FiveAdConfig(String appId) {
    }
}
