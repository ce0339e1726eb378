/*
 * Builds a device identifier by joining the non-empty values among IMEI, Android ID, build serial
 * and a build-derived UUID with '|'. The joined string is hashed with SHA-1 into 40 uppercase hex
 * characters. Each lookup catches its own exceptions and yields an empty value, so a failing
 * lookup only drops that part. If nothing is gathered, or hashing yields nothing, a fresh random
 * UUID without dashes is returned, and it differs on every call.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtil {
    private static String toHex(byte[] buffer){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < buffer.length; i++){
            // Masking with 0xFF makes the byte unsigned, and one-digit results get a leading zero,
            // so 0x0A becomes "0A" and every byte gives two characters.
            String s = Integer.toHexString(buffer[i] & 0xFF);
            sb.append(s.length() == 1 ? "0" + s : s);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static String getUniqueId(Context context){


        StringBuilder sb=new StringBuilder();
        String imei=getImei(context);
        String androidId= getAndroidId(context);
        String serial= getSerial();
        String uuid=buildBoardUuid();
        uuid=uuid.replace("-","");



        if (imei!=null&&imei.length()>0) {
            sb.append(imei);
            sb.append("|");
        }
        if (androidId!=null&&androidId.length()>0) {
            sb.append(androidId);
            sb.append("|");
        }
        if (serial!=null&&serial.length()>0){
            sb.append(serial);
            sb.append("|");
        }
        if (uuid!=null&&uuid.length()>0) {
            sb.append(uuid);
        }

        if (sb.length()>0){
            try {
                byte[] hash=sha1(sb.toString());
                String id= toHex(hash);
                // sha1 returns an empty array on failure, which makes id empty and falls through
                // to the random UUID.
                if (id!=null&&id.length()>0){
                    return id;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        uuid= UUID.randomUUID().toString();
        uuid=uuid.replace("-","");
        return uuid;
    }
    private static String buildBoardUuid(){
        String uuid="";
        try {
            String b=Build.BOARD;
            String s=Build.BRAND;
            // The string is a fixed prefix followed by one digit per build field, each being that
            // field's length mod 10; for example, a 13-character BOARD contributes 3. There are
            // eight digits in all.
            String shortUuid="3883756"+(b.length()%10)+(s.length()%10)+
                    Build.DEVICE.length()%10+Build.HARDWARE.length()%10
                    +Build.ID.length()%10+Build.MODEL.length()%10
                    +Build.PRODUCT.length()%10+Build.SERIAL.length()%10;

            // The two int hash codes become the UUID's high and low 64 bits; on an exception the
            // method returns an empty string.
            uuid=new UUID(shortUuid.hashCode(),
                    Build.SERIAL.hashCode()).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    private static byte[] sha1(String info) {
        try {
            MessageDigest alga = MessageDigest.getInstance("SHA1");
            alga.reset();
            alga.update(info.getBytes("UTF-8"));
            return alga.digest();
        } catch(Exception e) {
        }
        return "".getBytes();
    }


    public static String getImei(Context context){
        String imei="";
        try {
            TelephonyManager tm= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei=tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
    private static String getSerial() {
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }
}
