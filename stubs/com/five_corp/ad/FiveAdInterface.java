// Stand-in for the Five ad SDK: what every ad tells its listener.
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();
}
