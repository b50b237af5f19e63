package com.qc.qcsmallsdk.utils;

/**
 * Tells the game when the app goes to the background (code 1) or comes back to the foreground
 * (code 2).
 */
public class GameHelper {
    private static final GameHelper instance = new GameHelper();
    private OnSelectHomeListener onSelectHomeListener;

    public interface OnSelectHomeListener {
        void onSelect(int code);
    }

    public static GameHelper getInstance() {
        return instance;
    }

    public void setOnSelectHomeListener(OnSelectHomeListener listener) {
        onSelectHomeListener = listener;
    }

    public void goAppToHome() {
        if (onSelectHomeListener != null) {
            onSelectHomeListener.onSelect(1);
        }
    }

    public void backAppFromHome() {
        if (onSelectHomeListener != null) {
            onSelectHomeListener.onSelect(2);
        }
    }
}
