/*
 * Opens the TapTap review page; ILibTapInterface declares the same method.
 */
package com.qc.qcsmallsdk.taptap.review;

public interface QcReviewInterface {
    void openTapTapReview();
}
