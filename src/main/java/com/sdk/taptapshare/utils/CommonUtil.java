package com.sdk.taptapshare.utils;

/**
 * Screen metrics for the share module's dialogs; the same helpers as the login SDK's.
 */
public class CommonUtil extends com.qc.qcloginsdk.utils.CommonUtil {
}
