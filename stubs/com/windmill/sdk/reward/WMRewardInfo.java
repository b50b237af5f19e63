/* Stand-in for the WindMill ad SDK's reward info (opaque to the callers). */
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
