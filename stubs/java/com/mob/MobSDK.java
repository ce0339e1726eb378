// Stand-in for MobSDK (the base of ShareSDK): it only keeps whether the user granted the privacy policy.
package com.mob;

public class MobSDK {
    private static boolean policyGranted;

    /**
     * Ignores callback, unlike MobSDK, which reports the outcome to it.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
