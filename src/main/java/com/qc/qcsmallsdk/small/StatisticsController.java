package com.qc.qcsmallsdk.small;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.statistics.StatisticsSdk;

/**
 * Base of SmallController: the SDK type, the foreground / background state and the time the game
 * was left.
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

    /**
     * 进入后台：记录离开游戏的时间（回到前台时计算离线时长）
     */
    public void goAppToHome() {
        SmallLog.show("StatisticsController", "app to background");
        StatisticsSdk.getInstance().leaveEnd();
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
