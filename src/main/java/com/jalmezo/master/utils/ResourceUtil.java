package com.jalmezo.master.utils;

/**
 * 按名称在应用包里查资源id，找不到时为0（与登录SDK的查找相同）
 */
public class ResourceUtil extends com.qc.qcloginsdk.utils.ResourceUtil {
}
