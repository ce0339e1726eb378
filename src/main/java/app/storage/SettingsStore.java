/*
 * Keeps small app settings and flags in SharedPreferences and the user object in a serialized
 * cache file, behind one lazily created instance bound to the application context. Most settings
 * live in their own preferences file whose name equals the key, and each setter removes then puts
 * the value in one editor and commits synchronously. Flag setters always store 1 and their getters
 * default to 0, so 1 means set and nothing here clears a flag. Resource versions and dates share
 * two files keyed per resource name, used by ResourceCache.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.application.DemoApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import zuo.biao.library.observer.UserInfoBean;

/**
 * 基于 SharedPreferences 和缓存文件的本地存储管理器，
 * 用 getter/setter 的方式进行统一管理。
 */
public class SettingsStore {

    private Context context;
    private static SettingsStore instance;

    // ---- 存储名称 / key ----

    private String tokenKey = "TOKEN";

    /**
     * Preferences file for resource versions; each entry is keyed by a resource name and holds its
     * version text.
     */
    private String resKey = "RES";

    /**
     * Preferences file for resource update dates, keyed the same way as the resKey entries.
     */
    private String resDateKey = "RES_DATE";

    private SettingsStore(Context ctx) {
        this.context = ctx;
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore(DemoApplication.getInstance());
                }
            }
        }
        return instance;
    }

    // ==================================================================
    // 签名信息
    // ==================================================================

    /**
     * 保存签名，格式为 用户 id|签名
     */
    public void saveSigned(String sign) {
        // The stored value is ApiHelper.userId as it is at save time, a pipe, then the sign.
        SharedPreferences sp = context.getSharedPreferences("signed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("signed");
        editor.putString("signed", ApiHelper.userId + "|" + sign);
        // commit writes synchronously on the calling thread, unlike apply; its boolean result is
        // not checked.
        editor.commit();
    }

    public void markArsupport() {
        SharedPreferences sp = context.getSharedPreferences("arsupport", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("arsupport");
        // getArsupport returns 0 until this has run.
        editor.putInt("arsupport", 1);
        editor.commit();
    }

    // ==================================================================
    // Token
    // ==================================================================

    public void saveToken(String Token) {
        // tokenKey serves both as the preferences file name and as the key inside it; getToken
        // reads the same pair.
        SharedPreferences sp = context.getSharedPreferences(tokenKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(tokenKey);
        editor.putString(tokenKey, Token);
        editor.commit();
    }

    // ==================================================================
    // 通知
    // ==================================================================

    public void saveTongzhi(String Tongzhi) {
        // tongzhi holds a single string; saving replaces the previous value rather than appending.
        SharedPreferences sp = context.getSharedPreferences("tongzhi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("tongzhi");
        editor.putString("tongzhi", Tongzhi);
        editor.commit();
    }

    // ==================================================================
    // 引导页标识
    // ==================================================================

    public void markGuided() {
        // Writes the yindao flag that getYindao reads back.
        SharedPreferences sp = context.getSharedPreferences("yindao", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("yindao");
        editor.putInt("yindao", 1);
        editor.commit();
    }

    // ==================================================================
    // baseUrl
    // ==================================================================

    /**
     * 保存 BaseUrl
     */
    public void saveBaseUrl(String baseUrl) {
        SharedPreferences sp = context.getSharedPreferences("baseUrl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("baseUrl");
        editor.putString("baseUrl", baseUrl);
        editor.commit();
    }

    /**
     * 保存用户信息
     */
    public <T> void saveUserInfo(UserInfoBean emp) {
        // getUserInfo reads this same file; the system may clear the cache directory, after which
        // getUserInfo returns null.
        File f = new File(context.getCacheDir(), "Cache_" + "user");
        // The old file is deleted first, so after a failed write getUserInfo never returns the
        // previous user.
        if (f.exists()) {
            f.delete();
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try {
                out.writeObject(emp);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // I/O failures are only printed; callers get no sign that the save failed.
            e.printStackTrace();
        }
    }

    // ==================================================================
    // 协议同意标识
    // ==================================================================

    public void markStartProtocol() {
        // markStartProtocol and markProtocol use separate files, startprotacol and protacol, read
        // by getStartProtocol and getProtocol.
        SharedPreferences sp = context.getSharedPreferences("startprotacol", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("startprotacol");
        editor.putInt("startprotacol", 1);
        editor.commit();
    }

    public void markProtocol() {
        SharedPreferences sp = context.getSharedPreferences("protacol", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("protacol");
        editor.putInt("protacol", 1);
        editor.commit();
    }

    /**
     * Banner 更新数据
     */
    public  String getBannerUpdate() {
        // Returns the last value saved by setBannerUpdate, or an empty string.
        return context
                .getSharedPreferences("BannerUpdate",
                        Context.MODE_PRIVATE)
                .getString("BannerUpdate", "");
    }
    /**
     * @return 获取Country Code
     */
    public  String getCountryCode(){
        // Defaults to "+86" until setCountryCode has stored a value.
        return context.getSharedPreferences("countrycode", Context.MODE_PRIVATE)
                .getString("countrycode", "+86");
    }

    public  int getJigou(){
        // 0 until markJigou stores 1.
        return context.getSharedPreferences("jigou", Context.MODE_PRIVATE).getInt("jigou", 0);
    }

    public  String getPhone(){
        return  context.getSharedPreferences("phone", Context.MODE_PRIVATE).getString("phone", "");
    }

    public  String getPsd(){
        return context.getSharedPreferences("psd", Context.MODE_PRIVATE).getString("psd", "");
    }

    public  String getResDate(String name) {
        // An empty string means no record; ResourceCache treats it as absent.
        return context
                .getSharedPreferences(resDateKey,
                        Context.MODE_PRIVATE)
                .getString(name, "")
                ;
    }

    public  String getResVersion(String name) {
        // Same default as getResDate: an empty string when no version was saved or it was blanked
        // by deleteResource.
        return context
                .getSharedPreferences(resKey,
                        Context.MODE_PRIVATE)

                .getString(name, "");
    }

    public String getToken() {
        return context.getSharedPreferences(tokenKey, Context.MODE_PRIVATE).getString(tokenKey, "");
    }

    public  int getArsupport(){
        return context.getSharedPreferences("arsupport", Context.MODE_PRIVATE).getInt("arsupport", 0);
    }

    public  String getTongzhi(){
        return context.getSharedPreferences("tongzhi", Context.MODE_PRIVATE).getString("tongzhi",
                "");
    }

    /**
     * 获取 baseUrl
     */
    public String getBaseUrl() {
        // Falls back to ApiUrls.baseUrl until saveBaseUrl stores another value, which then wins on
        // every later call.
        return context.getSharedPreferences("baseUrl", Context.MODE_PRIVATE)
                .getString("baseUrl", ApiUrls.baseUrl);
    }

    public <T> UserInfoBean getUserInfo() {
        // Returns null when there is no context, no cache file, or any read or cast failure, so
        // callers must handle null.
        if (context == null) {
            return null;
        }
        File f = new File(context.getCacheDir(), "Cache_" + "user");
        if (!f.exists()) {
            return null;
        }
        UserInfoBean emp = null;
        try {
            // readObject needs the stored class to stay serialization-compatible with
            // UserInfoBean; an incompatible file ends in the catch and null.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            emp = (UserInfoBean) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emp;
    }

    public int getYindao(){
        return context.getSharedPreferences("yindao", Context.MODE_PRIVATE).getInt("yindao", 0);
    }

    public int getProtocol(){
        return context.getSharedPreferences("protacol", Context.MODE_PRIVATE).getInt("protacol",
                0);
    }

    public int getStartProtocol(){
        return context.getSharedPreferences("startprotacol", Context.MODE_PRIVATE).getInt
                ("startprotacol", 0);
    }

    public void setBannerUpdate(String jsons) {
        // Chains the editor calls instead of using locals, but does the same remove, put and
        // synchronous commit.
        context.getSharedPreferences("BannerUpdate", Context.MODE_PRIVATE).edit()
                .remove("BannerUpdate").putString("BannerUpdate", jsons)
                .commit();
    }

    public  void setBind(int i){
        // Stores whatever int the caller passes, unlike the flag setters that always store 1.
        SharedPreferences sp=context.getSharedPreferences("bind", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.remove("bind");
        editor.putInt("bind",i);
        editor.commit();
    }
    /**
     * 保存 Country Code
     */
    public  void setCountryCode(String CountryCode) {
        SharedPreferences sp=context. getSharedPreferences("countrycode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.remove("countrycode");
        editor.putString("countrycode",CountryCode);
        editor.commit();
    }

    public  void markJigou(){
        SharedPreferences sp=context.getSharedPreferences("jigou", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.remove("jigou");
        editor.putInt("jigou", 1);
        editor.commit();
    }

    /**
     * phone and psd each have their own preferences file named after the key, read by getPhone and
     * getPsd with an empty default.
     */
    public  void setPhone(String Phone){
        SharedPreferences sp=context.getSharedPreferences("phone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.remove("phone");
        editor.putString("phone", Phone);
        editor.commit();
    }

    public  void setPsd(String Psd){
        SharedPreferences sp=context.getSharedPreferences("psd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.remove("psd");
        editor.putString("psd", Psd);
        editor.commit();
    }

    public  void putResDate(String name, String date) {
        SharedPreferences sp = context
                .getSharedPreferences(resDateKey,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // name is the resource key from ResourceCache and date its updateTime; an empty date is
        // how deleteResource blanks the record.
        editor.remove(name);
        editor.putString(name, date);
        editor.commit();
    }

    public  void putResVersion(String md5, String name) {
        // md5 is the entry key and name the value stored under it; ResourceCache passes a resource
        // key and the item's version, or an empty string when deleting.
        SharedPreferences sp = context
                .getSharedPreferences(resKey,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(md5);
        editor.putString(md5, name);
        editor.commit();
    }
}
