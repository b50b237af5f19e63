package com.qc.qcsmallsdk.small;

import com.qc.qcbasecompose.utils.SmallLog;

/**
 * Base of SmallController: the SDK type and the foreground / background state.
 */
public class StatisticsController {

    /**
     * 0 main channel SDK, 1 ad SDK only, 2 without the OAID library
     */
    protected int sdkType = 0;

    private boolean background = false;

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void goAppToHome() {
        SmallLog.show("StatisticsController", "app to background");
    }

    public void backAppFromHome() {
        SmallLog.show("StatisticsController", "app back to foreground");
    }

    public void exit() {
        SmallLog.show("StatisticsController", "exit");
    }

    public void onDestroy() {
        SmallLog.show("StatisticsController", "onDestroy");
    }
}
