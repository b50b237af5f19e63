/* Stand-in for the WindMill ad SDK's info about a shown ad. */
package com.windmill.sdk.models;

public class AdInfo {
    private final String placementId;
    private final int adType;

    public AdInfo(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getNetworkName() {
        return "sigmob";
    }

    public int getAdType() {
        return adType;
    }
}
