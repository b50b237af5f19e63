package com.sytanix.oaid;

/**
 * This copy's device-id helper is the fullest one, com.draletec.DemoHelper.
 */
public class DemoHelper extends com.draletec.DemoHelper {
    public interface AppIdsUpdater extends com.draletec.DemoHelper.AppIdsUpdater {
    }

    public DemoHelper(AppIdsUpdater callback, String openLibPath) {
        super(callback, openLibPath);
    }
}
