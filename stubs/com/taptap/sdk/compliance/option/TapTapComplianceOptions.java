/* Stand-in for the TapTap compliance (real-name / anti-addiction) options; the stand-in check reads none of them. */
package com.taptap.sdk.compliance.option;

public class TapTapComplianceOptions {

    public TapTapComplianceOptions(boolean showSwitchAccount, boolean useAgeRange) {
    }
}
