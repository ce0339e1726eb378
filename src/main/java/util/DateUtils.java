/*
 * Converts a millisecond timestamp to calendar parts through Calendar, using the device's default
 * time zone, so the same instant can give a different day on another device.
 */
package util;

import java.util.Calendar;

/**
 * 日期工具。
 */
public class DateUtils {

    /** 毫秒时间 → {年, 月（从 0 开始）, 日}，与日期选择器的格式相同 */
    public static int[] toDateParts(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
