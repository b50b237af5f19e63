/*
 * Opens the TapTap review page by calling TapTapReview.openReview directly, with no arguments or
 * result handling.
 */
package com.qc.tapreview;

import com.qc.qcsmallsdk.taptap.review.QcReviewInterface;
import com.taptap.sdk.review.TapTapReview;

/**
 * @Description: 游戏评价
 */
public class TapChannelReview implements QcReviewInterface {
    @Override
    public void openTapTapReview() {
        TapTapReview.openReview();
    }
}
