/*
 * Stand-in server (see StubServer): the endpoints of the Master part, i.e. the master SDK's server
 * (com.jalmezo.master.http.LRMasterHttp: init, settings, login verify, pay order, role report, update, crash log)
 * and the analytics endpoint (ReportDataUtils, data.EventReporter / AnalyticsReporter).
 * Requests are signed as the SDK signs them (ParamterUtils.getSign: UIDUtils.md5 of key^value over the sorted keys + secret);
 * a wrong sign or an unknown game is refused.
 */
package stubserver;

import com.jalmezo.master.utils.UIDUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MasterEndpoints {
    /** The games the master server knows: app id -> secret (the app's QC_APPGAME_APPID / QC_APPGAME_SECRET). */
    public static final Map<String, String> games = new ConcurrentHashMap<>();
    /** The newest game version published on the server (0: none); above the app's versionCode the app offers an update. */
    public static volatile int latestVersion = 0;
    /** Role reports received, in order. */
    public static final List<JSONObject> roles = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Analytics events received, in order (event names; a batch adds each of its events). */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static final AtomicInteger orderSeq = new AtomicInteger(1000);

    public static void register() {
        games.put("1001", "mastersecret0001");

        StubServer.on("/master/init", r -> {
            StubServer.Reply refused = check(r);
            if (refused != null) {
                return refused;
            }
            String base = "http://127.0.0.1:" + StubServer.PORT + "/master/";
            JSONObject content = new JSONObject().put("uid", r.get("uid").isEmpty() ? UUID.randomUUID().toString() : r.get("uid"));
            if (latestVersion > 0) {
                content.put("upVersion", String.valueOf(latestVersion))
                        .put("upContent", "发现新版本")
                        .put("upContentUrl", base + "update_notes?version=" + latestVersion)
                        .put("upDownloadUrl", base + "apk/game_" + latestVersion + ".apk");
            }
            return StubServer.ok(content);
        });

        StubServer.on("/master/setting", r -> {
            if (!games.containsKey(r.get("app_id"))) {
                return StubServer.fail(-1, "游戏不存在");
            }
            String base = "http://127.0.0.1:" + StubServer.PORT + "/master/page/" + r.get("app_id") + "/";
            JSONObject compact = new JSONObject().put("child_url", base + "child").put("privacy_url", base + "privacy")
                    .put("serve_url", base + "serve");
            return StubServer.ok(new JSONObject().put("compact", compact).put("usual_problem_url", base + "problem"));
        });

        // Login verify: the channel login data (extra) must carry an openId/authCode pair the small-SDK server issued.
        StubServer.on("/master/login_verify", r -> {
            StubServer.Reply refused = check(r);
            if (refused != null) {
                return refused;
            }
            JSONObject extra = new JSONObject(r.get("extra").isEmpty() ? "{}" : r.get("extra"));
            String channelOpenId = extra.optString("openId");
            String channelAuthCode = extra.optString("authCode");
            if (channelOpenId.isEmpty() || !issuedBySmallSdk(channelOpenId, channelAuthCode)) {
                return StubServer.fail(-1, "渠道登录校验失败");
            }
            String openid = UIDUtils.md5(r.get("app_id") + ":" + r.get("channel") + ":" + channelOpenId);
            String authCode = UUID.randomUUID().toString().replace("-", "");
            return StubServer.ok(new JSONObject().put("auth_code", authCode).put("openid", openid)
                    .put("channel_unique_id", channelOpenId));
        });

        StubServer.on("/master/union_pay", r -> {
            StubServer.Reply refused = check(r);
            if (refused != null) {
                return refused;
            }
            int money;
            try {
                money = Integer.parseInt(r.get("money"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0) {
                return StubServer.fail(-1, "金额错误");
            }
            String orderSn = "M" + System.currentTimeMillis() + orderSeq.incrementAndGet();
            JSONObject order = new JSONObject().put("order_sn", orderSn).put("app_id", r.get("app_id"))
                    .put("uid", r.get("uid")).put("cp_trade_sn", r.get("cp_trade_sn"))
                    .put("commodity_id", r.get("commodity_id")).put("money", money)
                    .put("role_id", r.get("role_id")).put("notify_url", r.get("notify_url")).put("paid", false);
            StubServer.orders.put(orderSn, order);
            return StubServer.ok(new JSONObject().put("order_sn", orderSn));
        });

        StubServer.on("/master/server-role", r -> {
            StubServer.Reply refused = check(r);
            if (refused != null) {
                return refused;
            }
            if (r.get("role_id").isEmpty()) {
                return StubServer.fail(-1, "缺少角色id");
            }
            JSONObject role = new JSONObject(r.params).put("token", r.header("access-token"));
            role.remove("sign");
            roles.add(role);
            return StubServer.ok(new JSONObject().put("event", r.get("event")).put("role_id", r.get("role_id")));
        });

        // UpdateUtil reads a bare JSON array: [{ext1: version, ext4: IMEIs (full-width commas), url: apk}].
        StubServer.on("/master/update", r -> {
            JSONArray list = new JSONArray();
            if ("filter_data".equals(r.get("do")) && latestVersion > 0) {
                list.put(new JSONObject().put("title", r.get("map[title]")).put("ext1", String.valueOf(latestVersion))
                        .put("ext4", "").put("url", "http://127.0.0.1:" + StubServer.PORT + "/master/apk/game_" + latestVersion + ".apk"));
            }
            return new StubServer.Reply(200, list.toString());
        });

        StubServer.on("/master/apk/", StubServer.PACKAGE);

        // the pay-type dialog's page (LRMasterDialog): names the order it was given; paying happens at the billing service
        StubServer.on("/master/pay", r -> new StubServer.Reply(200, "<html><body>订单 " + r.get("app_order_id") + " 应付 "
                + r.get("money") + " 元，未支付</body></html>"));

        StubServer.on("/master/log", r -> {
            if (!games.containsKey(r.get("app_id"))) {
                return StubServer.fail(-1, "游戏不存在");
            }
            return StubServer.ok(new JSONObject().put("type", r.get("type")));
        });

        // Analytics: a single event (event), a cached event (event + json) or a batch (events).
        StubServer.on("/v2/log/common", r -> {
            if (!r.get("events").isEmpty()) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("event=([^,}]*)").matcher(r.get("events"));
                while (m.find()) {
                    events.add(m.group(1));
                }
            } else if (!r.get("event").isEmpty()) {
                events.add(r.get("event"));
            } else {
                return StubServer.fail(-1, "缺少事件");
            }
            return StubServer.ok(new JSONObject().put("received", events.size()));
        });
    }

    /** Refuses an unknown game or a request whose sign does not match its parameters. */
    private static StubServer.Reply check(StubServer.Request r) {
        String secret = games.get(r.get("app_id"));
        if (secret == null) {
            return StubServer.fail(-1, "游戏不存在");
        }
        if (!r.signedWith(secret)) {
            return StubServer.fail(-2, "签名错误");
        }
        return null;
    }

    /** True when the small-SDK server issued this openId/authCode pair (kept in its accounts or tokens). */
    private static boolean issuedBySmallSdk(String openId, String authCode) {
        if (openId.equals(StubServer.tokens.get(authCode)) || authCode.equals(StubServer.tokens.get(openId))) {
            return true;
        }
        for (JSONObject account : StubServer.accounts.values()) {
            boolean hasOpenId = false;
            boolean hasAuthCode = false;
            for (java.util.Iterator<String> it = account.keys(); it.hasNext(); ) {
                String v = account.optString(it.next());
                hasOpenId |= v.equals(openId);
                hasAuthCode |= v.equals(authCode);
            }
            if (hasOpenId && hasAuthCode) {
                return true;
            }
        }
        return false;
    }
}
