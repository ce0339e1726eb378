// Stand-in for ShareSDK (sign-in and sharing through the QQ, WeChat and Douyin clients, which are not installed here).
// A platform whose client is missing: it holds no sign-in, and sign-in and sharing report an error.
package cn.sharesdk.framework;

import android.app.Activity;

public class Platform {
    public static final int SHARE_IMAGE = 2;

    private static final int ACTION_USER_INFO = 1;
    private static final int ACTION_SHARE = 2;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /**
     * This is always false here, whatever is installed, unlike ShareSDK, which checks whether the
     * client is on the device.
     */
    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFO, new IllegalStateException(name + " client is not installed"));
        }
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
        }
    }

    public PlatformDb getDb() {
        return db;
    }

    public static class ShareParams {
        private String imagePath;
        private int shareType;
        private Activity activity;

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }
    }
}
