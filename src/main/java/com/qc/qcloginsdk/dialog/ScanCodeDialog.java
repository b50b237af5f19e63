/*
 * Shows a floating dialog with a QR code image and a close icon; a long press on the image saves
 * it to the device's gallery. processLogic reads the image URL stored under the "VipQrCode"
 * preference and, when one is present, hands it to ImageDownloadTask to load into the ImageView.
 * With no stored value, the ImageView keeps whatever the layout gives it. saveImageToGallery
 * snapshots the ImageView's drawing cache, writes it through MediaStore and reports success or
 * failure with a toast.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.qc.qcloginsdk.utils.ImageDownloadTask;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.jalmezo.master.utils.SharedPreferenceUtil;

public class ScanCodeDialog extends BaseFloatDialog{
    private Activity mActivity;
    private ImageView ivCode;

    private ImageView ivClose;
    public ScanCodeDialog(Activity activity) {
        super(activity,true);
        mActivity = activity;
    }
    @Override
    protected void findViewById() {
        ivCode = (ImageView) findViewById(ResourceUtil.getId(mActivity,"iv_qr_code"));
        ivClose = (ImageView) findViewById(ResourceUtil.getId(mActivity,"iv_scan_close"));
    }

    @Override
    protected void processLogic() {
        // A missing preference yields the default, which isEmpty below treats as nothing to load.
        String vipIcon = (String) SharedPreferenceUtil.getPreference(mActivity,"VipQrCode","");
        Log.e("tag","vip_icon:"+vipIcon);
        if (!TextUtils.isEmpty(vipIcon)) {
            new ImageDownloadTask(ivCode).execute(vipIcon);
        }
    }

    @Override
    protected void setListener() {
        // 长按保存二维码图片
        ivCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveImageToGallery();
                // Returning true consumes the long press, so no click is delivered as well.
                return true;
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_scan_qr_code");
    }

    private void saveImageToGallery() {
        // The view is measured with UNSPECIFIED specs before the cache is built; the bitmap
        // captures whatever the view shows at that moment, so saving before the download completes
        // stores the earlier content.
        ivCode.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ivCode.buildDrawingCache();
        Bitmap bitmap = ivCode.getDrawingCache();
        // insertImage returns the new image's URI as a string, or null when the insert fails; the
        // title includes the current time in milliseconds, so repeated saves get distinct names.
        String path = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, "Image_" + System.currentTimeMillis(), "Image save from sdk");
        if(path!=null){
            Toast.makeText(mActivity,"保存成功!", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(mActivity,"保存失败，请手动截图保存！", Toast.LENGTH_LONG).show();
        }
    }

}
