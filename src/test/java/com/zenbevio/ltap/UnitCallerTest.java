package com.zenbevio.ltap;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnitCallerTest {
    @Test
    public void paySuccessCopiesEveryBundleKeyBesideSuccess() throws Exception {
        UnityPlayer.messages.clear();
        Bundle bundle = new Bundle();
        bundle.putString("key_order_id", "o-1");
        UnitCaller.paySuccessCallback(bundle);
        String[] sent = UnityPlayer.messages.get(0);
        assertEquals("LRSdkPayCallback", sent[1]);
        JSONObject json = new JSONObject(sent[2]);
        assertEquals(true, json.getBoolean("success"));
        assertEquals("o-1", json.getString("key_order_id"));
    }
}
