// Stand-in for the Five ad SDK: an ad's load state.
package com.five_corp.ad;

public enum FiveAdState {
    NOT_LOADED, LOADED, ERROR
}
