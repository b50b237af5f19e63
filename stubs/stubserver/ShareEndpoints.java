/* Stand-in server (see StubServer): the endpoints of the Share part: the notice board's user info
 * (com.sdk.taptapshare NoticeDialog.showVipService): how much the account has paid, in yuan. */
package stubserver;

import org.json.JSONObject;

class ShareEndpoints {
    static void register() {
        StubServer.on("/share/getUserInfo", r -> {
            // signed with the master game's secret (QC_APPGAME_*), else the small-SDK app's (QC_SMALL_*)
            String secret = MasterEndpoints.games.containsKey(r.get("app_id"))
                    ? MasterEndpoints.games.get(r.get("app_id")) : SmallSdkEndpoints.appSecrets.get(r.get("app_id"));
            if (secret == null) {
                return StubServer.fail(-1, "游戏不存在");
            }
            if (!r.signedWith(secret)) {
                return StubServer.fail(-2, "签名错误");
            }
            // the paid orders of the account (by its openid); pay_money is in fen
            JSONObject account = StubServer.accounts.get(r.get("username"));
            long fen = 0;
            for (JSONObject o : StubServer.orders.values()) {
                if (account != null && o.optBoolean("paid") && account.optString("openid").equals(o.optString("openid"))) {
                    fen += o.optLong("pay_money");
                }
            }
            return StubServer.ok(new JSONObject().put("username", r.get("username")).put("role_id", r.get("role_id"))
                    .put("recharge_total", String.valueOf(fen / 100.0)));
        });
    }
}
