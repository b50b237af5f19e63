package com.sdk.taptapshare.utils;

/**
 * Request signing for the SDK servers (sorted key^value pairs plus the secret, md5).
 */
public class HashUtils extends com.qc.qcbasecompose.utils.HashUtils {
}
