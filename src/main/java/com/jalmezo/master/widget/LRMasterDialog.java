/*
 * Shows a payment dialog that fills in the role name, product and amount from the
 * LRMasterCpPayInfo given to the constructor, and offers two payment rows and a close icon.
 * Tapping a row goes through web, which stores a pay-type code and then builds a query string in
 * getData. That query combines config, channel, device and pay data, is appended to
 * LRMasterHttp.URL_PAY, and the resulting URL opens in a new LRMasterWebviewDialog. Both
 * processLogic and getData read the payInfo and mChannelId captured at construction. web must set
 * payType before getData runs, because getData reads the field, not a parameter.
 */
package com.jalmezo.master.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.master.entity.pay.LRMasterCpPayInfo;
import com.jalmezo.master.http.LRGetRequestAsyTask;
import com.jalmezo.master.http.LRMasterHttp;
import com.jalmezo.master.utils.ConfigUtil;
import com.jalmezo.master.utils.DevicesUtil;
import com.jalmezo.master.utils.LRChannelUtils;
import com.jalmezo.master.utils.ResourceUtil;

import java.util.HashMap;

public class LRMasterDialog extends BaseDialog {

    private LinearLayout ll;
    private Context mContext;
    private TextView tvAccount;
    private TextView tvTitle;
    private TextView tvGoodName;
    private TextView tvAmount;
    private ImageView iv_close;
    private ImageView iv_wx;
    private ImageView iv_zfb;
    private TextView tvWx;
    private TextView tvAli;
    private Button btn;
    private RelativeLayout rlWx;
    private RelativeLayout rlZfb;
    private LRMasterCpPayInfo payInfo;
    private String mChannelId;
    /**
     * Pay-type code of the last tapped row, written by web and read by getData; it is null until a
     * row has been tapped.
     */
    private String payType;

    /**
     * payInfo may be null: processLogic then leaves the text views unset, and getData hits a
     * NullPointerException, which its catch turns into an empty query string.
     */
    public LRMasterDialog(Context mContext, LRMasterCpPayInfo payInfo, String mChannelId) {
        super(mContext, 1f);
        this.mContext = mContext;
        this.payInfo=payInfo;
        this.mChannelId=mChannelId;

    }

    @Override
    protected void findViewById() {

        // Views are looked up by resource name through ResourceUtil rather than by generated ids,
        // so each name must match an id in the jy_master_layout layout.
        tvAccount = (TextView) findViewById(ResourceUtil.getId(mContext, "jy_tv_account"));//角色名
        tvTitle = (TextView) findViewById(ResourceUtil.getId(mContext, "jy_tv_title"));//充值标题
        tvGoodName = (TextView) findViewById(ResourceUtil.getId(mContext, "jy_tv_good_name"));//商品名
        tvAmount = (TextView) findViewById(ResourceUtil.getId(mContext, "jy_tv_money"));//金额
        iv_close = (ImageView) findViewById(ResourceUtil.getId(mContext, "jy_img_close"));
        iv_wx = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_wx"));
        iv_zfb = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_zfb"));
        tvWx = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_wx"));
        tvAli = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_ali"));
        btn = (Button) findViewById(ResourceUtil.getId(mContext, "jy_btn"));
        rlWx = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "rl_wx"));
        rlZfb = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "rl_zfb"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "jy_ly"));
        // setData runs right after the lookups, so tvTitle, tvWx, tvAli and both image views are
        // already assigned when it sets their text and backgrounds.
        setData();

    }

    /**
     * Sets the fixed labels: a payment-screen title and one caption per payment row. The row icons
     * are drawables resolved by name at run time.
     */
    private void setData() {
        tvTitle.setText("支付界面");
        tvWx.setText("微信支付");
        tvAli.setText("支付宝支付");
        iv_zfb.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"jy_ali_icon"));
        iv_wx.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"jy_wx_icon"));
    }

    @Override
    protected void processLogic() {
        // One try covers the whole block, so an exception such as a null getCpUserInfo() on the
        // role line prints a trace and leaves every later label unset. Each view also has its own
        // null check, so a layout missing one view still fills the others.
        try{
            if(payInfo!=null){
                if(tvAccount!=null){
                    String roleName = "角色名：" + payInfo.getCpUserInfo().getRoleName();
                    tvAccount.setText(roleName);
                }


                if(tvGoodName!=null){
                    String productname = "充值商品：" + payInfo.getProductName();
                    tvGoodName.setText(productname);
                }
                if(tvAmount!=null){
                    // The amount is wrapped as yuan sign, value, space and 元; for example, an
                    // amount of 6 gives "￥6 元".
                    String money = "￥" + payInfo.getAmount() + " 元";
                    tvAmount.setText(money);

                }
            }
        }catch(Exception e){
            e.printStackTrace();

        }

    }



    /**
     * The field is set first because getData reads payType from it. The new web dialog opens on
     * top of this one, and this dialog is not dismissed.
     */
    private void web(String payType) {

        this.payType=payType;
        String params = getData();

        // If getData failed and returned "", the URL ends in a bare "?" with no parameters.
        String s = LRMasterHttp.URL_PAY + "?" + params;
        new LRMasterWebviewDialog(mContext, s).show();
    }

    /**
     * Fills the request parameter map from config, channel, device and payInfo and returns it as
     * the query (keys sorted). Any exception is printed and an empty query is returned.
     */
    private String getData(){
        try{
            HashMap<String, Object> map = new HashMap<>();
            map.put("app_id",ConfigUtil.getAppgameAppId(mContext));
            // tag1 is the channel tag resolved from the app id and the constructor's channel id.
            // tag3 resolves the same tag again, converts it to a channel id, and makes it a string
            // with + "".
            map.put("tag1",LRChannelUtils.getChannelTag(mContext, ConfigUtil.getAppgameAppId(mContext),mChannelId));
            map.put("tag2",ConfigUtil.getAppgameAppId(mContext));
            map.put("tag3",LRChannelUtils.getChannelIdByTag(LRChannelUtils.getChannelTag(mContext, ConfigUtil.getAppgameAppId(mContext),mChannelId))+"");
            map.put("tag4","");
            map.put("is_simulator","0");
            map.put("device", DevicesUtil.getDeviceId(mContext));
            map.put("ver","1");
            // Unix time in seconds; for example, 1700000000123 ms / 1000 gives "1700000000".
            map.put("time",System.currentTimeMillis()/1000+"");

            map.put("app_data",payInfo.getExtraData());
            map.put("app_order_id",payInfo.getCpOrderId());
            Log.e("tag","cporderId=="+payInfo.getCpOrderId());
            map.put("money",payInfo.getAmount()+"");
            map.put("desc",payInfo.getProductDesc());
            map.put("pay_type",payType);
            // server_id, user_id, role_id and role_level all come from getCpUserInfo(). If that is
            // null, the call throws here and the catch returns an empty query.
            map.put("server_id",payInfo.getCpUserInfo().getZoneId());
            map.put("user_id",payInfo.getCpUserInfo().getUserId());
            map.put("user_passwd","");
            map.put("user_coupon_id","");
            map.put("role_id",payInfo.getCpUserInfo().getRoleId());
            map.put("role_level",payInfo.getCpUserInfo().getGameLevel());
            map.put("show_view","1");
            map.put("use_platform_currency","0");
            return LRGetRequestAsyTask.newInstance().createRequestBody(map);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";

    }
    @Override
    protected void setListener() {
        // The dialog itself handles clicks on all three views, and onClick tells them apart by
        // resource id.
        iv_close.setOnClickListener(this);
        rlWx.setOnClickListener(this);
        rlZfb.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {

        setContentView(ResourceUtil.getLayoutId(mContext, "jy_master_layout"));
    }




    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click and compared with the tapped view: rl_wx passes
        // pay_type "6", rl_zfb passes "5", and the close icon dismisses. Any other view is
        // ignored.
        if (view.getId()==ResourceUtil.getId(mContext,"rl_wx")){
            web("6");
        }else if (view.getId()==ResourceUtil.getId(mContext,"rl_zfb")){
            web("5");
        }else if (view.getId()==ResourceUtil.getId(mContext,"jy_img_close")){
            dismiss();
        }
    }




}
