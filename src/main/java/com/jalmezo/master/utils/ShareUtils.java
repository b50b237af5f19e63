/*
 * Shares text or a bitmap with other apps through ACTION_SEND intents, either for a given target
 * or from a bottom popup of four icons. The yd methods call initUI, which shows the popup and
 * keeps its icon views in static fields, then setOnShareClickListener, which binds the clicks and
 * clears those fields, so the two must run in that order. Each click calls shareText or
 * shareImage, which build the intent, let isInstallClient pin it to the target app's activity when
 * that app is installed, and start it. Images are saved to external storage by saveBitmap and sent
 * as a FileProvider content URI.
 */
package com.jalmezo.master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cs.mastersdk.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {
    /**
     * Selects which branch the popup click handlers take: SHARE_TEXT sends the text argument,
     * SHARE_IMG sends the bitmap.
     */
    private static final int SHARE_TEXT = 1;// 分享文字
    private static final int SHARE_IMG = 2;// 分享图片
    /**
     * Target keys matched by the switch in isInstallClient; any other string leaves the intent
     * unpinned.
     */
    public static final String WX = "WX";
    public static final String WX_MOMENTS = "WX_MOMENTS";
    public static final String QQ = "QQ";
    public static final String WEIBO = "WEIBO";
    public static final String WEIBO_MOMENTS = "WEIBO_MOMENTS";
    /**
     * Icon views from the last inflated popup, set by initUI and then read and cleared by
     * setOnShareClickListener; they are null outside that pair of calls.
     */
    private static ImageView wx;
    private static ImageView qq;
    private static ImageView pyq;
    private static ImageView weibo;
    // 分享文字
    public static void ydShareText(Context context, String text) {
        initUI(context);
        setOnShareClickListener(context, SHARE_TEXT, text, null);
    }
    // 分享图片
    public static void ydShareImage(Context context, Bitmap bt) {
        initUI(context);
        setOnShareClickListener(context, SHARE_IMG, null, bt);
    }
    // 分享图片
    public static void shareImage(Context context, String shareType, Bitmap bt) {
        // Builds an image send intent; FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
        // context is not an Activity.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setType("image/*");
        // saveBitmap writes the bitmap to a file named csimg_ plus the current millisecond time
        // and returns a content URI, or null if writing failed, in which case the stream extra is
        // null.
        i.putExtra(Intent.EXTRA_STREAM, saveBitmap(context, bt, "csimg_" + System.currentTimeMillis()));
        // Lets the receiving app read the content URI without needing its own storage permission.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Must run before startActivity because it may set an explicit component; when the target
        // app is missing it only shows a toast and the intent stays implicit.
        isInstallClient(context, shareType, i);
        context.startActivity(i);
    }
    // 分享文本
    public static void shareText(Context context, String shareType, String text) {
        // Same flow as shareImage, but the text goes in EXTRA_TEXT and no file is written.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setType("text/plain");
        isInstallClient(context, shareType, i);
        context.startActivity(i);
    }
    // 显示UI
    public static void initUI(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "com_cs_share"), null);
        wx = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_wx"));
        qq = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_qq"));
        pyq = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_pyq"));
        weibo = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_weibo"));
        // 初始化弹窗
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 500, true);
        // Outside-touch dismissal relies on the popup having a background, so a transparent one is
        // set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // 展示弹窗
        View anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : view;
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 设置分享点击事件
     *
     * @param context 当前上下文对象
     * @param type    功能类型（文本/图片）
     * @param text    文字
     * @param bt      图片
     */
    private static void setOnShareClickListener(final Context context, final int type, final String text,
                                                final Bitmap bt) {
        // Each handler captures context, type, text and bt, so these stay alive as long as the
        // popup views do.
        wx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == SHARE_TEXT) {
                    shareText(context, WX, text);
                } else if (type == SHARE_IMG) {
                    shareImage(context, WX, bt);
                }
            }
        });
        qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == SHARE_TEXT) {
                    shareText(context, QQ, text);
                } else if (type == SHARE_IMG) {
                    shareImage(context, QQ, bt);
                }
            }
        });
        pyq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == SHARE_TEXT) {
                    shareText(context, WX_MOMENTS, text);
                } else if (type == SHARE_IMG) {
                    shareImage(context, WX_MOMENTS, bt);
                }
            }
        });
        // The weibo icon sends to WEIBO_MOMENTS; the WEIBO case is reached only when a caller
        // passes it to shareText or shareImage directly.
        weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == SHARE_TEXT) {
                    shareText(context, WEIBO_MOMENTS, text);
                } else if (type == SHARE_IMG) {
                    shareImage(context, WEIBO_MOMENTS, bt);
                }
            }
        });
        // The listeners are already attached to views owned by the popup, so the static references
        // are dropped; a later call needs a fresh initUI first, or these fields are null.
        wx = qq = pyq = weibo = null;
    }
    /**
     * Decodes a bitmap from a file path. If the file is missing, a stack trace is printed and
     * decoding still runs with a null stream; the stream is closed after decoding if it was
     * opened.
     */
    public static Bitmap getImage(String imgPath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * 保存Bitmap到本地生成一个uri
     *
     * @param context   当前上下文，用来生成FileProvider的uri
     * @param bitmap    bitmap
     * @param imageName 文件名
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String imageName) {
        FileOutputStream fos = null;
        try {
            // The path is the external storage root plus csgame/, the name and .jpg, e.g.
            // csimg_123 gives root/csgame/csimg_123.jpg; the parent folder is created on first
            // use.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/csgame/" + imageName + ".jpg";
            Log.e("tag", "图片路径：" + path);
            File file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // Written as PNG at quality 90; the PNG format ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            // The authority must match a FileProvider declared as package name plus
            // .LRMasterFileProvider, and the file's folder must be covered by its paths, otherwise
            // getUriForFile throws an uncaught IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".LRMasterFileProvider", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a FileNotFoundException or IOException, so callers receive null.
        return null;
    }
    /**
     * 判断客户端是否已安装，未安装时直接提示用户
     *
     * @param context   当前上下文
     * @param shareType 分享的图标
     * @param intent    意图对象
     */
    private static void isInstallClient(Context context, String shareType, Intent intent) {
        // Switching on a null shareType throws NullPointerException; an unknown string matches no
        // case and leaves the intent unchanged.
        switch (shareType) {
            case WX:
                if (CheckClientUtil.isWxInstall(context)) {
                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                } else {
                    Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_LONG).show();
                }
                break;
            case WX_MOMENTS:
                if (CheckClientUtil.isWxInstall(context)) {
                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                } else {
                    Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_LONG).show();
                }
                break;
            case QQ:
                if (CheckClientUtil.isQQInstall(context)) {
                    intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                } else {
                    Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_LONG).show();
                }
                break;
            case WEIBO:
                if (CheckClientUtil.isWeiboInstall(context)) {
                    intent.setClassName("com.sina.weibo", "com.sina.weibo.weiyou.share.WeiyouShareDispatcher");
                } else {
                    Toast.makeText(context, "请安装微博客户端", Toast.LENGTH_LONG).show();
                }
                break;
            case WEIBO_MOMENTS:
                if (CheckClientUtil.isWeiboInstall(context)) {
                    intent.setClassName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                } else {
                    Toast.makeText(context, "请安装微博客户端", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * 调用系统自带分享
     *
     * @param imgPath     分享我的图片路径
     */
    public static void shareMsg(Context context, String dialogTitle, String title, String content, String imgPath) {
        // Opens the system chooser titled dialogTitle with subject title and body content, and
        // attaches imgPath only when it names an existing file.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty path sends plain text only; a path that is not an existing file leaves
        // the type unset and attaches nothing.
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain");
        } else {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("*/*");
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".LRMasterFileProvider", f);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, dialogTitle));
    }
}
