package com.sdk.taptapshare.utils;

/**
 * Resource ids looked up by name in the app package (0 when absent); the same lookups as the login SDK's.
 */
public class ResourceUtil extends com.qc.qcloginsdk.utils.ResourceUtil {
}
