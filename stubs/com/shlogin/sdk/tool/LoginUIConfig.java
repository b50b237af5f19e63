/*
 * Stand-in for the look of the carrier one-key login SDK's auth page (a sign-in service that is not here): the
 * Builder members com.qc.qconekeylogin.UIConfigUtils calls. The stand-in shows no auth page, so the values are
 * taken and not used.
 */
package com.shlogin.sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class LoginUIConfig {
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    public static class Builder {
        public Builder setAuthBGImgPath(Drawable d) { return this; }
        public Builder setLogBtnImgPath(Drawable d) { return this; }
        public Builder setAuthNavHidden(boolean b) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setSloganHidden(boolean b) { return this; }
        public Builder setBackPressedAvailable(boolean b) { return this; }
        public Builder setNumberColor(int c) { return this; }
        public Builder setNumberSize(int s) { return this; }
        public Builder setNumFieldOffsetBottomY(int y) { return this; }
        public Builder setSloganOffsetBottomY(int y) { return this; }
        public Builder setLogBtnText(String t) { return this; }
        public Builder setLogBtnTextBold(boolean b) { return this; }
        public Builder setLogBtnWidth(int w) { return this; }
        public Builder setLogBtnHeight(int h) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setPrivacyCustomToastText(String t) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyThree(String name, String url) { return this; }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return this; }
        public Builder setPrivacySmhHidden(boolean b) { return this; }
        public Builder setPrivacyState(boolean b) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyActivityEnabled(boolean b) { return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean b) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean b) { return this; }
        public Builder setPrivacyWidth(int w) { return this; }
        public Builder setPrivacyOffsetBottomY(int y) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setPrivacyNavColor(int c) { return this; }
        public Builder setPrivacyNavTextColor(int c) { return this; }
        public Builder setPrivacyTextSize(int s) { return this; }
        public Builder setDialogTheme(boolean dialog, int width, int height, int x, int y, boolean bottom) { return this; }
        public Builder addCustomView(View view, boolean finish, boolean type, CustomViewListener listener) { return this; }

        public LoginUIConfig build() {
            return new LoginUIConfig();
        }
    }
}
