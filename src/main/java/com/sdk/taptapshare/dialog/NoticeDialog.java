/*
 * A notice dialog that lists notice titles and shows the selected notice's page in a WebView.
 * show(List) must set the data before the dialog is first created, because BaseDialog's onCreate
 * runs loadLayout, findViewById and processLogic, and processLogic reads mData. The layout is
 * chosen by the QC_PROJECT_ID metadata. Links tapped in the page either open external apps by URL
 * scheme or, for pages on the SDK host, open WebviewDialog with an app id and token appended. A
 * signed POST decides whether the service icon is shown.
 */
package com.sdk.taptapshare.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.master.utils.SharedPreferenceUtil;
import com.sdk.taptapshare.NoticeInfo;
import com.sdk.taptapshare.net.HttpUrl;
import com.sdk.taptapshare.net.QcHttpAsyTask;
import com.sdk.taptapshare.net.QcHttpCallBack;
import com.sdk.taptapshare.utils.HashUtils;
import com.sdk.taptapshare.utils.MetaUtils;
import com.sdk.taptapshare.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog extends BaseDialog {

    private Activity mActivity;
    private TextView tvTitle;
    private WebView webView;
    private ListView listView;
    /**
     * Set by show(List); list position n maps to mData index n, both for titles and for click
     * handling.
     */
    private List<NoticeInfo> mData;
    private String mUrl;
    private ImageView ivQQ;
    private ImageView ivService;
    /**
     * Titles in the same order as mData, so adapter positions index mData directly.
     */
    private List<String> items = new ArrayList<>();
    private MyAdapter arrayAdapter;
    private View content;

    /**
     * Fixed scale 0.9; BaseDialog keeps it only in orientation 2 and uses 1.4 in orientation 1.
     */
    public NoticeDialog(Activity context, boolean isNew) {
        super(context, 0.9f, isNew);
        mActivity = context;
    }

    @Override
    protected void loadLayout() {

        // The layout name comes from QC_PROJECT_ID: 80, 81, 82, 83 and 87 each have their own
        // layout, and any other value uses login_notice.
        if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("80")){
            setContentView("ft_login_notice");
        }else if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("81")){
            setContentView("common_login_notice");
        }
        else if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("83")){
            setContentView("csdd_login_notice");
        }
        else if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("82")){
            setContentView("gt_login_notice");
        }
        else if (MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID").equals("87")){
            setContentView("fyhj_login_notice");
        }
        else {
            setContentView("login_notice");
        }


        ivQQ = (ImageView) findViewById("iv_qq");
        ivService = (ImageView) findViewById("iv_notice_service");

        // The server is queried only when a VipQrCode preference is stored; otherwise the service
        // icon keeps the visibility set in its layout.
        if(!TextUtils.isEmpty((String)SharedPreferenceUtil.getPreference(mActivity,"VipQrCode",""))){
            showVipService(mActivity,ivService);
        }

        ivService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick uses one static timestamp, so a tap within 1000 ms of the last
                // accepted tap on either icon, in any NoticeDialog, is ignored.
                if (isFastClick()) {
                    return;
                }
                new ScanQRCodeDialog(mActivity).show();
            }
        });

        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                // The group key is read from preferences on each tap, and an empty value shows a
                // configuration toast instead of launching.
                String qqNum = (String) SharedPreferenceUtil.getPreference(mActivity, "qq_group_num", "");
                Log.e("tag","qq群："+qqNum);
                if (TextUtils.isEmpty(qqNum)) {
                    Toast.makeText(mActivity, "请配置QQ号或QQ链接", Toast.LENGTH_LONG).show();
                } else {
                    joinQQGroup(mActivity, qqNum);
                }
            }


        });
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_notice_title");
        webView = (WebView) findViewById("wv_notice_content");
        listView = (ListView) findViewById("list_notice");
        content = findViewById("ic_notice_content_bg");

        // The drawable is applied only when the looked-up id is positive.
        int backgroundRes = ResourceUtil.getDrawableId(getContext(), "ic_notice_content_bg");
        if (backgroundRes > 0) {
            content.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    protected void processLogic() {
        // Clearing the titles keeps them from being duplicated if processLogic runs again.
        if (items.size() > 0) {
            items.clear();
        }
        // With null or empty data no adapter is created and arrayAdapter stays null.
        if (mData != null && mData.size() > 0) {
            for (int m = 0; m < mData.size(); m++) {
                items.add(mData.get(m).getTitle());
            }
            arrayAdapter = new MyAdapter(mActivity, items);
            listView.setAdapter(arrayAdapter);
        }
        // Color 0 makes the WebView background fully transparent, so the layout behind it shows
        // through.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 设置适应Html5 的一些方法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回值false，表示不拦截，继续加载这个url
                // 返回值true，表示拦截这个url，不会加载这个url
                Log.e("tag","拦截链接："+url);
                if (url.startsWith("taptap://taptap.com"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("tag","没有taptap");
                    }
                    return true;
                }else if (url.contains("www.iesdouyin.com") || url.startsWith("snssdk") || url.contains("douyin")) {
                    try {
                        if (url.startsWith("https://www.douyin.com/user/MS4wLjABAAAABi_dWmB31SlqSVRZ5aHCsKmxf6xsmbDI-Rs0cCii3I_gml-tufJkkiqbEUyUYiUJ")) {
                            String uid = "4482082059335885";
                            url = String.format("snssdk1128://user/profile/%s", uid);
                        }else if (url.startsWith("https://www.douyin.com/user/MS4wLjABAAAABMMu-eJmukh-wiIPk0HANhTHP4GebpgfUAVNDP324qq5f177xQnbSfArC47nNtV6")) {
                            String uid = "1792628209227625";
                            url = String.format("snssdk1128://user/profile/%s", uid);
                        }else if (url.startsWith("https://www.douyin.com/user/MS4wLjABAAAAx83l0WMbJxRxpHa8uVrQHokTfbKvyifF9--hOIQKR3ppS3AHNJ06JMGnvfxxBfMa")) {
                            String uid = "2542544652607675";
                            url = String.format("snssdk1128://user/profile/%s", uid);
                        }else if (url.startsWith("https://www.douyin.com/user/MS4wLjABAAAA2lKfHWEqbiP85dIeecjYxeoeNVDTVLtS85W_j8b_nxkXJevzM-3JRc2KMPqCUJ-t")) {
                            String uid = "2362201702404829";
                            url = String.format("snssdk1128://user/profile/%s", uid);
                        }else if (url.startsWith("https://www.douyin.com/user/MS4wLjABAAAAxR-34WXuKgW2ufApSXclvUeLRyDnThZPisoL1X85pB4")) {
                            String uid = "138996665557033";
                            url = String.format("snssdk1128://user/profile/%s", uid);
                        }

                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e("tag","没有抖音");
                        Toast.makeText(mActivity, "请安装抖音", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("bilibili:")) {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e("tag","没有bibili");
                        Toast.makeText(mActivity, "请安装bilibili", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("xhsdiscover:")) {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "请安装小红书", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("kwai:")) {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "请安装快手", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Log.e("tag","有alipays");
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e("tag","没有alipays");
                        Toast.makeText(mActivity, "请安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://dl/business/")) {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("weixin://")) {
                            Toast.makeText(mActivity, "请安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                } else if ((url.contains("MobileView") || url.contains("PcView") || url.toLowerCase().contains("survey"))
                        // 只把token带给SDK自己的服务器
                        && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(MetaUtils.getMetaData(mActivity, "SDK_BASE_URL")).getHost())) {
                    // The separator depends on an existing query: ".../MobileView" becomes
                    // ".../MobileView?app_id=..." and ".../PcView?a=1" becomes "...&app_id=...".
                    String sep = url.contains("?") ? "&" : "?";
                    // The app id and token are chosen as a pair: a set QC_APPGAME_APPID (not
                    // "null") goes with user_token; otherwise QC_SMALL_APP_ID goes with lr_token.
                    if (!TextUtils.isEmpty(MetaUtils.getRhMetaData(mActivity, "QC_APPGAME_APPID"))
                            && !MetaUtils.getRhMetaData(mActivity, "QC_APPGAME_APPID").equals("null")) {
                        url = url + sep + "app_id=" + MetaUtils.getRhMetaData(mActivity, "QC_APPGAME_APPID") + "&token=" + (String) SharedPreferenceUtil.getPreference(mActivity,"user_token", "");
                    } else {
                        url = url + sep + "app_id=" + MetaUtils.getMetaData(mActivity, "QC_SMALL_APP_ID") + "&token=" + (String) SharedPreferenceUtil.getPreference(mActivity,"lr_token","");
                    }
                    // 日志中不输出token
                    Log.e("tag","登录后公告链接："+url.substring(0, url.indexOf("&token=")));
                    // The tokened URL opens through an Intent to WebviewDialog instead of loading
                    // in this WebView.
                    Intent intent = new Intent(mActivity, WebviewDialog.class);
                    intent.putExtra("url", url);
                    mActivity.startActivity(intent);
                    return true;
                } else {
                    // Returning false lets the WebView load any link that matched none of the
                    // rules above.
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The first notice loads at once, but its row is not highlighted, because selectedPosition
        // stays -1 until a row is clicked.
        if (mData != null && mData.size() > 0) {
            webView.loadUrl(mData.get(0).getUrl());
            Log.e("tag","链接："+mData.get(0).getUrl());
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Click positions index mData directly, which relies on items having been built in
                // mData order.
                webView.loadUrl(mData.get(position).getUrl());
                arrayAdapter.setSelectedPosition(position);
                view.setSelected(true);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    /**
     * The data must be set before show(), because processLogic reads mData when the dialog is
     * created.
     */
    public void show(List<NoticeInfo> data) {
        mData = data;
        show();
    }

    /**
     * An empty key returns silently. A null key throws in equals, and the catch swallows it, so
     * that also returns silently. The key is appended as the encoded k parameter of the URL
     * wrapped in the mqqopensdkapi URI, and resolveActivity checks for a handler before launching.
     */
    public static void joinQQGroup(Activity activity,String qqGroup) {
        try {
            if (qqGroup.equals("")) {
                return;
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq" +
                    ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqGroup));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "无法拉起QQ,请检查是否安装QQ？", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    private static long lastClickTime;

    /**
     * Only accepted clicks update lastClickTime, so the 1000 ms window counts from the last
     * accepted click. For example, taps at 0, 500 and 1200 ms after an accepted tap at 0 give
     * false, true, false.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ((time - lastClickTime) >= 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    /**
     * Posts a signed user-info request; the icon is shown only when ret is 1 and recharge_total is
     * at least 1000, and any other ret hides it.
     */
    public void showVipService(Activity activity, ImageView ser) {
        String account = (String) SharedPreferenceUtil.getPreference(activity, "user_account", "");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The app id and the signing secret use the same test: a set QC_APPGAME value that is not
        // the string "null" wins, and otherwise the QC_SMALL metadata is used.
        if (!TextUtils.isEmpty(MetaUtils.getRhMetaData(activity, "QC_APPGAME_APPID")) && !MetaUtils.getRhMetaData(activity, "QC_APPGAME_APPID").equals("null")) {
            hashMap.put("app_id", MetaUtils.getRhMetaData(activity, "QC_APPGAME_APPID"));
        } else {
            hashMap.put("app_id", MetaUtils.getMetaData(activity, "QC_SMALL_APP_ID"));
        }
        if (!TextUtils.isEmpty(account)) {
            hashMap.put("username", account);
        }
        // role_id is always sent, even when empty, while username is sent only when non-empty.
        hashMap.put("role_id", (String) SharedPreferenceUtil.getPreference(activity, "role_id", ""));
        if (!TextUtils.isEmpty(MetaUtils.getRhMetaData(activity, "QC_APPGAME_SECRET"))
                && !MetaUtils.getRhMetaData(activity, "QC_APPGAME_SECRET").equals("null")) {
            // The sign is computed over the map before "sign" is added, so it covers only app_id,
            // username and role_id.
            hashMap.put("sign", HashUtils.getSign(hashMap, MetaUtils.getRhMetaData(activity, "QC_APPGAME_SECRET")));
        } else {
            hashMap.put("sign", HashUtils.getSign(hashMap, MetaUtils.getMetaData(activity, "QC_SMALL_SECRET")));
        }
        QcHttpAsyTask.newInstance().doPost(activity, HttpUrl.URL_GET_USER_INFO, hashMap, new QcHttpCallBack() {
            @Override
            public void onResponse(String content) {
                Log.e("tag", "分享模块用户信息返回：" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    int ret = object.getInt("ret");
                    if (ret == 1) {

                        JSONObject object1 = object.getJSONObject("content");

                        // The amount arrives as a string; if it cannot be parsed, the catch below
                        // logs it and leaves the icon's visibility unchanged.
                        float total_amount = Float.valueOf(object1.getString("recharge_total"));

                        // The threshold is strict: a total of 999.5 hides the icon, while 1000
                        // shows it.
                        if (total_amount < 1000) {
                            ser.setVisibility(View.GONE);

                        } else {
                            ser.setVisibility(View.VISIBLE);

                        }
                    } else {
                        ser.setVisibility(View.GONE);

                    }
                } catch (JSONException | NumberFormatException e) {
                    Log.e("tag", "get recharge_total fail");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
