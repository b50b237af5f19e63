/*
 * Reads and writes values in the private preferences file lr_preference_file, with a dedicated key
 * lr_uid for the user id and typed helpers for other keys. Every method opens the same file, so
 * the uid can also be read through getPreference with key lr_uid and a String default.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    public static void saveSpUid(Context context,String uid){
        // A null uid is ignored, leaving any stored value in place.
        if(uid == null){
            return;
        }
        SharedPreferences sp =  context.getSharedPreferences("lr_preference_file", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        sp.edit().putString("lr_uid", uid).commit();
    }

    public static String getSpUid(Context context){
        SharedPreferences sp =  context.getSharedPreferences("lr_preference_file", Context.MODE_PRIVATE);
        return sp.getString("lr_uid", null);
    }
    public static void savePreference(Context context,String key,Object value){
        // A null value is skipped rather than removing the key.
        if(value == null){
            return;
        }
        SharedPreferences sp =  context.getSharedPreferences("lr_preference_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if(value instanceof Integer){
            edit.putInt(key, (Integer)value);
        }else if(value instanceof Long){
            edit.putLong(key, (Long)value);
        }else if(value instanceof Float){
            edit.putFloat(key, (Float)value);
        }else if(value instanceof Boolean){
            edit.putBoolean(key, (Boolean)value);
        }else if(value instanceof String){
            edit.putString(key, String.valueOf(value));
        }else{
            // Any other type, e.g. Double, throws before commit, so nothing is written.
            throw new IllegalArgumentException("不能存储这种类型");
        }
        edit.commit();
    }

    /**
     * The default's class picks both the getter and the return type: getPreference(ctx, "k", 0)
     * returns an Integer, or 0 when the key is absent. A null default throws
     * IllegalArgumentException, and a key stored as another type makes the platform getter throw
     * ClassCastException.
     */
    public static Object getPreference(Context context,String key,Object defaultValue){
        SharedPreferences sp =  context.getSharedPreferences("lr_preference_file", Context.MODE_PRIVATE);
        if(defaultValue instanceof Integer){
           return sp.getInt(key, (Integer)defaultValue);
        }else if(defaultValue instanceof Long){
            return sp.getLong(key, (Long) defaultValue);
        }else if(defaultValue instanceof Float){
            return sp.getFloat(key, (Float) defaultValue);
        }else if(defaultValue instanceof Boolean){
            return sp.getBoolean(key, (Boolean)defaultValue);
        }else if(defaultValue instanceof String){
            return sp.getString(key, String.valueOf(defaultValue));
        }else{
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    public static boolean contains(Context context,String key){
        SharedPreferences sp =  context.getSharedPreferences("lr_preference_file", Context.MODE_PRIVATE);
        return sp.contains(key);
    }
}
