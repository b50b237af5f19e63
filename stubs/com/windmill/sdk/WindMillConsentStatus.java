/* Stand-in for the WindMill ad SDK's GDPR consent enum. */
package com.windmill.sdk;

public enum WindMillConsentStatus {
    UNKNOWN, ACCEPT, DENIED
}
