/* Stand-in for the TapTap update callback. */
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
