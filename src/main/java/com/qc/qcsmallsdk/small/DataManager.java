/*
 * Keeps the current InitEntity in SmallManager and a Gson JSON copy in the preferences;
 * getInitCacheData reads the copy back, or null when none is stored or it does not parse.
 */
package com.qc.qcsmallsdk.small;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcsmallsdk.small.entity.InitEntity;

/**
 * The init data in use, and its copy in the preferences for a start without the server.
 */
public class DataManager {

    private static final String KEY_INIT_DATA = "qc_small_init_data";

    public static void saveInitData(InitEntity initEntity) {
        // A null entity still replaces the current one, but the stored copy stays, so the cache
        // keeps the last non-null data.
        SmallManager.getInstance().setInitEntity(initEntity);
        if (initEntity != null) {
            SharePreUtils.putString(KEY_INIT_DATA, new Gson().toJson(initEntity));
        }
    }

    public static InitEntity getInitCacheData() {
        String data = SharePreUtils.getString(KEY_INIT_DATA);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new Gson().fromJson(data, InitEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
