package com.qc.qcloginsdk.dialog;

/**
 * What DialogStack holds: a dialog that can be shown, hidden, shown again (display) and dismissed.
 */
public interface IDialog {
    void show();

    void hide();

    void dismiss();

    void display();
}
