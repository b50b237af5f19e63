/* Stand-in for the TapTap SDK's signed-in account. */
package com.taptap.sdk.login;

public class TapTapAccount {
    private final AccessToken accessToken;
    private final String unionId;
    private final String name;

    TapTapAccount(AccessToken accessToken, String unionId, String name) {
        this.accessToken = accessToken;
        this.unionId = unionId;
        this.name = name;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }
}
