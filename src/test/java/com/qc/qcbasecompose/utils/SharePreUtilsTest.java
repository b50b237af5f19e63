package com.qc.qcbasecompose.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharePreUtilsTest {

    @Test
    public void valuesAreKeptAndUnsetKeysReadEmpty() {
        SharePreUtils.init(RuntimeEnvironment.getApplication());
        SharePreUtils.putString("channelLoginType", "phoneLogin");
        SharePreUtils.putBoolean("oneKeyLogin", true);
        assertEquals("phoneLogin", SharePreUtils.getString("channelLoginType"));
        assertTrue(SharePreUtils.getBoolean("oneKeyLogin"));
        SharePreUtils.remove("channelLoginType");
        // Callers compare the text with equals, so an unset key reads "", not null.
        assertEquals("", SharePreUtils.getString("channelLoginType"));
        assertFalse(SharePreUtils.getBoolean("isbindphone"));
    }
}
