/*
 * Checks runtime permissions through ContextCompat and requests the missing ones from
 * REQUIRED_PERMISSIONS. requestPermissions gathers denied entries into a static list and asks in
 * one call with request code 1, so the answer arrives in that activity's
 * onRequestPermissionsResult. The has* methods only check and never prompt.
 */
package app.storage;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * 权限检查工具类
 * 用于检查和请求应用所需的各种系统权限
 */
public class PermissionChecker {
    /**
     * Only READ_PHONE_STATE is requested by requestPermissions and checked by hasAllPermissions;
     * camera and storage are checked separately.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
        "android.permission.READ_PHONE_STATE",
    };

    /**
     * Both fields are static and nothing here resets them, so they keep their values across calls
     * for the life of the process: once allGranted turns false it stays false, and each call
     * appends any missing permissions again.
     */
    private static List<String> pendingPermissions = new ArrayList<>();
    private static boolean allGranted = true;

    /**
     * 检查并请求所需的系统权限
     * @param activity 当前的Activity实例
     */
    public static void requestPermissions(Activity activity) {
        for (String permission : REQUIRED_PERMISSIONS) {
            // The first pass only decides whether a request is needed; the second gathers exactly
            // which entries are missing.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (!allGranted) {

            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission);
                }
            }

            // 请求未授权的权限
            ActivityCompat.requestPermissions(activity,
                    pendingPermissions.toArray(new String[pendingPermissions
                            .size()]), 1);

        }
    }
    /**
     * 检查是否有相机权限
     * @param context 上下文对象
     * @return true表示有相机权限，false表示没有
     */
    public static boolean hasCameraPermission(Activity context) {
        // CAMERA is not in REQUIRED_PERMISSIONS, so requestPermissions never asks for it.
        return ContextCompat.checkSelfPermission(context, "android.permission.CAMERA")
                == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 检查所有必需的权限
     * @param context 当前的Activity实例
     * @return true表示所有权限都已授权，false表示缺少某些权限
     */
    public static boolean hasAllPermissions(Activity context) {
        for (String permission: REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * 检查读取电话状态权限
     * @param context 当前的Activity实例
     * @return true表示有该权限，false表示没有
     */
    public static boolean hasPhoneStatePermission(Activity context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE"
                ) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 检查存储写入权限
     * @param context 当前的Activity实例
     * @return true表示有该权限，false表示没有
     */
    public static boolean hasStoragePermission(Activity context) {
        // Checks only; nothing in this class requests this permission.
        return ContextCompat.checkSelfPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
