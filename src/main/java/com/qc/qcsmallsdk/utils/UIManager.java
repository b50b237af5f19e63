/*
 * Turns resource names into runtime resource ids by asking a Context's Resources for an identifier
 * of a given type within that context's own package, so views, layouts, strings and other
 * resources can be found by name. Each resource type has a pair of methods: one takes an explicit
 * Context, and the other fetches the application from ApplicationUtils and delegates to it. It
 * also converts between dp and px using the display density. getText resolves a string name
 * straight to its text and falls back to an empty string.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;

import com.qc.qcsmallsdk.small.SmallManager;

/**
 * Description:程序资源管理类
 */
public class UIManager {
    /**
     * Resources.getIdentifier returns 0 when no id of that name exists in the package, and that 0
     * is passed back unchanged, so a later findViewById with it finds nothing.
     */
    public static int getID(Context context, String idString) {
        return context.getResources().getIdentifier(idString, "id", context.getPackageName());
    }

    /**
     * Same lookup against the application object from ApplicationUtils. Every one-argument
     * overload below follows this pattern and relies on that object being available.
     */
    public static int getID(String idString) {
        Context context = ApplicationUtils.getApplication();
        return getID(context, idString);
    }

    /**
     * The name is the layout file name without its extension. The fragments' getLayoutId returns
     * this id.
     */
    public static int getLayout(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getLayout(String layoutName) {
        Context context = ApplicationUtils.getApplication();
        return getLayout(context, layoutName);
    }

    public static int getAttr(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
    }

    public static int getAttr(String attrName) {
        Context context = ApplicationUtils.getApplication();
        return getAttr(context, attrName);
    }


    public static int getColor(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    public static int getColor(String colorName) {
        Context context = ApplicationUtils.getApplication();
        return getColor(context, colorName);
    }

    public static int getDimen(Context context, String dimenName) {
        return context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
    }

    public static int getDimen(String dimenName) {
        Context context = ApplicationUtils.getApplication();
        return getDimen(context, dimenName);
    }

    /**
     * Drawable and mipmap names are image file names without extension. A missing name yields 0.
     */
    public static int getDrawable(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getDrawable(String drawableName) {
        Context context = ApplicationUtils.getApplication();
        return getDrawable(context, drawableName);
    }

    public static int getMenu(Context context, String menuName) {
        return context.getResources().getIdentifier(menuName, "menu", context.getPackageName());
    }

    public static int getMenu(String menuName) {
        Context context = ApplicationUtils.getApplication();
        return getMenu(context, menuName);
    }

    /**
     * Returns only the id; getText below turns it into the text itself.
     */
    public static int getString(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    public static int getString(String stringName) {
        Context context = ApplicationUtils.getApplication();
        return getString(context, stringName);
    }

    public static int getArray(Context context, String arrayName) {
        return context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
    }

    public static int getArray(String arrayName) {
        Context context = ApplicationUtils.getApplication();
        return getArray(context, arrayName);
    }

    public static int getRaw(Context context, String rawName) {
        return context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
    }

    public static int getRaw(String rawName) {
        Context context = ApplicationUtils.getApplication();
        return getRaw(context, rawName);
    }

    public static int getStyle(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    public static int getStyle(String styleName) {
        Context context = ApplicationUtils.getApplication();
        return getStyle(context, styleName);
    }

    public static int getAnim(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    public static int getAnim(String animName) {
        Context context = ApplicationUtils.getApplication();
        return getAnim(context, animName);
    }

    public static int getBool(Context context, String boolName) {
        return context.getResources().getIdentifier(boolName, "bool", context.getPackageName());
    }

    public static int getBool(String boolName) {
        Context context = ApplicationUtils.getApplication();
        return getBool(context, boolName);
    }

    public static int getInteger(Context context, String integerName) {
        return context.getResources().getIdentifier(integerName, "integer", context.getPackageName());
    }

    public static int getInteger(String integerName) {
        Context context = ApplicationUtils.getApplication();
        return getInteger(context, integerName);
    }

    /**
     * The plurals id is meant for Resources.getQuantityString, which picks the wording by count.
     */
    public static int getPlurals(Context context, String pluralsName) {
        return context.getResources().getIdentifier(pluralsName, "plurals", context.getPackageName());
    }

    public static int getPlurals(String pluralsName) {
        Context context = ApplicationUtils.getApplication();
        return getPlurals(context, pluralsName);
    }

    public static int getMipmap(Context context, String mipmapName) {
        return context.getResources().getIdentifier(mipmapName, "mipmap", context.getPackageName());
    }

    public static int getMipmap(String mipmapName) {
        Context context = ApplicationUtils.getApplication();
        return getMipmap(context, mipmapName);
    }

    /**
     * 根据屏幕的分辨率将dp转换成对应的px
     */
    public static int dip2px(Context context, float dpValue) {
        // density is the number of px per dp, for example 1.5 on a 240 dpi screen.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 15 dp
        // at density 1.5 gives 22.5 + 0.5 = 23.0, so 23 px, where plain truncation would give 22.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据屏幕数据将px转换为对应的dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 45 px at density 1.5 gives 30 + 0.5 = 30.5,
        // which truncates to 30 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses the context held by SmallManager rather than ApplicationUtils. An unknown tag makes the
     * id 0, so Resources.getString throws; the exception is caught and printed, and the caller
     * gets an empty string.
     */
    public static String getText(String tag) {
        String text = "";
        try {
            Context context = SmallManager.getInstance().getApplicationContext();
            text = context.getResources().getString(getString(context, tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}
