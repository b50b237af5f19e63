/*
 * Builds requests for a coupon and menu backend and turns the replies into results for a
 * CouponResultCallBack. Each public method reads the caller's params and adds ids held by
 * SmallManager, and most also add the account from LoginModel.userInfo. Every request except the
 * menu one carries a sign computed over the map with the secret from SmallManager, and each
 * request gets the login token as the access-token header when one exists. List and menu requests
 * go through doGet with a BaseCallBack whose onResponse parses the raw body on the main thread.
 * Receive and money requests go through doPost with an HttpCallBack that passes the outcome
 * straight on. Callers reach all of this through the single getInstance object.
 */
package com.qc.qcsmallsdk.coupon;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qc.qcbasecompose.network.BaseCallBack;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

// 优惠券
public class CouponService extends BaseModel {

    /**
     * Volatile pairs with the double-checked locking in getInstance, so no thread sees a
     * half-built service.
     */
    private static volatile CouponService couponService;

    /**
     * The outer null check skips the lock on later calls. The inner one keeps two racing first
     * callers from each creating a service.
     */
    public static CouponService getInstance() {
        if (couponService == null) {
            synchronized (CouponService.class) {
                if (couponService == null) {
                    couponService = new CouponService();
                }
            }
        }
        return couponService;
    }

    /**
     * 优惠券列表
     */
    public void requestCoupon(Map<String, Object> params, CouponResultCallBack callBack) {

        // String.valueOf turns an absent category into the text "null", which is then sent and
        // signed as that text.
        String category = String.valueOf(params.get("category"));
        // page must be stored as an Integer. A missing key fails the unboxing with a
        // NullPointerException, and a Long or a String fails the cast; both happen before any
        // request is built.
        int page = (int) params.get("page");

        String serverId = SmallManager.getInstance().getServerId();
        String ldId = SmallManager.getInstance().getJunhaiChannel();
        String appId = SmallManager.getInstance().getAppId();
        String projectId = SmallManager.getInstance().getProjectId();
        // LoginModel.userInfo must already be set here, because the account is read from it before
        // the later null check on the token.
        String username = LoginModel.userInfo.getUser_account();
        Map<String, Object> maps = new HashMap<>();
        maps.put("page", page);
        // Page size is fixed at 20 rows per request; callers choose only the page number.
        maps.put("page_size", 20);
        maps.put("category", category);
        maps.put("project_id", projectId);
        maps.put("app_id", appId);
        maps.put("server_id", serverId);
        // A missing channel id is sent as an empty string, so ld_id is always in the map and
        // always part of the signed set.
        if (ldId != null) {
            maps.put("ld_id", ldId);
        } else {
            maps.put("ld_id", "");
        }
        maps.put("username", username);
        // The sign is computed last, from the map as filled so far. Any parameter added after this
        // line would be sent without having been passed to getSign.
        maps.put("sign", HashUtils.getSign(maps, SmallManager.getInstance().getSecret()));

        Map<String, String> heads = new HashMap<>();
        // The header is added only for a logged-in user with a non-empty token; otherwise the
        // request goes out with no headers.
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            heads.put("access-token", LoginModel.userInfo.getToken());
        }
        // Only the header names are logged, never the token value.
        Log.d("requestCoupon","header====" + heads.keySet());
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads)
                .setTime(10L)
                .build().doGet(Constant.URL_COUPON, maps, new BaseCallBack() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a String here, before the post, because the runnable runs
                // later on the main thread and works only with the text.
                String body = response.body().string();
                // Posting to the main looper makes every callBack.result from this response run on
                // the Android main thread, so callers may touch views inside it.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject resultObj = new JSONObject(body);
                            // A missing or non-numeric ret falls back to 0, so only an explicit 1
                            // counts as success.
                            int ret = resultObj.optInt("ret", 0);
                            String msg = resultObj.optString("msg", "获取优惠券信息失败");
                            if (ret == 1) {
                                SmallLog.showText("CouponService", "requestCoupon success , data : " + resultObj);
                                JSONObject content = resultObj.optJSONObject("content");
                                if (content != null) {
                                    Gson gson = new Gson();
                                    // Example: a reply {"ret":1,"content":{...}} yields code 1
                                    // with a CouponBodyContent. A reply {"ret":1} with no content
                                    // object yields code 0 and a null response, and {"ret":0}
                                    // yields code 0 with a fixed failure text.
                                    CouponBodyContent couponEntity = gson.fromJson(content.toString(), CouponBodyContent.class);
                                    SmallLog.showText("CouponService", "couponEntity currentPage=== " + couponEntity.getCurrent_page());
                                    callBack.result(1, "获取数据成功", couponEntity);
                                } else {
                                    SmallLog.showText("CouponService", "content 为空 ");
                                    callBack.result(0, "获取数据失败", null);
                                }
                            } else {
                                callBack.result(0, "网络请求失败", null);
                            }
                        } catch (Exception e) {
                            // Malformed JSON, or content that Gson cannot map to
                            // CouponBodyContent, ends up here. It is reported as code 0 with a
                            // null response instead of escaping the runnable on the main thread.
                            e.printStackTrace();
                            callBack.result(0, "数据解析异常", null);
                        }
                    }
                });
            }

            // Here onSuccess only logs; results reach callBack through onResponse or onError.
            @Override
            public void onSuccess(Object response, int code, String msg) {
                Log.d("requestCoupon","onSuccess===" + msg);
            }

            // onError calls callBack directly, with no post to the main looper, so it runs on
            // whatever thread the HTTP layer uses. It passes the layer's message and a null
            // response.
            @Override
            public void onError(Object response, int code, String msg) {
                callBack.result(0, msg, null);
                Log.d("requestCoupon","onError===" + msg);
            }
        });
    }

    /**
     * 优惠券领取
     */
    public void receiveCoupon(Map<String, Object> params, CouponResultCallBack callBack) {

        // Both values go through String.valueOf, so absent keys are sent as the text "null".
        String category = String.valueOf(params.get("category"));
        String couponId = String.valueOf(params.get("coupon_id"));

        String uid = SmallManager.getInstance().getUid();
        String projectId = SmallManager.getInstance().getProjectId();
        String appId = SmallManager.getInstance().getAppId();
        String ldId = SmallManager.getInstance().getJunhaiChannel();
        String roleId = SmallManager.getInstance().getRoleId();
        String roleName = SmallManager.getInstance().getRoleName();
        // username and phone come straight from LoginModel.userInfo, which must be set before this
        // method is called.
        String username = LoginModel.userInfo.getUser_account();
        String phone = LoginModel.userInfo.getPhone();
        String level = SmallManager.getInstance().getRoleLevel();
        String serverId = SmallManager.getInstance().getServerId();
        // 签名参数
        Map<String, Object> maps = new HashMap<>();
        maps.put("category", category);
        maps.put("coupon_id", couponId);
        maps.put("uid", uid);
        maps.put("project_id", projectId);
        maps.put("app_id", appId);
        if (ldId != null) {
            maps.put("ld_id", ldId);
        } else {
            maps.put("ld_id", "");
        }
        maps.put("role_id", roleId);
        maps.put("role_name", roleName);
        maps.put("username", username);
        // A null phone or level is sent as an empty string, so each key is always in the signed
        // map.
        if (phone != null) {
            maps.put("phone", phone);
        } else {
            maps.put("phone", "");
        }
        if (level != null) {
            maps.put("level", level);
        } else {
            maps.put("level", "");
        }
        if (phone != null) {
            maps.put("phone", phone);
        }
        maps.put("server_id", serverId);
        // The sign covers category, coupon id, uid, project, app, channel, role, account, phone,
        // level and server, all put above.
        maps.put("sign", HashUtils.getSign(maps, SmallManager.getInstance().getSecret()));

        Map<String, String> heads = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            heads.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("receiveCoupon","header====" + heads.keySet());
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_COUPON_RECEIVE, maps, new HttpCallBack<Object>() {
                    // Unlike the list requests, this HttpCallBack reports success with a fixed
                    // message and the response object exactly as the HTTP layer delivers it. This
                    // class does no parsing and no main-thread posting for it.
                    @Override
                    public void onSuccess(Object response, int code, String msg) {
                        // callBack may be null here; the result is then dropped.
                        if (callBack != null){
                            callBack.result(1,"领取成功",response);
                        }
                    }

                    @Override
                    public void onError(Object response, int code, String msg) {
                        // On error, the layer's message and whatever response it supplies are
                        // passed on with code 0.
                        if (callBack != null){
                            callBack.result(0,msg,response);
                        }
                    }
                });
    }

    /**
     * 已领取优惠券列表
     */
    public void receiveList(Map<String, Object> params, CouponResultCallBack callBack) {

        String category = String.valueOf(params.get("category"));
        // canUse stays null when can_use is absent, so the key is then left out.
        Object canUseValue = params.get("can_use");
        String canUse = canUseValue == null ? null : String.valueOf(canUseValue);
        String uid = SmallManager.getInstance().getUid();
        // As in requestCoupon, page must be an Integer in params, or the cast fails before any
        // request is made.
        int page = (int) params.get("page");
        String serverId = SmallManager.getInstance().getServerId();
        String ldId = SmallManager.getInstance().getJunhaiChannel();
        String appId = SmallManager.getInstance().getAppId();
        String projectId = SmallManager.getInstance().getProjectId();
        String roleId = SmallManager.getInstance().getRoleId();
        String roleName = SmallManager.getInstance().getRoleName();
        String username = LoginModel.userInfo.getUser_account();
        Map<String, Object> maps = new HashMap<>();
        maps.put("category", category);
        maps.put("page", page);
        maps.put("page_size", 20);
        maps.put("uid", uid);
        maps.put("project_id", projectId);
        maps.put("app_id",appId);
        if (ldId != null) {
            maps.put("ld_id", ldId);
        } else {
            maps.put("ld_id", "");
        }
        maps.put("role_id", roleId);
        maps.put("role_name", roleName);
        maps.put("server_id", serverId);
        // An empty can_use string is treated like an absent one, so the key is then neither sent
        // nor signed.
        if (canUse != null && !TextUtils.isEmpty(canUse)) {
            maps.put("can_use", canUse);
        }
        if (ldId != null) {
            maps.put("ld_id", ldId);
        } else {
            maps.put("ld_id", "");
        }
        maps.put("username", username);
        // Here the signature also takes in uid, the role fields and can_use, along with the fields
        // shared with requestCoupon.
        maps.put("sign", HashUtils.getSign(maps, SmallManager.getInstance().getSecret()));

        Map<String, String> heads = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            heads.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("requestCoupon","header====" + heads.keySet());
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads)
                .setTime(10L)
                .build().doGet(Constant.URL_RECEIVE_LIST, maps, new BaseCallBack() {
            // Replies are handled as in requestCoupon: the body is parsed on the main thread, and
            // a CouponBodyContent is handed to callBack when ret is 1 and content is present.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject resultObj = new JSONObject(body);
                            int ret = resultObj.optInt("ret", 0);
                            String msg = resultObj.optString("msg", "获取优惠券信息失败");
                            if (ret == 1) {
                                SmallLog.showText("CouponService", "requestCoupon success , data : " + resultObj);
                                JSONObject content = resultObj.optJSONObject("content");
                                if (content != null) {
                                    Gson gson = new Gson();
                                    CouponBodyContent couponEntity = gson.fromJson(content.toString(), CouponBodyContent.class);
                                    SmallLog.showText("CouponService", "couponEntity currentPage=== " + couponEntity.getCurrent_page());
                                    callBack.result(1, "获取数据成功", couponEntity);
                                } else {
                                    SmallLog.showText("CouponService", "content 为空 ");
                                    callBack.result(0, "获取数据失败", null);
                                }
                            } else {
                                callBack.result(0, "网络请求失败", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.result(0, "数据解析异常", null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object response, int code, String msg) {
                Log.d("requestCoupon","onSuccess===" + msg);
            }

            // Errors skip the main-thread post and report code 0 with the HTTP layer's message and
            // a null response.
            @Override
            public void onError(Object response, int code, String msg) {
                callBack.result(0,msg, null);
                Log.d("requestCoupon","onError===" + msg);
            }
        });
    }

    /**
     *  金额计算
     * @param params
     * @param callBack
     */

    public void couponDealMoney(Map<String, Object> params, CouponResultCallBack callBack){

        // money is forwarded as text: a numeric 9.9 becomes "9.9", while an absent key becomes
        // "null".
        String money = String.valueOf(params.get("money"));
        String couponId = String.valueOf(params.get("coupon_id"));
        String appId = SmallManager.getInstance().getAppId();
        Map<String,Object> maps = new HashMap<>();
        maps.put("app_id",appId);
        maps.put("money",money);
        maps.put("coupon_id",couponId);
        // Only app_id, money and coupon_id are signed; no user or role fields are sent for this
        // calculation.
        maps.put("sign", HashUtils.getSign(maps, SmallManager.getInstance().getSecret()));
        Map<String, String> heads = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            heads.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("receiveCoupon","header====" + heads.keySet());
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_COUPON_DEAL_MONEY, maps, new HttpCallBack<CouponDealMoneyEntity>() {
                    // The HttpCallBack is typed with CouponDealMoneyEntity, so onSuccess receives
                    // the computed amounts already as that class and passes them on with code 1.
                    @Override
                    public void onSuccess(CouponDealMoneyEntity response, int code, String msg) {
                        if (callBack != null){
                            callBack.result(1,"计算成功",response);
                        }
                    }

                    @Override
                    public void onError(CouponDealMoneyEntity response, int code, String msg) {
                        // On failure the entity, which may be null, is still passed along with the
                        // layer's message.
                        if (callBack != null){
                            callBack.result(0,msg,response);
                        }
                    }
                });
    }

    /**
     *   获取菜单
     * @param callBack
     */
    public void requestMenu(CouponResultCallBack callBack){
        // Only project and app ids are sent, and this map gets no sign entry.
        String projectId = SmallManager.getInstance().getProjectId();
        String appId = SmallManager.getInstance().getAppId();

        Map<String,Object> maps = new HashMap<>();
        maps.put("project_id",projectId);
        maps.put("app_id",appId);
        Map<String, String> heads = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            heads.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("requestMenu","header====" + heads.keySet());
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads)
                .setTime(10L)
                .build().doGet(Constant.URL_MENU, maps, new BaseCallBack() {
            // Parsing follows the coupon lists, except that content is mapped to MenuEntity, and a
            // missing content object yields code 0.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject resultObj = new JSONObject(body);
                            int ret = resultObj.optInt("ret", 0);
                            String msg = resultObj.optString("msg","请求失败");
                            if (ret == 1){
                                SmallLog.showText("CouponService", "requestMenu success , data : " + resultObj);
                                JSONObject content = resultObj.optJSONObject("content");
                                if (content != null) {
                                    Gson gson = new Gson();
                                    MenuEntity menuEntity = gson.fromJson(content.toString(), MenuEntity.class);
                                    callBack.result(1,"获取数据成功",menuEntity);
                                }else {
                                    SmallLog.showText("requestMenu", "content 为空 ");
                                    callBack.result(0, "获取数据失败", null);
                                }
                            }else {
                                callBack.result(0, "网络请求失败", null);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBack.result(0,"数据解析异常",null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object response, int code, String msg) {
                Log.d("requestMenu","onSuccess===" + msg);
            }

            // As in the list requests, errors bypass the main-thread post and reach callBack with
            // code 0 and a null response.
            @Override
            public void onError(Object response, int code, String msg) {
                callBack.result(0,msg, null);
                Log.d("requestMenu","onError===" + msg);
            }
        });

    }

    /**
     * Shared result contract for every method above. response is a CouponBodyContent for the two
     * list calls, a MenuEntity for requestMenu, a CouponDealMoneyEntity from couponDealMoney, and
     * whatever object the HTTP layer supplies for receiveCoupon. On failure it is null, except for
     * the two POST calls, which pass on what the layer gave.
     */
    public interface CouponResultCallBack {
        // code 1 成功  0 失败
        void result(int code, String msg, Object response);
    }
}
