// Stand-in for ARCore's ArCoreApk. The served com.google.ar:core 1.56.0 needs the merged manifest
// entries of an Android Gradle build and binds the Play install service, which a JVM host hands a null
// binder (it then fails on the main looper). Here the device can't run AR: the answer is final at once.
package com.google.ar.core;

import android.content.Context;

public class ArCoreApk {
    private static final ArCoreApk instance = new ArCoreApk();

    /**
     * Lacks ARCore's SUPPORTED_INSTALLED, UNKNOWN_ERROR and UNKNOWN_TIMED_OUT values and its
     * isSupported and isUnknown checks.
     */
    public enum Availability {
        UNKNOWN_CHECKING(true),
        UNSUPPORTED_DEVICE_NOT_CAPABLE(false),
        SUPPORTED_NOT_INSTALLED(false),
        SUPPORTED_APK_TOO_OLD(false);

        private final boolean transientState;

        Availability(boolean transientState) {
            this.transientState = transientState;
        }

        public boolean isTransient() {
            return transientState;
        }
    }

    public static ArCoreApk getInstance() {
        return instance;
    }

    public Availability checkAvailability(Context context) {
        return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }
}
