// Stand-in for the Five ad SDK: an ad's events.
package com.five_corp.ad;

public interface FiveAdListener {
    /**
     * Has no constants in this stub, unlike Five's SDK.
     */
    enum ErrorCode {}

    void onFiveAdLoad(FiveAdInterface f);
    void onFiveAdError(FiveAdInterface f, ErrorCode errorCode);
    void onFiveAdClick(FiveAdInterface f);
    void onFiveAdClose(FiveAdInterface f);
    void onFiveAdStart(FiveAdInterface f);
    void onFiveAdPause(FiveAdInterface f);
    void onFiveAdResume(FiveAdInterface f);
    void onFiveAdViewThrough(FiveAdInterface f);
    void onFiveAdReplay(FiveAdInterface f);
}
