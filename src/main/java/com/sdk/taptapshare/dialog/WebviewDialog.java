package com.sdk.taptapshare.dialog;

/**
 * The page of a notice link (intent extra "url"), shown full screen by the in-app browser.
 */
public class WebviewDialog extends widget.WebviewActivity {
}
