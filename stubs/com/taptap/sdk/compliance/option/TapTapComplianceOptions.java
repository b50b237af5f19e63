/* Stand-in for the TapTap compliance (real-name / anti-addiction) options. */
package com.taptap.sdk.compliance.option;

public class TapTapComplianceOptions {
    private final boolean showSwitchAccount;
    private final boolean useAgeRange;

    public TapTapComplianceOptions(boolean showSwitchAccount, boolean useAgeRange) {
        this.showSwitchAccount = showSwitchAccount;
        this.useAgeRange = useAgeRange;
    }

    public boolean isShowSwitchAccount() {
        return showSwitchAccount;
    }

    public boolean isUseAgeRange() {
        return useAgeRange;
    }
}
