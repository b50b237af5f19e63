/*
 * Process-wide singleton holding the menu switches and a flag recording whether they were fetched;
 * both are plain fields set by callers, with no locking beyond creating the instance.
 */
package com.qc.qcsmallsdk.coupon;

/**
 * The menu switches, fetched from the server once.
 */
public class MenuManager {

    private static volatile MenuManager menuManager;

    private boolean hasPullFromServer;
    /**
     * Starts all false, so reads before any fetch show every entry off.
     */
    private MenuEntity menuEntity = new MenuEntity();

    public static MenuManager getInstance() {
        if (menuManager == null) {
            synchronized (MenuManager.class) {
                if (menuManager == null) {
                    menuManager = new MenuManager();
                }
            }
        }
        return menuManager;
    }

    public boolean isHasPullFromServer() {
        return hasPullFromServer;
    }

    public void setHasPullFromServer(boolean hasPullFromServer) {
        this.hasPullFromServer = hasPullFromServer;
    }

    public MenuEntity getMenuEntity() {
        return menuEntity;
    }

    public void setMenuEntity(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }
}
