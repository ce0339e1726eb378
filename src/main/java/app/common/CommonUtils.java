/*
 * Static helpers used across screens: URL, file-name and date-string parsing, size and time
 * formatting, device and display queries, membership and purchase checks, subject-specific
 * backgrounds, and launch paths for resource items. openItem starts opening an item. It checks, in
 * order, camera permission, storage permission, DemoApplication.isUrlConfigured (otherwise login)
 * and a non-empty resource URL. It then passes an OpenItemTask to the activity's Z method. That
 * task decides whether UnityActivity loads the item from its URL or from the local cache. Most
 * date helpers work on "yyyy-MM-dd HH:mm:ss" text, and expiry, latest-end-time and merge logic all
 * compare through isDateBefore.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.NewItemSceneActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.StudyPlanBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.OpenItemAction;
import com.am1105.sdkx.model.ZhishiState;
import com.am1105.sdkx.view.RadiuImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import callback.ResponseCallback;
import dialog.PermissionDialog;
import app.storage.PermissionChecker;
import util.Logger;
import util.StringUtil;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class CommonUtils {
    /**
     * Wraps one drawable resource in a StateListDrawable registered under both the selected and
     * the not-selected state, so the view shows the same image whichever selection state it is in.
     */
    private static StateListDrawable createStateDrawable(int i, Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, context.getDrawable(i));
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, context.getDrawable(i));
        return stateListDrawable;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Opens an HTTP connection and formats its Content-Length with formatFileSize. An empty or
     * malformed URL, or an IOException, yields the fixed placeholder text instead. Reading the
     * length performs network I/O, so on Android this must not run on the main thread.
     */
    public static String getRemoteFileSizeText(String str) {
        if (TextUtils.isEmpty(str)) {
            return "无法检测";
        }
        // A MalformedURLException leaves url null, and the check below turns that into the
        // placeholder.
        URL url = null;
        try {
            url = new URL(str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return "无法检测";
        }
        try {
            return formatFileSize(((HttpURLConnection)url.openConnection()).getContentLength());
        } catch (IOException e) {
            e.printStackTrace();
            return "无法检测";
        }
    }

    /**
     * Same lookup as getRemoteFileSizeText but returns the raw Content-Length. An empty, malformed
     * or failing URL gives 0, and a server that reports no length gives -1. OpenItemTask compares
     * this value with the cached file size.
     */
    public static int getRemoteFileSize(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        URL url = null;
        try {
            url = new URL(str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return 0;
        }
        try {
            return ((HttpURLConnection)url.openConnection()).getContentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Takes the last '/' segment and returns the text before its first dot: 'a/b/scene.v2.zip'
     * gives 'scene'. A name starting with a dot gives '' because split yields an empty first
     * element.
     */
    public static String getFileNameWithoutExt(String str) {
        String[] split;
        if (!TextUtils.isEmpty(str) && (split=str.split("/")[str.split("/").length - 1].split("\\.")).length > 0) {
            return split[0];
        }
        return "";
    }

    /**
     * Returns the last '/' segment, e.g. 'x/y/model.zip' gives 'model.zip'. String.split drops
     * trailing empty segments, so 'a/b/' gives 'b'.
     */
    public static String getFileName(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.split("/")[str.split("/").length - 1];
        }
        return "";
    }

    /**
     * Returns the input unchanged when it is empty or does not contain the key anywhere as text.
     * Otherwise it parses the string as a URI and returns that query parameter, which is null when
     * the key appears only outside the query, for instance in the path.
     */
    public static String getUrlParam(String str, String str2) {
        return ((!StringUtil.isNotEmpty(str)) || (!str.contains(str2))) ? str : Uri.parse(str).getQueryParameter(str2);
    }

    /**
     * Returns null if the package manager cannot find the app's own package.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String str = null;
        try {
            str = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            return str;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Left-pads to three digits: 7 gives '007', 42 gives '042', and 123 or 1234 are returned as
     * they are.
     */
    public static String padToThreeDigits(int i) {
        String str = "";
        if (i < 100 && i > 9) {
            str = "0" + i;
        } else if (i < 10) {
            str = "00" + i;
        } else {
            return str + i;
        }
        return str;
    }

    /**
     * Fetches catalog details for the resource's productId and, on success, copies the purchase
     * flag, weekly price, version and categoryId into the passed bean, changing the caller's
     * object. It then opens NewItemSceneActivity. The activity opens even when the request fails,
     * using the bean's earlier values. A non-null pair adds a shared-element scene transition.
     */
    public static void openModuleResource(final Activity activity, final HomeModuleBean.ModuleResourceBean moduleResourceBean, final Pair<View, String> pairHolder) {
        ResourceApi.getCatalogDetail(moduleResourceBean.productId, 100001, new ResponseCallback() {
            @Override
            public void onResponse(int i, String str, Boolean bool) {
                // The success flag is unboxed here, so a null Boolean from the callback would
                // throw.
                if (bool.booleanValue()) {
                    ZhiShiItemBean item = ResponseParser.parseZhiShiItem(str);
                    HomeModuleBean.ModuleResourceBean moduleResourceBean2 = moduleResourceBean;
                    moduleResourceBean2.flagPurchased = item.purchase;
                    moduleResourceBean2.pricingByWeek = item.pricingByWeek;
                    moduleResourceBean2.version = item.version;
                    moduleResourceBean2.categoryId = item.categoryId;
                }
                if (pairHolder != null) {
                    activity.startActivity(NewItemSceneActivity.newIntent(activity, moduleResourceBean, false), ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairHolder).toBundle());
                } else {
                    activity.startActivity(NewItemSceneActivity.newIntent(activity, moduleResourceBean, false));
                }
            }
        });
    }

    /**
     * True when the user has at least one membership entry; end times are not checked here.
     */
    public static boolean hasMembership(UserInfoBean userInfoBean) {
        List<UserInfoBean.MemberInfo> list = userInfoBean.memberInfoList;
        return list != null && list.size() > 0;
    }

    /**
     * Case-insensitive match of Build.BRAND against the two brand strings below.
     */
    public static boolean isHuaweiDevice() {
        String deviceBrand = getDeviceBrand();
        return deviceBrand.equalsIgnoreCase("HUAWEI") || deviceBrand.equalsIgnoreCase("HONOR");
    }

    /**
     * True only for strings that contain at least one digit and at least one letter and consist
     * solely of ASCII letters and digits. 'abc123' passes, while 'abc' and 'abc_123' fail. The
     * regex is needed because Character.isLetter also accepts non-ASCII letters. The empty string
     * gives false.
     */
    public static boolean isAlphanumericMixed(String str) {
        boolean z = false;
        boolean z2 = false;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                z = true;
            }
            if (Character.isLetter(str.charAt(i))) {
                z2 = true;
            }
        }
        return z && z2 && str.matches("^[a-zA-Z0-9]+$");
    }

    /**
     * Estimates the screen diagonal in inches from pixel counts divided by physical dpi, and 8
     * inches or more counts as a tablet. For example, 1200x1920 px at 240 dpi is 5 x 8 inches, a
     * diagonal of about 9.43, so the result is true.
     */
    public static boolean isTablet(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0d) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0d)) >= 8.0d;
    }

    /**
     * True when the current time is strictly before the given end time. A date-only end time means
     * midnight of that day, and unparseable input gives false.
     */
    public static boolean isNotExpired(String str) {
        return isDateBefore(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())), str);
    }

    /**
     * Both arguments must be 'yyyy-MM-dd' or 'yyyy-MM-dd HH:mm:ss'. A date-only value gets '
     * 00:00:00' appended so that one pattern parses both forms. A parse failure and equal times
     * both return false, so callers cannot tell "not before" from "invalid".
     */
    public static boolean isDateBefore(String str, String str2) {
        if (!str.contains(" ")) {
            str = str + " 00:00:00";
        }
        if (!str2.contains(" ")) {
            str2 = str2 + " 00:00:00";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(str).before(simpleDateFormat.parse(str2));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the latest endTimeFormat by keeping a running maximum compared through isDateBefore.
     * The list must not be empty, because get(0) throws on size 0. A parse failure in either value
     * keeps the current one.
     */
    public static String getLatestEndTime(UserInfoBean userInfoBean) {
        int size = userInfoBean.memberInfoList.size();
        if (size <= 1) {
            return userInfoBean.memberInfoList.get(0).endTimeFormat;
        }
        String str = userInfoBean.memberInfoList.get(0).endTimeFormat;
        for (int i = 1; i < size; i++) {
            String str2 = userInfoBean.memberInfoList.get(i).endTimeFormat;
            if (isDateBefore(str, str2)) {
                str = str2;
            }
        }
        return str;
    }

    /**
     * Only the first failing check acts. A missing camera or storage permission shows a dialog
     * whose confirm button requests it, an unconfigured URL sends the user to login, and an empty
     * resource URL shows a message. Only when all checks pass is a usage stat reported, the item
     * stored, and an OpenItemTask passed with "open" to the activity's Z method.
     */
    public static void openItem(final ZhiShiItemBean zhiShiItemBean, final BaseActivity baseActivity, String str) {
        Logger.log("openType:" + str);
        if (baseActivity == null) {
            return;
        }
        if (!PermissionChecker.hasCameraPermission(baseActivity)) {
            new PermissionDialog(baseActivity, "", "需要相机权限以体验知识AR中全部功能,如果您已禁止，可在设置中打开相机权限", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                // Only a true second argument triggers the request; both permission prompts use
                // request code 2002.
                @Override
                public void onDialogResult(int i, boolean z) {
                    if (z) {
                        ActivityCompat.requestPermissions(baseActivity, new String[]{"android.permission.CAMERA"}, 2002);
                    }
                }
            }).show();
        } else if (!PermissionChecker.hasStoragePermission(baseActivity)) {
            new PermissionDialog(baseActivity, "", "需要存储权限保存AR知识以方便下次直接学习", "好的", "不申请", 0, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onDialogResult(int i, boolean z) {
                    if (z) {
                        ActivityCompat.requestPermissions(baseActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2002);
                    }
                }
            }).show();
        } else if (!DemoApplication.getInstance().isUrlConfigured()) {
            LoginActivity.startLogin(baseActivity);
        } else if (TextUtils.isEmpty(zhiShiItemBean.androidResourceUrl)) {
            baseActivity.h0("无资源可供打开");
        } else {
            UserApi.reportResourceStat(zhiShiItemBean.id, zhiShiItemBean.version, "20", "");
            // The item is stored in this static field before the task is scheduled, so code
            // reading OpenItemAction.mData sees this item.
            OpenItemAction.mData = zhiShiItemBean;
            baseActivity.Z("open", new OpenItemTask(zhiShiItemBean, baseActivity, str));
        }
    }

    /**
     * Divides by density and adds 0.5 before truncating: 301 px at density 3.0 is 100.33, plus 0.5
     * is 100.83, which gives 100 dp.
     */
    public static int pxToDp(Context context, float f) {
        return (int) ((f / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Reads assets/<name>.txt whole into a string in the platform default charset. The '.txt'
     * suffix is added here, so pass the name without it. The buffer is sized from available() and
     * filled by a single read. Any IOException gives ''.
     */
    public static String readAssetText(Context context, String str) {
        try {
            InputStream open = context.getAssets().open(str + ".txt");
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            return new String(bArr);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds an endlessly repeating horizontal slide from 0 to -30% (z true) or -45% of the view's
     * own width (type 1 is RELATIVE_TO_SELF). It runs for 40 seconds at constant speed. Repeat
     * mode 1 is RESTART, so each cycle jumps back to the start. fillGridRows uses this to scroll
     * its icon rows.
     */
    public static AnimationSet createScrollAnimation(boolean z) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, z ? -0.3f : -0.45f, 1, 0.0f, 1, 0.0f);
        translateAnimation.setDuration(40000L);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(1);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * Sends an implicit broadcast carrying only the action; a null context is ignored.
     */
    public static void sendBroadcastAction(Context context, String str) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(str);
        context.sendBroadcast(intent);
    }

    /**
     * Picks a subject background by substring, testing keywords in the order shown so that the
     * first match wins. Any text without a listed keyword falls back to new_mem_kepu_bg. Every
     * choice is wrapped by createStateDrawable.
     */
    public static void setSubjectBackground(Context context, String str, View view) {
        if (str.contains("数学")) {
            view.setBackgroundDrawable(createStateDrawable(R.drawable.new_mem_shuxue_bg, context));
        } else if (str.contains("物理")) {
            view.setBackgroundDrawable(createStateDrawable(R.drawable.new_mem_wuli_bg, context));
        } else if (str.contains("化学")) {
            view.setBackgroundDrawable(createStateDrawable(R.drawable.new_mem_huaxue_bg, context));
        } else if (str.contains("生物")) {
            view.setBackgroundDrawable(createStateDrawable(R.drawable.new_mem_shengwu_bg, context));
        } else if (str.contains("地理")) {
            view.setBackgroundDrawable(createStateDrawable(R.drawable.new_mem_dili_bg, context));
        } else if (str.contains("元素")) {
            view.setBackgroundDrawable(createStateDrawable(R.drawable.new_mem_yuansu_bg, context));
        } else if (str.contains("全站会员")) {
            view.setBackgroundDrawable(createStateDrawable(R.drawable.new_mem_quanzhan_small, context));
        } else {
            view.setBackgroundDrawable(createStateDrawable(R.drawable.new_mem_kepu_bg, context));
        }
    }

    /**
     * Uses the same keyword order as setSubjectBackground but with the large drawables. The last
     * two cases differ: here the final explicit keyword selects new_mem_kepu_bg_big, and every
     * unmatched name gets new_mem_quanzhan.
     */
    public static void setSubjectBigBackground(View view, String str) {
        view.setBackgroundResource(str.contains("数学") ? R.drawable.new_mem_shuxue_bg_big : str.contains("物理") ? R.drawable.new_mem_wuli_bg_big : str.contains("化学") ? R.drawable.new_mem_huaxue_bg_big : str.contains("生物") ? R.drawable.new_mem_shengwu_bg_big : str.contains("地理") ? R.drawable.new_mem_dili_bg_big : str.contains("元素") ? R.drawable.new_mem_yuansu_bg_big : str.contains("科普") ? R.drawable.new_mem_kepu_bg_big : R.drawable.new_mem_quanzhan);
    }

    /**
     * Shows the no-network empty view only when the error text equals the exact connection
     * message, and returns true in that case. Any other text, including null, shows the no-data
     * view and returns false. The empty view is attached to the RecyclerView's parent, which must
     * be a ViewGroup.
     */
    public static boolean setEmptyViewByError(String str, BaseQuickAdapter baseQuickAdapter, RecyclerView recyclerView) {
        if ("无法连接到服务器，请检查网络连接后重试".equals(str)) {
            baseQuickAdapter.setEmptyView(R.layout.view_no_net, (ViewGroup) recyclerView.getParent());
            return true;
        }
        baseQuickAdapter.setEmptyView(R.layout.view_no_data, (ViewGroup) recyclerView.getParent());
        return false;
    }

    /**
     * Joins the first space-separated word of each non-empty catalog name, each followed by a
     * space. Names 'Physics Grade8' and 'Optics' give 'Physics Optics ', with a trailing space. A
     * null list gives ''.
     */
    public static String getCatalogNames(ZhiShiItemBean zhiShiItemBean) {
        String str = "";
        List<MelleLorCategoryBean.catalogItem> list = zhiShiItemBean.catalogDetailList;
        if (list != null) {
            for (MelleLorCategoryBean.catalogItem catalogitem : list) {
                if (!TextUtils.isEmpty(catalogitem.name) && catalogitem.name.split(" ").length > 0) {
                    str = str + catalogitem.name.split(" ")[0] + " ";
                }
            }
        }
        return str;
    }

    /**
     * Chooses GB, MB or KB by binary thresholds and formats with two decimals and no leading zero
     * below one. 1536 gives '1.50KB', 512 gives '.50KB' and 5242880 gives '5.00MB'. Values under
     * 1024 still use KB.
     */
    public static String formatFileSize(long j) {
        String str;
        float f;
        if (j >= 1073741824) {
            str = "GB";
            f = ((float) j) / 1.0737418E9f;
        } else if (j >= 1048576) {
            str = "MB";
            f = (float) (((double) ((float) j)) / 1048576.0d);
        } else {
            str = "KB";
            f = ((float) j) / 1024.0f;
        }
        return new DecimalFormat(".00").format(f) + str;
    }

    /**
     * The fallback order is the alias if set, then a third-party nickname, then 'SDKX_' plus
     * KXnumber. A null user gives the not-set placeholder.
     */
    public static String getDisplayName(UserInfoBean userInfoBean) {
        String str2 = "未设置";
        if (userInfoBean == null) {
            return str2;
        }
        String str3 = "SDKX_" + userInfoBean.KXnumber;
        if (TextUtils.isEmpty(userInfoBean.aliasname)) {
            List<UserInfoBean.ThirdpartyBinding> list = userInfoBean.thirdpartyAccountList;
            str2 = str3;
            if (list != null && list.size() > 0) {
                // first third-party nickname that is set
                for (UserInfoBean.ThirdpartyBinding next : userInfoBean.thirdpartyAccountList) {
                    if (!TextUtils.isEmpty(next.thirdpartyNickName)) {
                        str2 = next.thirdpartyNickName;
                        break;
                    }
                }
            }
        } else {
            str2 = userInfoBean.aliasname;
        }
        return str2;
    }

    /**
     * Reads the shared FirstActivity.userInfo and grants access when an unexpired membership has a
     * category entry matching the item's categoryId whose scope covers the item. Example: an entry
     * with category 5, catalog 12, detail 30 and child 0 grants an item in category 5 and catalog
     * 12 whose first catalog-detail id is 30. A null user or member list gives false.
     */
    public static boolean hasPurchasedAccess(ZhiShiItemBean zhiShiItemBean) {
        UserInfoBean userInfoBean = FirstActivity.userInfo;
        if (userInfoBean == null || userInfoBean.memberInfoList == null) {
            return false;
        }
        for (int i2 = 0; i2 < FirstActivity.userInfo.memberInfoList.size(); i2++) {
            UserInfoBean.MemberInfo memberInfo = FirstActivity.userInfo.memberInfoList.get(i2);
            if (memberInfo.productCategoryIdList != null) {
                int i3 = 0;
                while (true) {
                    UserInfoBean.ProductCategory[] productCategoryArr = memberInfo.productCategoryIdList;
                    if (i3 >= productCategoryArr.length) {
                        break;
                    }
                    UserInfoBean.ProductCategory productCategory = productCategoryArr[i3];
                    // Expiry is checked per membership through its endTimeFormat, and only once
                    // the category matches.
                    if (productCategory.categoryId == zhiShiItemBean.categoryId && isNotExpired(memberInfo.endTimeFormat)) {
                        // a zero id covers every entry below that level
                        if (productCategory.catalogId == 0) {
                            return true;
                        }
                        if (productCategory.catalogId == zhiShiItemBean.catalogId) {
                            if (productCategory.catalogDetailId == 0) {
                                return true;
                            }
                            List<MelleLorCategoryBean.catalogItem> list = zhiShiItemBean.catalogDetailList;
                            // Compares the entry's detail id with catalogDetailList entry 0 and
                            // its child id with entry 1. A nonzero child id therefore needs the
                            // item to have at least two detail entries.
                            if (list != null && list.size() > 0 && productCategory.catalogDetailId == zhiShiItemBean.catalogDetailList.get(0).id && (productCategory.catalogDetailChildId == 0 || (zhiShiItemBean.catalogDetailList.size() > 1 && productCategory.catalogDetailChildId == zhiShiItemBean.catalogDetailList.get(1).id))) {
                                return true;
                            }
                        }
                    }
                    i3++;
                }
            }
        }
        return false;
    }

    /**
     * Collapses memberships sharing a trueName into one new MemberInfo per distinct name, in
     * first-seen order. Each result takes the earliest startTimeFormat and the endTimeFormat of
     * the last matching entry in list order. Both values are cut to the text before the first
     * space. Only trueName and the two dates are set on the results.
     */
    public static List<UserInfoBean.MemberInfo> mergeByTrueName(List<UserInfoBean.MemberInfo> list) {
        ArrayList arrayList = new ArrayList();
        for (UserInfoBean.MemberInfo memberInfo : list) {
            if (!arrayList.contains(memberInfo.trueName)) {
                arrayList.add(memberInfo.trueName);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        for (int i = 0; i < arrayList.size(); i++) {
            String str = (String) arrayList.get(i);
            UserInfoBean.MemberInfo memberInfo2 = new UserInfoBean.MemberInfo();
            String str2 = null;
            String str3 = "";
            for (int i2 = 0; i2 < list.size(); i2++) {
                if (str.equals(list.get(i2).trueName)) {
                    if (str2 == null) {
                        str2 = list.get(i2).startTimeFormat;
                    } else if (!isDateBefore(str2, list.get(i2).startTimeFormat)) {
                        str2 = list.get(i2).startTimeFormat;
                    }
                    str3 = list.get(i2).endTimeFormat;
                }
            }
            memberInfo2.trueName = str;
            memberInfo2.startTimeFormat = str2.split(" ")[0];
            memberInfo2.endTimeFormat = str3.split(" ")[0];
            arrayList2.add(memberInfo2);
        }
        return arrayList2;
    }

    /**
     * Draws up to three distinct elements at random. Each pick is removed from the passed list, so
     * that list must be modifiable and loses those elements. A list of 5 yields 3 picks and keeps
     * 2, a list of 2 yields both and ends empty, and an empty list returns an empty result at
     * once.
     */
    public static <T> List<T> pickRandomThree(List<T> list) {
        ArrayList arrayList = new ArrayList();
        int size = list.size();
        if (size > 3) {
            size = 3;
        }
        Random random = new Random();
        while (arrayList.size() < size) {
            int nextInt = random.nextInt(list.size());
            if (!arrayList.contains(list.get(nextInt))) {
                arrayList.add(list.get(nextInt));
                list.remove(list.get(nextInt));
            }
        }
        return arrayList;
    }

    /**
     * Performs the same launch as the end of openModuleResource without fetching details first; a
     * null pair starts without a transition.
     */
    public static void startItemActivity(Activity activity, HomeModuleBean.ModuleResourceBean moduleResourceBean, Pair<View, String> pairHolder) {
        if (pairHolder != null) {
            activity.startActivity(NewItemSceneActivity.newIntent(activity, moduleResourceBean, false), ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairHolder).toBundle());
        } else {
            activity.startActivity(NewItemSceneActivity.newIntent(activity, moduleResourceBean, false));
        }
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * The local part allows letters, digits, '_', '-' and '.'. The domain must be either a
     * bracketed numeric prefix or one or more dotted labels. It must end in a 2–4 letter or 1–3
     * digit block. A domain with no dot after the at sign fails.
     */
    public static boolean isValidEmail(String str) {
        return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").matcher(str).matches();
    }

    /**
     * For +86 the whole number must be 11 digits beginning with 1. Any other country code only
     * requires a non-empty number.
     */
    public static boolean isValidPhone(String str, String str2) {
        if (str.equals("+86")) {
            Pattern.compile("(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}");
            return Pattern.matches("(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}", str2);
        }
        return !TextUtils.isEmpty(str2);
    }

    /**
     * Precedence is purchased, then weekly price 0 (Free), then a limited-free flag with an
     * unexpired end time (TimeFree), else Normal. A purchased item priced 0 is therefore Buyed,
     * not Free.
     */
    public static ZhishiState getItemState(ZhiShiItemBean zhiShiItemBean) {
        return zhiShiItemBean.purchase ? ZhishiState.Buyed : zhiShiItemBean.pricingByWeek == 0 ? ZhishiState.Free : (!zhiShiItemBean.flagLimitFree || !isNotExpired(zhiShiItemBean.limitFreeEndTime)) ? ZhishiState.Normal : ZhishiState.TimeFree;
    }

    /**
     * Compares major, minor and patch numerically, so '1.10.0' against '1.9.5' is true because 10
     * > 9. The patch part is read only when major and minor tie. A missing part or a non-number
     * there throws, which is caught and logged and gives false, as equal versions also do.
     */
    public static boolean isVersionNewer(String str, String str2) {
        try {
            String[] split = str.split("\\.");
            String[] split2 = str2.split("\\.");
            boolean z = false;
            if (Integer.parseInt(split[0]) > Integer.parseInt(split2[0])) {
                z = true;
            }
            if (Integer.parseInt(split[0]) == Integer.parseInt(split2[0]) && Integer.parseInt(split[1]) > Integer.parseInt(split2[1])) {
                z = true;
            }
            return Integer.parseInt(split[0]) == Integer.parseInt(split2[0]) && Integer.parseInt(split[1]) == Integer.parseInt(split2[1]) && Integer.parseInt(split[2]) > Integer.parseInt(split2[2]) ? true : z;
        } catch (Exception e) {
            Logger.log("versionCompare error:" + e.getMessage());
            return false;
        }
    }

    /**
     * Builds the view's drawing cache on the calling thread, reads the bitmap inside the runnable
     * given to Z, and writes it inside the runnable given to a0. The view must stay alive until
     * the save ends. The file is a quality-100 JPEG named by current millis under the external
     * cache folder 'image'. It is then registered with MediaStore and announced to the media
     * scanner.
     */
    public static void saveViewAsImage(final BaseActivity baseActivity, final View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        baseActivity.Z("bitmap", new Runnable() {
            @Override
            public void run() {
                final Bitmap drawingCache = view.getDrawingCache();
                baseActivity.a0(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(baseActivity.getExternalCacheDir(), "image");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String str = System.currentTimeMillis() + ".jpg";
                        File file2 = new File(file, str);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file2);
                            drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            baseActivity.g0(R.string.save_to_gallery_success);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            baseActivity.g0(R.string.save_failed);
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            baseActivity.g0(R.string.save_failed);
                        }
                        // The MediaStore registration and scan run even when writing the file
                        // failed above.
                        ContentValues contentValues = new ContentValues();
                        // Android 10 and later refuse a file path here; there the insertImage below adds it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            contentValues.put("_data", file2.getAbsolutePath());
                        }
                        contentValues.put("mime_type", "image/jpeg");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            baseActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        } else {
                            // insertImage throws FileNotFoundException when the file was not
                            // written; that case is only logged.
                            try {
                                MediaStore.Images.Media.insertImage(baseActivity.getContentResolver(), file2.getAbsolutePath(), str, null);
                            } catch (FileNotFoundException e3) {
                                e3.printStackTrace();
                            }
                        }
                        baseActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file2)));
                        // Releasing the cache comes last so the bitmap stays valid while compress
                        // runs.
                        view.destroyDrawingCache();
                    }
                });
            }
        });
    }

    /**
     * Adds three rows (two when z is true), each a horizontal LinearLayout with zero height and
     * weight 1, holding 8 rounded icons loaded by Glide and then given the scroll animation. Items
     * repeat cyclically: with 3 products row 0 shows 0,1,2,0,1,2,0,1 and row 1 walks back from the
     * end, 2,1,0,2,1,0,2,1. A null or empty product list leaves the rows empty but still animated.
     */
    public static void fillGridRows(Activity activity, ViewGroup viewGroup, HomeModuleBean.ModuleResourceBean moduleResourceBean, boolean z) {
        int i2 = 3;
        if (z) {
            i2 = 2;
        }
        for (int i3 = 0; i3 < i2; i3++) {
            LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(calcItemWidth(activity, 8), 0);
            layoutParams.weight = 1.0f;
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Row 1 is shifted 100 px to the right so that it is offset from the other rows.
            if (i3 == 1) {
                linearLayout.setX(100.0f);
            }
            linearLayout.setLayoutParams(layoutParams);
            viewGroup.addView(linearLayout);
            List<ZhiShiItemBean> list = moduleResourceBean.subProductList;
            if (list != null && list.size() > 0) {
                for (int i4 = 0; i4 < 8; i4++) {
                    ZhiShiItemBean zhiShiItemBean = i3 == 1 ? moduleResourceBean.subProductList.get((moduleResourceBean.subProductList.size() - 1) - (i4 % moduleResourceBean.subProductList.size())) : moduleResourceBean.subProductList.get(i4 % moduleResourceBean.subProductList.size());
                    RadiuImageView radiuImageView = new RadiuImageView(activity, dpToPx(activity, 12.0f));
                    radiuImageView.setAdjustViewBounds(true);
                    radiuImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams2.leftMargin = dpToPx(activity, 8.0f);
                    layoutParams2.topMargin = dpToPx(activity, 4.0f);
                    layoutParams2.bottomMargin = dpToPx(activity, 4.0f);
                    com.bumptech.glide.Glide.with(activity).load(zhiShiItemBean.iconImageUrl).placeholder(R.drawable.grid_default_pic).into(radiuImageView);
                    radiuImageView.setLayoutParams(layoutParams2);
                    linearLayout.addView(radiuImageView);
                }
            }
            linearLayout.setAnimation(createScrollAnimation(z));
        }
    }

    /**
     * Multiplies by density and adds 0.5 before truncating: 5 dp at density 2.75 is 13.75, plus
     * 0.5 is 14.25, which gives 14 px.
     */
    public static int dpToPx(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Takes the display width minus 50 dp and keeps 10/21 of it. A 1080 px display at density 3
     * gives (1080 - 150) * 10 / 21 = 442 px after integer division.
     */
    public static int getCardWidth(Activity activity) {
        return (activity.getWindowManager().getDefaultDisplay().getWidth() - dpToPx(activity, 50.0f)) * 10 / 21;
    }

    /**
     * Height of the window's visible area (the screen less the status bar); the display height
     * until the window has a frame.
     */
    public static int getContentHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height() > 0 ? frame.height() : activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the channel string that ChannelReaderUtil reads for the running application
     * instance.
     */
    public static String getChannelName() {
        return ChannelReaderUtil.getChannel(DemoApplication.getInstance());
    }

    /**
     * Counts plan days whose resources are all complete. When classId is 0, day i is createTime
     * plus i days, and a resource belongs to the day when its planLearnDay contains that
     * 'yyyy-MM-dd' text. Other plans match resources by 1-based dayIndex. A day with no resources
     * counts as complete, and an unparseable createTime skips the day without counting it.
     */
    public static int countCompletedDays(StudyPlanBean studyPlanBean) {
        Date date;
        int i = 0;
        for (int i2 = 0; i2 < studyPlanBean.planDayCount; i2++) {
            ArrayList arrayList = new ArrayList();
            if (studyPlanBean.classId == 0) {
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = simpleDateFormat2.parse(studyPlanBean.createTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.setTime(date);
                // Field 5 is Calendar.DATE, so this adds i2 days and the calendar carries over
                // month and year ends.
                gregorianCalendar.add(5, i2);
                String format = new SimpleDateFormat("yyyy-MM-dd").format(gregorianCalendar.getTime());
                for (StudyPlanBean.PlanResource planResource : studyPlanBean.resourceList) {
                    if (planResource.planLearnDay.contains(format)) {
                        arrayList.add(planResource);
                    }
                }
            } else {
                for (StudyPlanBean.PlanResource planResource2 : studyPlanBean.resourceList) {
                    if (planResource2.dayIndex == i2 + 1) {
                        arrayList.add(planResource2);
                    }
                }
            }
            boolean z = true;
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (!((StudyPlanBean.PlanResource) it.next()).flagComplete) {
                    z = false;
                    break;
                }
            }
            if (z) {
                i++;
            }
        }
        return i;
    }

    public static String getOneWeekLaterTime() {
        Calendar instance = Calendar.getInstance();
        // Field 13 is Calendar.SECOND. Adding 604800 seconds (7 × 86400) lets the lenient calendar
        // carry the overflow into days, giving the time seven days from now.
        instance.set(13, instance.get(13) + 604800);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(instance.getTime());
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Splits the millisecond gap between now and the target into days, hours, minutes and seconds
     * and shows two units. For example, 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, and
     * shows days and hours. A whole-day gap shows days only. A gap under a day shows hours and
     * minutes, or minutes and seconds when seconds are nonzero. Otherwise, including a past
     * target, it shows the expiring text. A parse failure returns null.
     */
    public static String getRemainingTimeText(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        try {
            long time = simpleDateFormat.parse(str).getTime() - simpleDateFormat.parse(format).getTime();
            long j = time / 86400000;
            long j2 = (time % 86400000) / 3600000;
            long j3 = (((time % 86400000) % 3600000) / 60000);
            long j4 = ((((time % 86400000) % 3600000) % 60000) / 1000);
            if (j >= 1) {
                return j2 == 0 ? j + "天" : j + "天" + j2 + "时";
            } else if (j2 >= 1) {
                return j2 + "时" + j3 + "分";
            } else if (j4 >= 1) {
                return j3 + "分" + j4 + "秒";
            } else {
                return "显示即将到期";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * From API 23 it first tries the wlan0 address from getWlanMacAddress, because WifiInfo
     * reports a fixed placeholder address there. It falls back to WifiInfo when that address is
     * empty. Any Throwable, such as a missing wifi service, gives null.
     */
    public static String getMacAddress(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                String wlanMacAddress = getWlanMacAddress(context);
                if (!TextUtils.isEmpty(wlanMacAddress)) {
                    return wlanMacAddress;
                }
            }
            WifiInfo connectionInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
            if (connectionInfo != null) {
                return connectionInfo.getMacAddress();
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Walks every network interface and formats each non-empty hardware address as uppercase hex
     * pairs joined by colons. It returns the address only for the interface named wlan0. No wlan0
     * or a SocketException gives null. Formatter prints a negative Byte with %X as its unsigned
     * value, so every byte takes exactly two digits.
     */
    private static String getWlanMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nextElement = networkInterfaces.nextElement();
                byte[] hardwareAddress = nextElement.getHardwareAddress();
                if (hardwareAddress != null && hardwareAddress.length != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        sb.append(String.format("%02X:", Byte.valueOf(b)));
                    }
                    if (sb.length() > 0) {
                        // Drops the trailing colon left after the last pair.
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    String address = sb.toString();
                    if (nextElement.getName().equals("wlan0")) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }

    /**
     * One slot is a quarter card plus 8 dp, and the row takes i + 1 slots plus 100 px. A 442 px
     * card at density 3 with i = 8 gives (110 + 24) × 9 + 100 = 1306 px.
     */
    public static int calcItemWidth(Activity activity, int i) {
        return ((getCardWidth(activity) / 4) + dpToPx(activity, 8.0f)) * (i + 1) + 100;
    }

    /**
     * Exact-match lookup: the first literal selects plane_bg_huaxue, the second plane_bg_shuxue,
     * and any other string, including near matches, plane_bg_wuli.
     */
    public static int getPlaneBgRes(String str) {
        return !str.equals("初中化学") ? !str.equals("初中数学") ? R.drawable.plane_bg_wuli : R.drawable.plane_bg_shuxue : R.drawable.plane_bg_huaxue;
    }

    /**
     * Same two exact matches and fallback order as getPlaneBgRes, mapped to colour resources.
     */
    public static int getPlanBgColor(String str) {
        return !str.equals("初中化学") ? !str.equals("初中数学") ? R.color.xuexijihua_bg_wuli : R.color.xuexijihua_bg_shuxue : R.color.xuexijihua_bg_huaxue;
    }

    public static int getPlaneHeadBgRes(String str) {
        return !str.equals("初中化学") ? !str.equals("初中数学") ? R.drawable.plane_head_bg_wuli : R.drawable.plane_head_bg_shuxue : R.drawable.plane_head_bg_huaxue;
    }

    /**
     * The second literal here differs from the plane helpers, so the wuli icon needs an exact
     * match and any other name gets the shuxue icon.
     */
    public static int getPlanPersonIconRes(String str) {
        return !str.equals("初中化学") ? !str.equals("初中物理") ? R.drawable.plan_icon_person_shuxue : R.drawable.plan_icon_person_wuli : R.drawable.plan_icon_person_huaxue;
    }

    /**
     * Uses the same literals and fallback as getPlanPersonIconRes.
     */
    public static int getPlanSystemIconRes(String str) {
        return !str.equals("初中化学") ? !str.equals("初中物理") ? R.drawable.plan_icon_system_shuxue : R.drawable.plan_icon_system_wuli : R.drawable.plan_icon_system_huaxue;
    }

    /**
     * Scans running processes for the given pid. A null process list or a pid that is not found
     * gives null.
     */
    public static String getProcessName(Context context, int i) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == i) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }

    /**
     * Appends '.0' unless the text already ends with it: '2' becomes '2.0', '2.0' stays as it is,
     * and '1.5' becomes '1.5.0'.
     */
    public static String ensureVersionSuffix(String str) {
        return !str.endsWith(".0") ? str + ".0" : str;
    }
}
