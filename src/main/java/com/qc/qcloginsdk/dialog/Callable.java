package com.qc.qcloginsdk.dialog;

/**
 * A single-result callback of the login dialogs; the same contract as com.qc.channeltap.Callable, which it extends
 * so one object serves both.
 */
public interface Callable<T> extends com.qc.channeltap.Callable<T> {
}
