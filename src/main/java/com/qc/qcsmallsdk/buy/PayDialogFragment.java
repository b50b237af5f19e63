/*
 * Shows a payment dialog for one order: the user picks payment type 1 or 2 (labelled Alipay and
 * WeChat) and optionally a coupon, then the order is submitted and the user is sent on to a
 * payment channel. The caller must pass a PayRequestEntity through setData before the views are
 * built, because initView calls setDataToView; with no entity it only logs and leaves the fields
 * empty. pay() submits through PayModel, and payFromType hands the returned URL to PayHelper,
 * which opens a web payment fragment, launches an external app, or reports an error. Results go
 * back through the entity's pay listener: 1 for errors, 2 for success, 4 for cancel, and 10, 10001
 * and 10002 around the order query after an external payment. The fields payState, intentWxState
 * and intentOutState carry the flow across callbacks and onResume.
 */
package com.qc.qcsmallsdk.buy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcreportsdk.QcReportApi;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseDialogFragment;
import com.qc.qcsmallsdk.base.Dialog;
import com.qc.qcsmallsdk.buy.entity.CouponInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.manager.PayHelper;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.coupon.CouponCallBack;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.MenuEntity;
import com.qc.qcsmallsdk.coupon.MenuManager;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;
import com.qc.qcsmallsdk.coupon.fragments.SMMyCouponDialog;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcsmallsdk.utils.NativeDailyUtils;
import com.jalmezo.master.utils.SharedPreferenceUtil;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.widget.LoadingDialog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class PayDialogFragment extends BaseDialogFragment {

    private Button btnOk;
    private TextView tvName;
    private TextView tvAmount;
    private TextView tvAliTxt;
    private TextView tvWxTxt;
    /**
     * Selected payment method: 1 is the Alipay row and 2 the WeChat row, and pay() maps them to
     * "10" and "20". It starts at 2, so the WeChat option is preselected when the view first
     * draws.
     */
    private int payType = 2;
    private ImageView ivAli;
    /**
     * Amounts here are in the smallest currency unit; the views divide by 100 before appending 元,
     * so 1000 shows as "10.0元".
     */
    public int amount;
    public int actualAmount;
    private ImageView ivWx;
    private ImageView ivClose;
    private PayRequestEntity payRequestEntity;
    /**
     * 0 means idle and 1 means an order is being submitted or paid; pay() refuses to start while
     * it is not 0, and the cancel, error and query paths set it back to 0.
     */
    private int payState;
    //自定义弹框
    Dialog dialog;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWx;
    private boolean isNative = true;
    /**
     * Set to 1 just before the WeChat intent starts, so that onResume can tell the user came back
     * from WeChat and start the order query.
     */
    private int intentWxState = 0;
    /**
     * Set to 1 before a generic external app is opened; onResume then treats coming back as a
     * cancel, not as a finished payment.
     */
    private int intentOutState = 0;
    /**
     * Static, so its value is shared by every instance; newInstance and cancelPay reset it to
     * false so a coupon choice does not leak into the next order.
     */
    public static boolean isUseCoupon = false;
    private OnCloseListener onCloseListener;
    public TextView realPayTxt;
    private int remainAmount;
    private int originAmount;
    private int couponAmount;
    private TextView couponMore;
    private RelativeLayout item_pay_price, item_coupon;
    private CouponEntity selectCouponEntity;
    public interface OnCloseListener{
        void onClose();
    }

    /**
     * Creates the fragment with payState at 0 and the shared coupon flag cleared; callers still
     * need setData and usually setOnCloseListener before showing it.
     */
    public static PayDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.payState = 0;
        isUseCoupon = false;
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showLog(String msg) {
        SmallLog.show("payDialogFragment", msg);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.sm_dialog_pay);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), getTheme());
        dialog.setOnCloseListener(new Dialog.OnBackCancelinterface() {
            @Override
            public void onBack() {
                cancelPay();
            }
        });
        return dialog;
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    public TextView tvNeedPayMoney;

    /**
     * Looks up every view by resource name through UIManager, sets the fixed labels, draws the
     * selection icons for the default payType and fills the order data, then wires the click
     * handlers.
     */
    private void initView() {
        btnOk = (Button) contentView.findViewById(UIManager.getID(getActivity(), BR.id.btn_ok));
        tvName = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_product_name));
        tvAmount = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_product_amount));
        tvAliTxt = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_ali_text));
        tvWxTxt = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_wx_text));

        ivAli = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_ali_buyment_select));
        ivWx = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_wx_buyment_select));
        ivClose = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_close));

        rlAlipay = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_buy_alipay));
        rlWx = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_buy_wx));
        realPayTxt = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_real_price));
        couponMore = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_coupon_more));
        item_pay_price = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), "item_pay_price"));
        item_coupon = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), "item_coupon"));
        tvNeedPayMoney = (TextView) contentView.findViewById(UIManager.getID(getActivity(), "tv_need"));

        // When CouponUtils returns no coupon info, both coupon rows keep whatever visibility the
        // layout declares.
        if (CouponUtils.getCouponInfo()!=null){
            if (CouponUtils.getCouponInfo().isShow()) {
                item_coupon.setVisibility(View.VISIBLE);
                item_pay_price.setVisibility(View.VISIBLE);
            } else {
                item_coupon.setVisibility(View.GONE);
                item_pay_price.setVisibility(View.GONE);
            }
        }
        tvAliTxt.setText("支付宝");
        tvWxTxt.setText("微信");
        btnOk.setText("确认");
        updatePayView();
        setDataToView();
        //支付
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("click cancel pay");
                cancelPay();
            }
        });
        //选择支付方式
        ivAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alipay");
                select(1);
            }
        });

        ivWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxpay");
                select(2);
            }
        });
        //选择支付方式
        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alipay");
                select(1);
            }
        });

        rlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxpay");
                select(2);
            }
        });
        //使用优惠券
        couponMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userAccount = (String) SharedPreferenceUtil.getPreference(getActivity(), "lr_userAccount", "");
                CouponUtils.showCoupon(getActivity(), userAccount, "pay", new CouponCallBack() {
                    @Override
                    public void callback(CouponInfo couponInfo) {
                        remainAmount = couponInfo.getRemainAmount();
                        if (couponInfo.isUseCoupon()){ //使用优惠券
                            // Example: an order amount of "1000" with remainAmount 300 gives
                            // actualAmount 700, shown as "7.0元" and sent as actual_money "700". If
                            // the coupon covers the whole amount, the else branch still charges 1
                            // unit, shown as 0.01元.
                            if (Integer.valueOf(payRequestEntity.getOrderInfo().getAmount()) > remainAmount) {
                                actualAmount = Integer.valueOf(payRequestEntity.getOrderInfo().getAmount()) - remainAmount;
                                Log.e("tag","还需支付："+actualAmount+",剩下的额度："+remainAmount+",原始金额："+payRequestEntity.getOrderInfo().getAmount());
                                Double realPayMoney = Double.valueOf(actualAmount) / 100;
                                realPayTxt.setText(realPayMoney + "元");
                                payRequestEntity.getOrderInfo().setActual_money(String.valueOf(actualAmount));
                            } else {
                                realPayTxt.setText("0.01" + "元");
                                payRequestEntity.getOrderInfo().setActual_money("1");

                            }
                            payRequestEntity.getOrderInfo().setRemainMoney(String.valueOf(remainAmount));
                            isUseCoupon = true;
                        } else {
                            // Without a coupon the original amount is shown again and actual_money
                            // and remainMoney are set to null, clearing values left by an earlier
                            // coupon choice.
                            Double realPayMoney = Double.valueOf(payRequestEntity.getOrderInfo().getAmount()) / 100;
                            realPayTxt.setText(realPayMoney + "元");
                            payRequestEntity.getOrderInfo().setActual_money(null);
                            payRequestEntity.getOrderInfo().setRemainMoney(null);
                            isUseCoupon = false;
                        }
                    }
                });
            }
        });

    }

    public void setData(PayRequestEntity data) {
        this.payRequestEntity = data;
    }

    /**
     * Ends the flow as a failure: resets payState, reports code 1 with the message to the pay
     * listener, notifies the close listener, hides the loading dialog and closes this dialog.
     */
    private void callBackError(String msg) {
        payState = 0;
        if (payRequestEntity != null && payRequestEntity.getOnPayListener() != null) {
            payRequestEntity.getOnPayListener().result(1, msg, payRequestEntity.getPayResultEntity());
        }
        if (onCloseListener!=null){
            onCloseListener.onClose();
        }

        LoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * Checks the order before showing it; a missing order, an empty product name or an amount that
     * cannot be parsed all end through callBackError, so the dialog closes and reports code 1
     * instead of showing partial data.
     */
    public void setDataToView() {
        if (payRequestEntity == null) {
            showLog("the pay request is null");
            return;
        }
        if (payRequestEntity.getOrderInfo() == null) {
            callBackError("获取订单数据错误");
            return;
        }
        if (TextUtils.isEmpty(payRequestEntity.getOrderInfo().getProductName())) {
            callBackError("获取商品名称失败");
            return;
        }
        // -1 is the marker for a failed parse, so a null or non-numeric amount fails through the
        // catch, and an amount string of exactly "-1" is rejected too.
        int am = -1;
        try {
            am = Integer.parseInt(payRequestEntity.getOrderInfo().getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (am == -1) {
            callBackError("获取商品金额失败");
            return;
        }
        // Both the actual and the original amount start at the full order amount; the coupon
        // callback later lowers actualAmount.
        actualAmount = originAmount = am;
        tvName.setText(payRequestEntity.getOrderInfo().getProductName());
        Double res = Double.valueOf(am) / 100;
        tvAmount.setText(res + "元");
        //未选择优惠券时显示"使用优惠券"，否则显示金额
        if (selectCouponEntity == null) {
            if (couponMore != null) {
                couponMore.setText("使用优惠券>");
            }
        } else {
            Double couponRes = Double.valueOf(am) / 100;
            if (couponMore != null) {
                couponMore.setText(couponRes + "元");
            }
        }
        // When a coupon has already been applied, the real-price text set by the coupon callback
        // is left as it is.
        if (!isUseCoupon) {
            Double realPayMoney = Double.valueOf(actualAmount) / 100;
            if (realPayTxt != null) {
                realPayTxt.setText(realPayMoney + "元");
            }
        }
    }

    /**
     * Checks the selected type and the in-progress flag, shows the loading dialog and sets
     * payState to 1 through statrPay, then submits the order. The PayModel callback decides
     * between free completion, immediate success, channel switching and the error paths.
     */
    private synchronized void pay() {
        String payTypeStr = "";
        //校验数据
        if (payType == 1) {
            payTypeStr = "10";
        } else if (payType == 2) {
            payTypeStr = "20";
        } else {
            ToastUtils.show("请选着支付类型");
            return;
        }
        //校验是否正在支付
        if (payState != 0) {
            ToastUtils.show("当前正在支付，请勿重复支付");
            return;
        }
        showLog("will start request order payState ==" + payState);
        NativeDailyUtils.save("[BUY] start submit order");
        // Has to run before the request so that payState is already 1 if the user taps again while
        // the order is being submitted.
        statrPay();
        new PayModel().pay(payTypeStr, payRequestEntity, new PayModel.OnPayCallBack() {
            @Override
            public void result(int code, String msg, boolean isNative, PayRequestEntity payRequestEntity) {
                //订单提交错误业务
                if (code == 1) {
                    // Code 1 means the order was submitted; without result data the later steps
                    // cannot read the URL or the order number, so it fails here.
                    if (payRequestEntity == null || payRequestEntity.getOrderResultEntity() == null) {
                        showLog("upload order result data is null");
                        NativeDailyUtils.save("[BUY] submit order check data error");
                        callBackError("请求订单数据失败，请稍后重试");
                        return;
                    }
                    // Reports the order before any payment happens, so the report goes out even if
                    // the user later cancels in the payment channel.
                    reportPay(payRequestEntity);
                    showLog("upload order success");
                    NativeDailyUtils.save("[BUY] submit order success");
                    LoadingDialog.getInstance().dismiss();
                    //如果该订单是免费的 直接控制流程
                    if (payRequestEntity.getOrderResultEntity().isIs_free()) {
                        showLog("free pay success");
                        LoadingDialog.getInstance().dismiss();
                        payRequestEntity.getOnPayListener().result(2, "支付成功", payRequestEntity.getPayResultEntity());
                        onClose();
                        return;
                    } else {
                        PayDialogFragment.this.isNative = isNative;
                    }
                    NativeDailyUtils.save("[BUY] submit order check data success");
                    // A result URL of exactly "success" means the order is already paid, so the
                    // flow reports code 2 here; any other URL is handed to payFromType to pick a
                    // channel.
                    if (!TextUtils.isEmpty(payRequestEntity.getOrderResultEntity().getUrl()) && payRequestEntity.getOrderResultEntity().getUrl().equals("success")) {
                        payState = 0;
                        if (payRequestEntity != null && payRequestEntity.getOnPayListener() != null) {
                            payRequestEntity.getOnPayListener().result(2, "支付成功", payRequestEntity.getPayResultEntity());
                        }
                        if (onCloseListener!=null){
                            onCloseListener.onClose();
                        }
                        LoadingDialog.getInstance().dismiss();
                        onClose();
                    } else {
                        payFromType(payRequestEntity.getOrderResultEntity().getUrl());
                    }

                } else if (code == 2) {
                    NativeDailyUtils.save("[BUY] submit order error " + msg);
                    try {
                        AlertDialog dialogWarn = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("支付提示")
                                .setMessage(msg)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callBackError(msg);
                                    }
                                }).show();
                    } catch (Exception e) {
                        showLog("upload order show error dialog error: " + e.getMessage());
                        callBackError(msg);
                        e.printStackTrace();
                    }
                } else {
                    showLog("upload order error");
                    NativeDailyUtils.save("[BUY] submit order error " + msg);
                    callBackError(msg);
                }
            }


        });
    }

    /**
     * 跳转支付
     */
    private void payFromType(String payUrl) {
        // PayHelper parses the URL and calls back with one of the handlers below; each one either
        // moves the user to a payment page or app, or ends the flow through callBackError or
        // cancelPay.
        showLog("switch channel to pay");
        PayHelper.switchPay(payUrl, new PayHelper.OnSwitchPayCallBack() {
            @Override
            public void error(String msg) {
                showLog("switch channel error");
                NativeDailyUtils.save("[BUY] check payurl error");
                callBackError("跳转支付渠道失败");
            }

            @Override
            public void onCallBack(String[] args) {
                // args[1] holds the action name; for "fly", args[2] must hold a URL-encoded URI,
                // which is decoded and opened with REQUEST_QUERY so that onActivityResult can
                // close the flow.
                switch (args[1]) {
                    case "fly":
                        showLog("switch channel fly");
                        if (args.length > 2) {
                            try {
                                String laststr = URLDecoder.decode(args[2], "utf-8");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(laststr));
                                startActivityForResult(intent, REQUEST_QUERY);
                                return;
                            } catch (Exception e) {
                                showLog("switch channel fly error " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        // Reached when args has no third element or when decoding or starting the
                        // activity throws, because the return above runs only after a successful
                        // start.
                        showLog("switch channel fly error, size < 2");
                        callBackError("跳转支付渠道失败");
                        return;
                    case "pclose":
                        showLog("switch channel pclose");
                        cancelPay();
                        return;
                    default:
                        callBackError("跳转支付渠道失败");
                }
            }

            @Override
            public void onHttpCallBack(String url) {
                try {
                    if (!TextUtils.isEmpty(url)) {
                        openWebView(url);
                        return;
                    }
                } catch (Exception e) {
                    showLog("switch http error " + e.getMessage());
                    e.printStackTrace();
                }
                callBackError("打开支付页面错误，请稍后重试");
            }

            @Override
            public void onWxCallBack(String url) {
                intentToWx(url);
            }

            @Override
            public void onOtherCallBack(String url) {
                try {
                    Log.d("PayDialogfragment", "onOtherCallBack");
                    intentOutState = 1;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("打开应用失败。");
                    callBackError("打开支付页面错误，请稍后重试");
                }
            }
        });
    }

    /**
     * Starts the WeChat URL as a VIEW intent from the hosting activity; returning to the app then
     * triggers the order query through onResume. If no app can handle the intent, the error path
     * reports code 1.
     */
    protected void intentToWx(String wx) {
        //web 跳转微信
        NativeDailyUtils.save("[BUY] start into wx");

        try {
            // Set before startActivity so the flag is already in place when the activity pauses
            // and later resumes.
            intentWxState = 1;
            Intent weixinIntent = new Intent();
            weixinIntent.setAction("android.intent.action.VIEW");
            weixinIntent.setData(Uri.parse(wx));
            NativeDailyUtils.save("[BUY] start intent to wx");
            getActivity().startActivity(weixinIntent);
            NativeDailyUtils.save("[BUY] end intent to wx");
        } catch (Exception e) {
            e.printStackTrace();
            NativeDailyUtils.save("[BUY] start into wx error " + e.getMessage());
            callBackError("请检查是否已安装微信APP");
            ToastUtils.show("打开微信App失败");
        }
    }

    /**
     * Scans every installed package for the WeChat package name and returns true on the first
     * match; a null package list returns false.
     */
    private boolean isWxClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Request codes for startActivityForResult; onActivityResult checks them to tell a WeChat
     * return from a "fly" channel return.
     */
    private static final int REQUEST_WX = 51;
    private static final int REQUEST_QUERY = 53;

    /**
     * Shows WebPayDialogFragment as a child of this dialog; whatever code the web page returns,
     * the flow moves on to queryPayResult, which closes this dialog and asks the server for the
     * real outcome.
     */
    private void openWebView(String url) {
        showLog("will open webview ,url" + url);

        WebPayDialogFragment fragment = WebPayDialogFragment.newInstance();
        // The fragment has just been created, so it is not yet added and the else branch only runs
        // if newInstance hands back an instance that is already shown.
        if (!fragment.isAdded()) {
            fragment.setData(url);
            fragment.setOnPayDialogResult(new WebPayDialogFragment.OnPayDialogResult() {
                @Override
                public void onResult(int code, String msg) {
                    showLog("the pay from webview result is " + code);
                    queryPayResult();
                }
            });
            fragment.show(getChildFragmentManager(), "payweb");
        } else {
            callBackError("打开支付页面失败，请重试");
        }
    }

    private void closePayDialog() {
        LoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * Closes the dialog first, then reports code 10 and code 10001 to the pay listener and starts
     * the server query. The query callback is set before queryOrderAfterPay is called so that its
     * end can be reported as 10002, with a success toast when the query returns 1.
     */
    private void queryPayResult() {
        payState = 0;
        showLog("query");
        if (onCloseListener!=null){
            onCloseListener.onClose();
        }
        LoadingDialog.getInstance().dismiss();
        onClose();
        if (payRequestEntity != null) {
            //开始查询
            payRequestEntity.getOnPayListener().result(10, "支付完成", payRequestEntity.getPayResultEntity());
            Log.d("queryPayResult", "开始查询订单");
            payRequestEntity.getOnPayListener().result(10001, "开始查询订单", null);
            payRequestEntity.setQueryOrderCallBack(new QueryOrderCallBack() {
                @Override
                public void result(int code, String msg) {
                    payRequestEntity.getOnPayListener().result(10002, "查询订单结束", null);
                    if (code == 1) {
                        ToastUtils.show("支付成功");
                    }
                }
            });
            PaySdk.getInstance().queryOrderAfterPay(payRequestEntity);
        } else {
            ToastUtils.show("查询支付结果异常，请尝试重新进入游戏。");
        }
    }

    /**
     * Redraws only when the choice changes; tapping the method that is already selected does
     * nothing.
     */
    private void select(int type) {
        if (type != payType) {
            payType = type;
            updatePayView();
        }
    }

    /**
     * A payType other than 1 or 2 shows both options as unselected, and pay() then refuses to
     * submit.
     */
    private void updatePayView() {
        if (payType == 1) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_select));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
        } else if (payType == 2) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_select));
        } else {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NativeDailyUtils.save("[BUY] return app");
        if (intentWxState == 1) {//微信返回
            intentWxState = 0;
            showLog("wx pay finish");
            queryPayResult();

            return;
        } else if (intentOutState == 1) {
            intentOutState = 0;
            showLog("out back finish");
            cancelPay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from REQUEST_WX with the WeChat flag still set starts the query; a
        // REQUEST_QUERY return from a "fly" channel is treated as a cancel.
        if (requestCode == REQUEST_WX && intentWxState == 1) {//微信返回
            intentWxState = 0;
            showLog("微信支付完成之后");
            queryPayResult();

            return;
        } else if (requestCode == REQUEST_QUERY) {//查询返回
            cancelPay();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i("paydialog", "onDismiss: ");
    }

    /**
     * Ends the flow as a user cancel: clears the shared coupon flag and payState, reports code 4
     * to the pay listener, notifies the close listener, hides the loading dialog and closes.
     */
    private void cancelPay() {
        isUseCoupon = false;
        payState = 0;
        if (payRequestEntity != null && payRequestEntity.getOnPayListener() != null) {
            payRequestEntity.getOnPayListener().result(4, "取消支付", payRequestEntity.getPayResultEntity());
        }
        if (onCloseListener!=null){
            onCloseListener.onClose();
        }
        LoadingDialog.getInstance().dismiss();
        onClose();
    }


    private void statrPay() {
        LoadingDialog.getInstance().show(getActivity(), "正在支付");
        payState = 1;
    }
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
    /**
     * Opens the coupon list, preselecting the current coupon if there is one, and passes the order
     * so that the list can see it; the callback only stores the chosen coupon and does not
     * recalculate any amount.
     */
    private void pushToCouponView() {
        SMMyCouponDialog dialog = new SMMyCouponDialog(getActivity());
        if (selectCouponEntity != null) {
            dialog.setChooseCouponEntity(selectCouponEntity);
        }
        dialog.setPayOrderInfo(payRequestEntity.getOrderInfo());
        dialog.setSubContentView();
        dialog.show();

        dialog.setCouponCallBack(new SelectCouponCallBack() {
            @Override
            public void callback(Object t) {
                selectCouponEntity = (CouponEntity) t;
            }
        });
    }


    /**
     * Shows the coupon value (couponAmount / 100) when a coupon is chosen, otherwise the "use
     * coupon" prompt, and then shows actualAmount / 100 as the price to pay.
     */
    private void calculationAmount() {
        if (selectCouponEntity == null) {
            if (couponMore != null) {
                couponMore.setText("使用优惠券>");
            }
        } else {
            Double res = Double.valueOf(couponAmount) / 100;
            if (couponMore != null) {
                couponMore.setText(res + "元");
            }
        }
        Double realPay = Double.valueOf(actualAmount) / 100;
        if (realPayTxt != null) {
            realPayTxt.setText(realPay + "元");
        }
    }

    /**
     * Fetches the menu once per MenuManager lifetime; after a successful fetch the pulled flag
     * blocks later requests, and the coupon rows are shown or hidden by the menu's coupon switch.
     */
    private void requestMenu() {
        if (MenuManager.getInstance().isHasPullFromServer()) {
            return;
        }
        CouponService.getInstance().requestMenu(new CouponService.CouponResultCallBack() {

            @Override
            public void result(int code, String msg, Object obj) {
                if (code == 1) {
                    MenuEntity menuEntity = (MenuEntity) obj;
                    MenuManager.getInstance().setMenuEntity(menuEntity);
                    MenuManager.getInstance().setHasPullFromServer(true);
                    boolean couponStatus = MenuManager.getInstance().getMenuEntity().isCoupon();
                    if (item_pay_price != null) {
                        item_pay_price.setVisibility(couponStatus ? View.VISIBLE : View.GONE);
                    }
                    if (item_coupon != null) {
                        item_coupon.setVisibility(couponStatus ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 订单上报
     */
    private void reportPay(PayRequestEntity payRequestEntity) {
        String productID = payRequestEntity.getOrderInfo().getProductID();
        String productName = payRequestEntity.getOrderInfo().getProductName();
        String money = payRequestEntity.getOrderInfo().getAmount();
        String serverID = payRequestEntity.getOrderInfo().getServerID();
        String serverName = payRequestEntity.getOrderInfo().getServerName();
        String roleID = payRequestEntity.getOrderInfo().getRoleID();
        String roleName = payRequestEntity.getOrderInfo().getRoleName();
        int roleLevel = payRequestEntity.getOrderInfo().getRoleLevel();
        String orderNo = payRequestEntity.getOrderResultEntity().getOrder_sn();
        HashMap<String, Object> payParams = new HashMap<>();
        payParams.put("product_id", productID);
        payParams.put("product_name", productName);
        payParams.put("total_price", money);
        payParams.put("server_id", serverID);
        payParams.put("server_name", serverName);
        payParams.put("role_id", roleID);
        payParams.put("role_name", roleName);
        payParams.put("role_level", roleLevel);
        payParams.put("order_no", orderNo);
        payParams.put("channel", "LR_BN");
        Log.d("PayDialogFragment", "payParams="+payParams.toString());
        QcReportApi.reportPay(getActivity(), payParams);
    }
}
