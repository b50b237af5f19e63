/*
 * Declares no methods; the TapTap splash, interstitial and banner loads take it as their callback
 * type.
 */
package com.qc.qcsmallsdk.taptap.ad;

public interface TapAdCallback {
}
