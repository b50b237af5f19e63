/*
 * Delegates to UIDUtils.md5, so the output format is whatever that method produces.
 */
package com.jalmezo.master.utils.decrypt;

import com.jalmezo.master.utils.UIDUtils;

public class MD5Util {

    /**
     * 32位小写md5
     */
    public static String MD5Encode(String source) {
        return UIDUtils.md5(source);
    }
}
