/* Stand-in for the TapTap SDK's signed-in account. */
package com.taptap.sdk.login;

public class TapTapAccount {
    private final AccessToken accessToken;
    private final String unionId;

    TapTapAccount(AccessToken accessToken, String unionId) {
        this.accessToken = accessToken;
        this.unionId = unionId;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getUnionId() {
        return unionId;
    }
}
