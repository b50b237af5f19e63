/*
 * Shows a long toast with the given text in the given context.
 */
package com.unity3d.myutils;

import android.content.Context;
import android.widget.Toast;

public class MyAppUtils {
	public static void showToast(Context context,String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
}
