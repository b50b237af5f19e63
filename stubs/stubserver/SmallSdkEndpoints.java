/* Stand-in server (see StubServer): the endpoints of the SmallSdk part (com.qc.qcsmallsdk.small.Constant). */
package stubserver;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcsmallsdk.utils.RC4;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The small-SDK server. Requests are signed: sign = md5(k1^v1k2^v2...secret) over the other
 * fields, keys sorted, with the app's secret. Accounts (by user name), tokens (token -> user name)
 * and orders (order_sn -> order) live in StubServer's shared maps.
 */
public class SmallSdkEndpoints {
    private static final String V1 = "/api/v1";

    /** The apps this server knows: app_id -> signing secret. */
    static final Map<String, String> appSecrets = new ConcurrentHashMap<>();
    /** The game version the server offers (an older "gv" gets the update fields). */
    static volatile String latestGameVersion = "1.0.0";
    /** Notices published for the apps: title and page. */
    static final List<JSONObject> notices = new ArrayList<>();
    /**
     * The device real-name gate after init (InitEntity.real_name.state). Off: the login SDK's own
     * real-name check (user level B) serves the accounts; an operator may switch it on.
     */
    public static volatile boolean deviceRealNameGate = false;
    /** The last SMS code sent to each phone (the user reads it on the phone). */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Real-name records of devices (uid -> {name, id_card, adult}), from the device verify-name gate. */
    public static final Map<String, JSONObject> deviceRealNames = new ConcurrentHashMap<>();
    /** Coupon catalogue: coupon_id -> coupon (money in yuan) or gift bag, told apart by "category". */
    static final Map<String, JSONObject> coupons = new ConcurrentHashMap<>();
    /** Coupons claimed by users: user name -> coupon ids. */
    static final Map<String, List<String>> claims = new ConcurrentHashMap<>();
    /** Gift-bag codes issued on claims: user name -> (coupon id -> code). */
    static final Map<String, Map<String, String>> giftCodes = new ConcurrentHashMap<>();
    /** Coupon balance of each user, in cents. */
    public static final Map<String, Integer> balances = new ConcurrentHashMap<>();
    /** Cloud game saves: app_id:user:game_id -> data. */
    static final Map<String, String> gameSaves = new ConcurrentHashMap<>();

    private static final AtomicInteger seq = new AtomicInteger();
    private static final Random random = new Random();
    /** Seconds a minor may play a day. */
    private static final long MINOR_DAY_SECONDS = 3600;

    static void register() {
        try {
            registerData();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        registerEndpoints();
    }

    private static void registerData() throws Exception {
        appSecrets.put("2001", "smallsecret0001");
        synchronized (notices) {
            if (notices.isEmpty()) {
                notices.add(new JSONObject().put("title", "开服公告").put("url", base() + "/notice/1.html"));
            }
        }
        if (coupons.isEmpty()) {
            coupons.put("cp1", new JSONObject().put("coupon_id", "cp1").put("category", "coupon").put("name", "新手代金券").put("type", "1")
                    .put("rule", new JSONObject().put("money", "6")).put("rule_desc", "无门槛").put("can_use_day", "7"));
            coupons.put("cp2", new JSONObject().put("coupon_id", "cp2").put("category", "coupon").put("name", "满减券").put("type", "2")
                    .put("rule", new JSONObject().put("money_cut_lower", "10").put("money_cut_higher", "100"))
                    .put("rule_desc", "满100减10").put("can_use_day", "30"));
            coupons.put("gb1", new JSONObject().put("coupon_id", "gb1").put("category", "gift_bag").put("name", "新手礼包")
                    .put("rule_desc", "金币x1000").put("remarks", "在游戏内兑换礼包码领取"));
        }
    }

    private static void registerEndpoints() {
        signed(V1 + "/init", false, SmallSdkEndpoints::init);
        signed("/api/v2/init", false, SmallSdkEndpoints::init);
        signed(V1 + "/time", false, r -> {
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            String secret = appSecrets.get(r.get("app_id"));
            String encrypted = "1".equals(r.get("sa_gr")) ? aes(now, secret) : Base64.getEncoder().encodeToString(RC4.rc4(now.getBytes(StandardCharsets.UTF_8), secret.getBytes(StandardCharsets.UTF_8)));
            return StubServer.ok(new JSONObject().put("service_time", encrypted));
        });

        // ---------------- accounts ----------------
        signed(V1 + "/sms/code", false, r -> {
            String phone = r.get("phone");
            if (!phone.matches("1\\d{10}")) {
                return StubServer.fail(0, "手机号格式错误");
            }
            // No SMS is sent here: the six-digit code (for example 4217 gives "004217") is only
            // kept in smsCodes until checkWithCode takes it, unlike a real SMS code service, which
            // texts it to the phone.
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            return StubServer.ok(new JSONArray());
        });
        signed(V1 + "/user/register", false, r -> {
            String username = r.get("username");
            if (username.isEmpty() || r.get("pwd").isEmpty()) {
                return StubServer.fail(0, "账号或密码不能为空");
            }
            if (StubServer.accounts.containsKey(username)) {
                return StubServer.fail(0, "账号已存在");
            }
            JSONObject account = newAccount(username, r.get("pwd"), "");
            return StubServer.ok(login(account, true));
        });
        signed(V1 + "/user/phone_register", true, r -> {
            String phone = r.get("phone");
            if (StubServer.accounts.containsKey(phone) || accountByPhone(phone) != null) {
                return StubServer.fail(0, "该手机号已注册");
            }
            return StubServer.ok(login(newAccount(phone, r.get("pwd"), phone), true));
        });
        signed(V1 + "/user/login", false, r -> {
            JSONObject account = StubServer.accounts.get(r.get("username"));
            if (account == null) {
                account = accountByPhone(r.get("username"));
            }
            if (account == null) {
                return StubServer.fail(0, "账号不存在");
            }
            if (!account.getString("pwd").equals(r.get("pwd"))) {
                return StubServer.fail(0, "密码错误");
            }
            return StubServer.ok(login(account, false));
        });
        signed(V1 + "/user/phone_login", true, r -> phoneLogin(r.get("phone")));
        signedAccount(V1 + "/user/quick_login", false, (r, account) -> info(r, account));
        signed(V1 + "/user/union_login", false, SmallSdkEndpoints::unionLogin);
        signed("/api/v2/union", false, SmallSdkEndpoints::unionLogin);
        signed(V1 + "/user/onekey_phone", false, r -> {
            if (r.get("token").isEmpty()) {
                return StubServer.fail(0, "取号失败");
            }
            // the carrier's token names the number it was issued for
            long n = Math.abs((long) r.get("token").hashCode()) % 10000000000L;
            return StubServer.ok(new JSONObject().put("phone", "1" + String.format("%010d", n)));
        });
        signed(V1 + "/user/onekey_login", false, r -> {
            String phone = r.get("phone");
            if (r.get("token").isEmpty() || phone.isEmpty()) {
                return StubServer.fail(0, "一键登录失败");
            }
            return phoneLogin(phone);
        });
        signed(V1 + "/user/account", false, r -> {
            String username;
            do {
                username = "qc" + String.format("%08d", random.nextInt(100000000));
            } while (StubServer.accounts.containsKey(username));
            String pwd = Integer.toString(100000 + random.nextInt(900000));
            return StubServer.ok(new JSONObject().put("username", username).put("pwd", pwd));
        });
        signedAccount(V1 + "/user/bind_phone", true, (r, account) -> {
            if (accountByPhone(r.get("phone")) != null) {
                return StubServer.fail(0, "该手机号已绑定其他账号");
            }
            account.put("phone", r.get("phone"));
            return info(r, account);
        });
        signedAccount(V1 + "/user/unbind_phone", true, (r, account) -> {
            if (!account.optString("phone").equals(r.get("phone"))) {
                return StubServer.fail(0, "该手机号未绑定当前账号");
            }
            account.put("phone", "");
            return info(r, account);
        });
        signed(V1 + "/user/reset_pwd", false, r -> {
            JSONObject account;
            if (!r.get("old_pwd").isEmpty()) {
                account = accountOfToken(r);
                if (account == null) {
                    return unauthorized();
                }
                if (!account.getString("pwd").equals(r.get("old_pwd"))) {
                    return StubServer.fail(0, "原密码错误");
                }
            } else {
                StubServer.Reply refused = checkWithCode(r);
                if (refused != null) {
                    return refused;
                }
                account = accountByPhone(r.get("phone"));
                if (account == null) {
                    return StubServer.fail(0, "该手机号未绑定账号");
                }
            }
            account.put("pwd", r.get("new_pwd"));
            return StubServer.ok("密码修改成功");
        });
        signedAccount(V1 + "/user/cancel", false, (r, account) -> {
            if (!account.optString("id_card").equals(r.get("id_card")) || !account.optString("name").equals(r.get("name"))) {
                return StubServer.fail(0, "实名信息不一致");
            }
            StubServer.accounts.remove(account.getString("user_account"));
            StubServer.tokens.values().removeIf(v -> v.equals(account.optString("user_account")));
            return StubServer.ok(new JSONArray());
        });
        signedAccount(V1 + "/user/realname", false, (r, account) -> {
            int adult = adult(r.get("id_card"));
            if (adult < 0 || r.get("name").isEmpty()) {
                return StubServer.fail(0, "实名信息有误");
            }
            account.put("name", r.get("name")).put("id_card", r.get("id_card")).put("adult", adult);
            return info(r, account);
        });
        signedAccount(V1 + "/user/online", false, (r, account) -> {
            long now = System.currentTimeMillis() / 1000;
            long last = account.optLong("last_online", 0);
            if (last > 0 && today(last) == today(now)) {
                account.put("played", account.optLong("played") + Math.min(now - last, 300));
            } else if (last > 0) {
                account.put("played", 0);
            }
            account.put("last_online", now);
            return info(r, account);
        });
        // the device verify-name gate (VerifyNameModel)
        signed(V1 + "/realname/verify", false, r -> {
            // Unlike a real name check, this accepts any non-empty name with any string of 17
            // digits plus a digit or X. Nothing compares the name with the id number or tests the
            // final check digit; only the birth date decides adult.
            int adult = adult(r.get("id_card"));
            if (adult < 0 || r.get("name").isEmpty()) {
                return StubServer.fail(0, "请输入正确的姓名和身份证号");
            }
            deviceRealNames.put(r.get("uid"), new JSONObject().put("name", r.get("name"))
                    .put("id_card", r.get("id_card")).put("adult", adult));
            return StubServer.ok(new JSONObject().put("adult", adult));
        });

        // ---------------- coupons ----------------
        signed(V1 + "/coupon/list", false, r -> {
            List<String> mine = claims.getOrDefault(r.get("username"), new ArrayList<>());
            JSONArray list = new JSONArray();
            for (JSONObject c : new TreeSet<>(coupons.keySet()).stream().map(coupons::get).toArray(JSONObject[]::new)) {
                if (!r.get("category").equals(c.getString("category"))) {
                    continue;
                }
                list.put(new JSONObject(c.toString()).put("receive_status", mine.contains(c.getString("coupon_id")) ? 1 : 0));
            }
            return StubServer.ok(page(list, r));
        });
        signedAccount(V1 + "/coupon/receive", false, (r, account) -> {
            JSONObject coupon = coupons.get(r.get("coupon_id"));
            if (coupon == null || !r.get("category").equals(coupon.getString("category"))) {
                return StubServer.fail(0, "优惠券不存在");
            }
            List<String> mine = claims.computeIfAbsent(r.get("username"), k -> new ArrayList<>());
            if (mine.contains(r.get("coupon_id"))) {
                return StubServer.fail(0, "已领取过该优惠券");
            }
            mine.add(r.get("coupon_id"));
            String code = null;
            if ("gift_bag".equals(r.get("category"))) {
                // a code of its own for this account's claim
                code = HashUtils.md5(r.get("app_id") + ":" + r.get("username") + ":" + r.get("coupon_id") + ":" + seq.incrementAndGet())
                        .substring(0, 12).toUpperCase();
                giftCodes.computeIfAbsent(r.get("username"), k -> new ConcurrentHashMap<>()).put(r.get("coupon_id"), code);
            }
            return StubServer.ok(new JSONObject().put("coupon_id", r.get("coupon_id")).putOpt("gift_bag_code", code));
        });
        signed(V1 + "/coupon/received", false, r -> {
            JSONArray list = new JSONArray();
            String canUse = r.get("can_use");
            for (String id : claims.getOrDefault(r.get("username"), new ArrayList<>())) {
                // a claimed coupon stays usable until an order spends it
                if (!"0".equals(canUse) && r.get("category").equals(coupons.get(id).getString("category"))) {
                    list.put(new JSONObject(coupons.get(id).toString()).put("receive_status", 1).put("coupon_status", 1)
                            .putOpt("gift_bag_code", giftCodes.getOrDefault(r.get("username"), new ConcurrentHashMap<>()).get(id)));
                }
            }
            return StubServer.ok(page(list, r));
        });
        signed(V1 + "/coupon/deal_money", false, r -> {
            JSONObject coupon = coupons.get(r.get("coupon_id"));
            if (coupon == null || !coupon.has("rule")) {
                return StubServer.fail(0, "优惠券不存在");
            }
            int money = Integer.parseInt(r.get("money"));
            JSONObject rule = coupon.getJSONObject("rule");
            int cut = rule.has("money") ? Integer.parseInt(rule.getString("money")) * 100
                    : money >= Integer.parseInt(rule.getString("money_cut_higher")) * 100 ? Integer.parseInt(rule.getString("money_cut_lower")) * 100 : 0;
            return StubServer.ok(new JSONObject().put("money", Math.max(1, money - cut)));
        });
        signed(V1 + "/coupon/balance", false, r -> {
            int remain = balances.getOrDefault(r.get("username"), 0);
            return StubServer.ok(new JSONObject().put("show", remain > 0).put("remainAmount", remain));
        });
        // the user-centre menu (not signed by the client)
        StubServer.on(V1 + "/menu", r -> {
            if (!appSecrets.containsKey(r.get("app_id"))) {
                return StubServer.fail(0, "应用不存在");
            }
            return StubServer.ok(new JSONObject().put("coupon", !coupons.isEmpty()).put("user", true).put("privacy", true));
        });

        // ---------------- pay ----------------
        signed(V1 + "/pay/order", false, r -> {
            int amount;
            try {
                amount = Integer.parseInt(r.get("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0 || r.get("product_id").isEmpty()) {
                return StubServer.fail(0, "订单参数错误");
            }
            if (!"10".equals(r.get("pay_type")) && !"20".equals(r.get("pay_type"))) {
                return StubServer.fail(0, "不支持的支付方式");
            }
            for (JSONObject o : StubServer.orders.values()) {
                if (!r.get("cp_order_id").isEmpty() && r.get("cp_order_id").equals(o.optString("cp_order_id"))
                        && o.optBoolean("paid")) {
                    return StubServer.fail(2, "该订单已支付，请勿重复下单");
                }
            }
            String orderSn = "S" + System.currentTimeMillis() + seq.incrementAndGet();
            int pay = r.get("actual_money").isEmpty() ? amount : Integer.parseInt(r.get("actual_money"));
            JSONObject order = new JSONObject().put("order_sn", orderSn).put("app_id", r.get("app_id"))
                    .put("uid", r.get("uid")).put("openid", r.get("openid")).put("cp_order_id", r.get("cp_order_id"))
                    .put("product_id", r.get("product_id")).put("amount", amount).put("pay_money", pay)
                    .put("pay_type", r.get("pay_type")).put("paid", false).put("delivered", false);
            // The order is stored with paid false. None of the handlers registered here ever sets
            // paid, so /pay/query lists the order and /pay/update accepts it only after it is
            // marked paid from outside. A real server would instead learn of payment from the
            // payment provider.
            StubServer.orders.put(orderSn, order);
            String url = "10".equals(r.get("pay_type")) ? base() + V1 + "/pay/page?order_sn=" + orderSn
                    : "weixin://wap/pay?order_sn=" + orderSn;
            return StubServer.ok(new JSONObject().put("order_sn", orderSn).put("url", url).put("is_free", false));
        });
        StubServer.on("/download/", StubServer.PACKAGE);
        // the web pay page; paying happens at the billing service (a test's markPaid)
        StubServer.on(V1 + "/pay/page", r -> {
            JSONObject order = StubServer.orders.get(r.get("order_sn"));
            if (order == null) {
                return new StubServer.Reply(404, "<html><body>订单不存在</body></html>");
            }
            return new StubServer.Reply(200, "<html><body>订单 " + order.getString("order_sn") + " 应付 "
                    + order.getInt("pay_money") / 100.0 + " 元，" + (order.optBoolean("paid") ? "已支付" : "未支付") + "</body></html>");
        });
        signed(V1 + "/pay/query", false, r -> {
            JSONArray list = new JSONArray();
            String orderSn = r.get("order_sn");
            for (JSONObject o : StubServer.orders.values()) {
                if (!o.optBoolean("paid") || !r.get("app_id").equals(o.optString("app_id"))) {
                    continue;
                }
                boolean match = orderSn.isEmpty()
                        ? !o.optBoolean("delivered") && r.get("uid").equals(o.optString("uid"))
                        : orderSn.equals(o.optString("order_sn"));
                if (match) {
                    list.put(new JSONObject().put("c2", o.getString("order_sn")).put("xl", o.optString("cp_order_id"))
                            .put("d9", o.optString("product_id")).put("je", String.valueOf(o.optInt("amount"))));
                }
            }
            return StubServer.ok(list);
        });
        signed(V1 + "/pay/update", false, r -> {
            JSONObject order = StubServer.orders.get(r.get("order_sn"));
            if (order == null) {
                return StubServer.fail(0, "订单不存在");
            }
            if (!order.optBoolean("paid")) {
                return StubServer.fail(0, "订单未支付");
            }
            order.put("delivered", true);
            return StubServer.ok(new JSONObject().put("order_sn", order.getString("order_sn")));
        });

        // ---------------- game saves ----------------
        signed(V1 + "/game_data/save", false, r -> {
            String key = saveKey(r);
            if (!"1".equals(r.get("force")) && gameSaves.containsKey(key) && r.get("data").isEmpty()) {
                return StubServer.fail(0, "存档为空");
            }
            gameSaves.put(key, r.get("data"));
            return StubServer.ok(new JSONObject().put("size", r.get("data").length()));
        });
        signed(V1 + "/game_data/get", false, r -> {
            String data = gameSaves.get(saveKey(r));
            return data == null ? StubServer.fail(0, "暂无存档") : StubServer.ok(data);
        });
    }

    private static StubServer.Reply init(StubServer.Request r) throws Exception {
        if (r.get("uid").isEmpty()) {
            return StubServer.fail(0, "缺少设备标识");
        }
        JSONObject content = new JSONObject();
        JSONArray list = new JSONArray();
        synchronized (notices) {
            for (JSONObject n : notices) {
                list.put(n);
            }
            if (!notices.isEmpty()) {
                content.put("notice", notices.get(notices.size() - 1).getString("title"));
            }
        }
        content.put("noticeList", list);
        if (compareVersion(r.get("gv"), latestGameVersion) < 0) {
            content.put("upVersion", latestGameVersion).put("upContent", "发现新版本 " + latestGameVersion)
                    .put("upDownloadUrl", base() + "/download/game_" + latestGameVersion + ".apk")
                    .put("upContentUrl", base() + "/download/notes_" + latestGameVersion + ".html");
        }
        content.put("channel_do", !r.get("channel").isEmpty());
        content.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject device = deviceRealNames.get(r.get("uid"));
        content.put("real_name", new JSONObject().put("state", deviceRealNameGate ? 1 : 0).put("is_realname", device == null ? 0 : 1)
                .put("adult", device == null ? 0 : device.getInt("adult")));
        return StubServer.ok(content);
    }

    private static StubServer.Reply unionLogin(StubServer.Request r) throws Exception {
        String channel = r.get("channel").isEmpty() ? r.get("ld") : r.get("channel");
        String extra = r.get("extra");
        String channelUser = extra;
        try {
            JSONObject e = new JSONObject(extra);
            for (String k : new String[]{"openid", "openId", "unionid", "user_id", "userId", "id"}) {
                if (!e.optString(k).isEmpty()) {
                    channelUser = e.optString(k);
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        if (channelUser.isEmpty()) {
            return StubServer.fail(0, "渠道登录信息为空");
        }
        String username = channel + "_" + HashUtils.md5(channelUser).substring(0, 12);
        JSONObject account = StubServer.accounts.get(username);
        boolean reg = account == null;
        if (reg) {
            account = newAccount(username, "", "");
        }
        // the channel's own real-name check passed an adult (TapTap compliance: thirdRealname "tap_18")
        if (!account.has("adult") && extra.startsWith("{") && "tap_18".equals(new JSONObject(extra).optString("thirdRealname"))) {
            account.put("adult", 1);
        }
        return StubServer.ok(login(account, reg));
    }

    /** Logs in the account bound to the phone, registering one for a new phone. */
    private static StubServer.Reply phoneLogin(String phone) throws Exception {
        JSONObject account = accountByPhone(phone);
        boolean reg = account == null;
        if (reg) {
            account = newAccount(phone, "", phone);
        }
        return StubServer.ok(login(account, reg));
    }

    // ---------------- helpers ----------------

    interface AccountHandler {
        StubServer.Reply handle(StubServer.Request r, JSONObject account) throws Exception;
    }

    /** Serves the path once check() (with the SMS code: checkWithCode()) passes; else its refusal. */
    private static void signed(String path, boolean withCode, StubServer.Handler handler) {
        StubServer.on(path, r -> {
            StubServer.Reply refused = withCode ? checkWithCode(r) : check(r);
            return refused != null ? refused : handler.handle(r);
        });
    }

    /** As signed(), for the account of the request's access-token; 401 without one. */
    private static void signedAccount(String path, boolean withCode, AccountHandler handler) {
        signed(path, withCode, r -> {
            JSONObject account = accountOfToken(r);
            return account == null ? unauthorized() : handler.handle(r, account);
        });
    }

    /** The account's user info under the request's own token. */
    private static StubServer.Reply info(StubServer.Request r, JSONObject account) throws Exception {
        return StubServer.ok(userInfo(account, r.header("access-token"), false));
    }

    private static String base() {
        return "http://127.0.0.1:" + StubServer.PORT;
    }

    /** The app must be known and the sign must match; null when the request passes. */
    private static StubServer.Reply check(StubServer.Request r) {
        String secret = appSecrets.get(r.get("app_id"));
        if (secret == null) {
            return StubServer.fail(0, "应用不存在");
        }
        if (!r.signedWith(secret)) {
            return StubServer.fail(0, "签名错误");
        }
        return null;
    }

    private static StubServer.Reply checkWithCode(StubServer.Request r) {
        StubServer.Reply refused = check(r);
        if (refused != null) {
            return refused;
        }
        String code = smsCodes.get(r.get("phone"));
        if (code == null || !code.equals(r.get("code"))) {
            return StubServer.fail(0, "验证码错误");
        }
        smsCodes.remove(r.get("phone"));
        return null;
    }

    private static StubServer.Reply unauthorized() throws Exception {
        return new StubServer.Reply(401, new JSONObject().put("ret", 401).put("msg", "登录已失效").toString());
    }

    private static JSONObject newAccount(String username, String pwd, String phone) throws Exception {
        JSONObject account = new JSONObject().put("user_account", username).put("pwd", pwd).put("phone", phone)
                .put("openid", HashUtils.md5("openid:" + username + ":" + System.nanoTime()));
        StubServer.accounts.put(username, account);
        return account;
    }

    private static JSONObject accountByPhone(String phone) throws Exception {
        if (phone.isEmpty()) {
            return null;
        }
        for (JSONObject a : StubServer.accounts.values()) {
            if (phone.equals(a.optString("phone"))) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject accountOfToken(StubServer.Request r) throws Exception {
        String token = r.header("access-token");
        if (token.isEmpty()) {
            return null;
        }
        String username = StubServer.tokens.get(token);
        return username == null ? null : StubServer.accounts.get(username);
    }

    /** A new token and auth code for the account. */
    private static JSONObject login(JSONObject account, boolean reg) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        StubServer.tokens.put(token, account.getString("user_account"));
        account.put("auth_code", UUID.randomUUID().toString().replace("-", ""));
        return userInfo(account, token, reg);
    }

    /** Level A adult, B not verified, C minor (limit = seconds left today), -1 no limit. */
    private static JSONObject userInfo(JSONObject account, String token, boolean reg) throws Exception {
        String level;
        long limit = -1;
        if (!account.has("adult")) {
            level = "B";
        } else if (account.getInt("adult") == 1) {
            level = "A";
        } else {
            level = "C";
            limit = Math.max(0, MINOR_DAY_SECONDS - account.optLong("played"));
        }
        return new JSONObject().put("token", token).put("auth_code", account.optString("auth_code"))
                .put("openid", account.getString("openid")).put("user_account", account.getString("user_account"))
                .put("u", account.getString("user_account")).put("phone", account.optString("phone"))
                .put("level", level).put("limit", limit).put("is_reg", reg).put("expire_in", 7 * 24 * 3600)
                .put("notice", reg ? "欢迎注册" : "");
    }

    /** 1 adult, 0 minor, -1 not an 18-character id number. */
    private static int adult(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age >= 18 ? 1 : 0;
    }

    private static long today(long seconds) {
        return (seconds + 8 * 3600) / 86400;
    }

    private static JSONObject page(JSONArray all, StubServer.Request r) throws Exception {
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        int size = r.get("page_size").isEmpty() ? 20 : Integer.parseInt(r.get("page_size"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
            list.put(all.get(i));
        }
        return new JSONObject().put("current_page", page).put("list", list);
    }

    private static String saveKey(StubServer.Request r) {
        String user = r.get("openid").isEmpty() ? r.get("uid") : r.get("openid");
        return r.get("app_id") + ":" + user + ":" + r.get("game_id");
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String aes(String text, String secret) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
