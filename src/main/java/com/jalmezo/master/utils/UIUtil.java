/*
 * Shows a two-button exit-confirmation dialog that passes the choice to an optional callback, and
 * also provides an in-place string reversal with a small demo main.
 */
package com.jalmezo.master.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalmezo.master.callback.LRMasterQuitCallBack;

public class UIUtil {
    /**
     * Dismissing the dialog with back or an outside touch calls neither quit nor cancel, because
     * only the button listeners notify the callback.
     */
    public static void showDefaultQuit(Context context,final LRMasterQuitCallBack callBack){
        new AlertDialog.Builder(context)
                .setTitle("确认退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(callBack!=null){
                            callBack.quit();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(callBack!=null){
                            callBack.cancel();
                        }

                    }
                }).show();
    }

    public static void main(String[] args) {

        String originalString = "abcde";
        String reversedString = reverseString(originalString);

        System.out.println(reversedString); // 输出: "edcba"
    }

    /**
     * Swaps characters from both ends toward the middle. For "abcde" it swaps a/e and b/d, then
     * stops when both indexes meet on c, giving "edcba". Empty and one-character strings come back
     * as copies, and null throws.
     */
    public static String reverseString(String str) {
        char[] charArray = str.toCharArray();
        int start = 0;
        int end = charArray.length - 1;

        while (start < end) {
            char temp = charArray[start];
            charArray[start] = charArray[end];
            charArray[end] = temp;
            start++;
            end--;
        }

        return new String(charArray);
    }
}
