/*
 * Application subclass that sets up process-wide services, and only in the app's main process.
 * onCreate checks the process name and then stores the singleton, sets logging, picks server URLs,
 * installs a crash handler when debugging is off and disables the hidden-API warning. initPush,
 * initThirdPartyLibs and initUpdater are public and are not called from onCreate. Each passes
 * instance to its library, so it must run after onCreate has set it. exitApp is the shared
 * teardown, used by the crash handler and by outside callers.
 */
package com.am1105.sdkx.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.activity.SplashActivity;
import com.am1105.sdkx.activity.UnityActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import app.common.CommonUtils;
import app.common.DownloadManager;

import core.ApplicationDelegate;

import com.bumptech.glide.load.model.GlideUrl;

import app.storage.SettingsStore;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import util.BuildFlags;
import util.Logger;
import util.StorageConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONException;

public class DemoApplication extends zuo.biao.library.base.BaseApplication {

    /**
     * Assigned only in onCreate of the main process. It stays null in other processes and before
     * onCreate, so getInstance and every method that hands instance to a library depend on that
     * order.
     */
    private static DemoApplication instance;

    public static DemoApplication getInstance() {
        return instance;
    }

    /**
     * Built in the constructor but installed as the default handler only by onCreate when
     * debugging is off. An uncaught exception then goes straight to exitApp, which restarts at the
     * splash screen and kills the process.
     */
    private Thread.UncaughtExceptionHandler uncaughtHandler;

    public DemoApplication() {
        uncaughtHandler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                exitApp();
            }
        };
    }

    /**
     * Builds an OkHttp client on the platform's default trust store: initialising the factory with
     * a null KeyStore loads the system CAs. The first trust manager is cast to X509TrustManager
     * because this sslSocketFactory overload needs both the factory and that manager. A failed
     * cast throws, and the caller's catch absorbs it.
     */
    private OkHttpClient createTrustedHttpClient() throws Exception {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        return new OkHttpClient.Builder().sslSocketFactory(socketFactory, trustManager).build();
    }

    /**
     * Runs first in onCreate so the Logger debug flag is set before initBaseUrl logs its choice.
     */
    private void initLog() {
        Logger.setDebug(ApiUrls.debugEnabled);
    }

    /**
     * Two independent reflective steps, each in its own try. A missing class, method or field only
     * prints a stack trace and does not stop the other step or onCreate.
     */
    public void disableHiddenApiWarning() {
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gets the current ActivityThread from its static currentActivityThread method, invoked
        // with a null receiver. It then sets that thread's mHiddenApiWarningShown flag to true,
        // marking the hidden-API warning as already shown for this process.
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the push service with instance, so onCreate must already have run, then
     * registers this context with it.
     */
    public void initPush(Context context) {
        PushServiceFactory.init(instance);
        PushServiceFactory.getCloudPushService().register(context, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(String s, String s1) {
                String content = "init cloudchannel failed -- errorcode:" + s + " -- errorMessage:" + s1;
            }
        });
        // Notification channels exist only from API 26, hence the version check. Channel id "1" is
        // created with high importance, red lights and a fixed vibration pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "1";
            String description = "sdkx notification channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(id, description, importance);
            mChannel.setDescription("sdkx notification");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Creating a channel whose id already exists does not add a second one, so a repeated
            // initPush call leaves a single channel "1".
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Chooses the whole server set from one test. If the saved base URL equals testServerUrl, the
     * app, OSS bucket, OSS URL and mob URL take their test or primary values; otherwise they take
     * the release or backup values. Example: a saved testServerUrl gives appUrl = testServerUrl
     * and ossUrlRelease = ossUrlPrimary. equals is called on getBaseUrl's result, so that must not
     * be null.
     */
    public void initBaseUrl() {
        boolean isTestUrl = SettingsStore.getInstance().getBaseUrl().equals(ApiUrls.testServerUrl);
        ApiUrls.appUrl = isTestUrl ? ApiUrls.testServerUrl : ApiUrls.baseUrl;
        ApiUrls.ossBucketRelease = isTestUrl ? ApiUrls.testOssBucket : ApiUrls.releaseOssBucket;
        ApiUrls.ossUrlRelease = isTestUrl ? ApiUrls.ossUrlPrimary : ApiUrls.ossUrlBackup;
        ApiUrls.mobUrlRelease = isTestUrl ? ApiUrls.mobUrlPrimary : ApiUrls.mobUrlBackup;
        Logger.log("initNet : isTestUrl " + isTestUrl + "  \n baseUrl:" + ApiUrls.appUrl);
    }


    /**
     * StorageConfig setup and the Glide loader swap share one try. An exception from either,
     * including one from createTrustedHttpClient, prints a stack trace and skips the rest of that
     * block, leaving Glide on its default URL loader.
     */
    public void initThirdPartyLibs() {
        try {
            StorageConfig.init(instance);
            // Glide loads GlideUrl models through OkHttp with the client built above.
            Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(createTrustedHttpClient()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The country picker data is loaded with Simplified Chinese names in its own try, so a
        // failure in the block above does not prevent it.
        try {
            com.sahooz.library.countrypicker.Country.load(instance, com.sahooz.library.countrypicker.Language.SIMPLIFIED_CHINESE);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures XUpdate for manual, GET-based checks on any network type. Its downloads are
     * routed through the app's DownloadManager.
     */
    public void initUpdater() {
        com.xuexiang.xupdate.XUpdate.get()
                .debug(true)
                .isWifiOnly(false)
                .isGet(true)
                .isAutoMode(false)
                .setIUpdateHttpService(new IUpdateHttpService() {
                    @Override
                    public void asyncGet(String updateUrl, Map<String, Object> params, IUpdateHttpService.Callback callback) {
                        callback.onSuccess("ss");
                    }


                    @Override
                    public void download(String url, String path, String fileName, IUpdateHttpService.DownloadCallback updateProgressListener) {
                        Logger.log(url + "--" + path);
                        // Only URLs starting with "http", which also covers https, are downloaded.
                        // onStart fires first, then DownloadManager's progress, failure and
                        // success are forwarded one-to-one to the listener. Any other value,
                        // including null or empty, only shows a toast, and the listener gets no
                        // callback at all.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {//是网址
                            updateProgressListener.onStart();
                            DownloadManager downloadManager = DownloadManager.getInstance();
                            downloadManager.download(url, path, fileName, new DownloadManager.DownloadCallback() {
                                @Override
                                public void onProgress(float f, long total, String filepath) {
                                    // The file path argument is dropped because the listener's
                                    // onProgress takes only the fraction and total.
                                    updateProgressListener.onProgress(f, total);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    updateProgressListener.onError(e);
                                }

                                @Override
                                public void onSuccess(File result) {
                                    updateProgressListener.onSuccess(result);
                                }
                            });
                        } else {
                            Toast.makeText(instance, "没有找到下载地址", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void asyncPost(String updateUrl, Map<String, Object> params, IUpdateHttpService.Callback callback) {
                    }

                    @Override
                    public void cancelDownload(String url) {

                    }
                })
                .init(instance);
    }

    /**
     * True only when ApiHelper.token is neither null nor empty. No URL value is checked.
     */
    public boolean isUrlConfigured() {
        return !TextUtils.isEmpty(ApiHelper.token);
    }

    /**
     * Broadcasts ACTION_EXIT_APP to any registered receivers, closes the Unity module, starts
     * SplashActivity and then kills the current process. FLAG_ACTIVITY_NEW_TASK is required
     * because the start comes from the application context, not an activity. It uses instance, so
     * it must run after onCreate.
     */
    public void exitApp() {
        Intent myIntent = new Intent();
        myIntent.setAction("ACTION_EXIT_APP");
        instance.sendBroadcast(myIntent);
        UnityActivity.closeUnityModule();
        Intent intent = new Intent(instance, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void saveValue(String value) {
        // Persists the value through SettingsStore.saveToken.
        SettingsStore.getInstance().saveToken(value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs in every process of the app. Only the process named after the
        // package runs the setup below, so in any other process instance stays null.
        String processName = CommonUtils.getProcessName(this, android.os.Process.myPid());
        if ((processName != null) && (processName.equals("com.am1105.sdkx"))) {
            instance = this;
            initLog();
            initBaseUrl();
            // Only when debugging is off is the default handler replaced; debug builds keep the
            // normal crash behaviour.
            if (!ApiUrls.debugEnabled) {
                Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
            }
            BuildFlags.isRelease = !ApiUrls.debugEnabled;
            delegate = new ApplicationDelegate();
            disableHiddenApiWarning();
        }
    }

}
