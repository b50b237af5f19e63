/*
 * Shows game bulletins as a list of titles next to a WebView that loads the selected notice's URL.
 * The QC_PROJECT_ID meta-data value controls the layout and widgets. Project ids in gameProjectId
 * get their own layout, a QQ icon and a highlighting InitNoticeAdapter. Any other id gets the
 * default layout with a plain ArrayAdapter, a QQ-group row and a tv_bg view that is hidden once a
 * page finishes loading. show(List, Callable) stores the notices and callback before showing, and
 * processLogic reads them to fill the list and load the first notice.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.adapter.InitNoticeAdapter;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcsmallsdk.small.entity.NoticeInfo;
import com.qc.qcloginsdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class BulletinDialog extends BaseDialog {

    /**
     * When set, it receives "cancel" each time processLogic runs.
     */
    private Callable mCallback;
    private List<NoticeInfo> mData;
    private ArrayAdapter arrayAdapter;
    private String mUrl;
    private WebView webView;
    private List<String> items = new ArrayList<>();
    private ListView listView;
    private LinearLayout llAddQQGroup;
    private TextView tvBg;
    private TextView tvTitle;
    private ImageView ivQQ;
    private Activity mActivity;
    /**
     * Project ids with dedicated layouts; these must match the case labels in setGameView.
     */
    private String[] gameProjectId = new String[]{"41", "80", "81", "82", "83", "87"};
    private InitNoticeAdapter initNoticeAdapter;


    public BulletinDialog(Activity context, int themeResId) {
        super(context, 0.9375f, true, themeResId);
        mActivity = context;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_notice_title");
        webView = (WebView) findViewById("wv_notice_content");
        listView = (ListView) findViewById("list_notice");
        // Only one branch's views are looked up, so the other branch's fields stay null. Later
        // code checks contains again before touching tvBg.
        String projectId = MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID");
        if (contains(projectId)) {
            ivQQ = (ImageView) findViewById("iv_qq");
            ivQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToQQ();
                }
            });
        } else {
            tvBg = (TextView) findViewById("tv_bg");
            llAddQQGroup = (LinearLayout) findViewById("ll_add_qq_group");
            llAddQQGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToQQ();
                }
            });
        }

    }

    @Override
    protected void processLogic() {
        tvTitle.setText("游戏公告");
        if (mCallback != null) {
            mCallback.call("cancel");
        }
        // Clearing the titles keeps repeated runs from adding the same titles twice.
        if (items.size() > 0) {
            items.clear();
        }
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                items.add(mData.get(i).getTitle());
            }
            String projectId = MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID");
            if (contains(projectId)) {
                initNoticeAdapter = new InitNoticeAdapter(mActivity, items);
                listView.setAdapter(initNoticeAdapter);
                // Highlights the first row to match the first notice URL loaded below.
                initNoticeAdapter.setSelectedPosition(0);
            } else {
                // Each row uses the notice_item layout, with the title placed in its
                // tv_notice_item view.
                arrayAdapter = new ArrayAdapter(mActivity, ResourceUtil.getLayoutId(mActivity, "notice_item"), ResourceUtil.getId(mActivity, "tv_notice_item"), items.toArray());
                listView.setAdapter(arrayAdapter);
            }
        }

        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //垂直方向滚动条是否显示显示滚动条
        webView.setVerticalScrollBarEnabled(true);
        //水平方向滚动条是否显示显示滚动条
        webView.setHorizontalScrollBarEnabled(false);

        webView.setBackgroundColor(Color.TRANSPARENT);

        // Returning false from shouldOverrideUrlLoading lets the WebView follow links itself
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            //该方法在Webview开始加载网页时调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //该方法在当前页面结束加载时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String projectId = MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID");
                if (contains(projectId)) {
                    return;
                }
                // Only the default layout has tvBg, so this runs only for project ids outside the
                // list.
                tvBg.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        if (mData != null && mData.size() > 0) {
            webView.loadUrl(mData.get(0).getUrl());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mData directly because items was filled from mData in the
                // same order.
                webView.loadUrl(mData.get(position).getUrl());
                if (initNoticeAdapter != null) {
                    initNoticeAdapter.setSelectedPosition(position);
                    view.setSelected(true);
                }

            }
        });

    }

    @Override
    protected void loadLayout() {
        String projectId = MetaUtils.getMetaData(mActivity, "QC_PROJECT_ID");
        setGameView(projectId);

    }

    private void setGameView(String projectId) {
        // Each listed project id maps to its own notice layout; any other id uses
        // new_notice_dialog.
        switch (projectId) {
            case "41":
                setContentView("init_notice_wjhd");
                break;
            case "80":
                setContentView("init_notice_ft");
                break;
            case "81":
                setContentView("init_notice_xw");
                break;
            case "82":
                setContentView("init_notice_gt");
                break;
            case "83":
                setContentView("init_notice_csdd");
                break;
            case "87":
                setContentView("init_notice_fyhj");
                break;
            default:
                setContentView("new_notice_dialog");
                break;
        }
    }

    public void show(List<NoticeInfo> items, Callable callable) {
        mData = items;
        mCallback = callable;
        show();
    }

    private void jumpToQQ() {
        if (BaseUtil.isFastClick()) {
            return;
        }
        // The group key is read from shared preferences under "qq_group_key"; if it is empty, the
        // user is asked to configure it and nothing is opened.
        if (TextUtils.isEmpty(SharePreUtils.getString("qq_group_key"))) {
            Toast.makeText(mActivity, "请配置社群Key", Toast.LENGTH_LONG).show();
            return;
        }
        BaseUtil.joinQQGroup(mActivity, SharePreUtils.getString("qq_group_key"));
    }

    /**
     * Linear scan of gameProjectId; for example, "80" returns true and "99" returns false.
     */
    private boolean contains(String projectId) {
        for (String anArr : gameProjectId) {
            if (projectId.equals(anArr)) {
                return true;
            }
        }
        return false;
    }
}
