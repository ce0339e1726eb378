/*
 * Lazily created singleton over the "data_store" preferences file; objects are stored as fastjson
 * text under the class name joined to the key with "_".
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.am1105.sdkx.application.DemoApplication;

/**
 * 按类型和键保存对象（JSON，存于 SharedPreferences）。
 */
public class DataStore {

    private static DataStore instance;

    private final SharedPreferences prefs;

    private DataStore(Context context) {
        prefs = context.getSharedPreferences("data_store", Context.MODE_PRIVATE);
    }

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            // Needs DemoApplication's instance to exist before the first call.
            instance = new DataStore(DemoApplication.getInstance());
        }
        return instance;
    }

    public <T> void save(Class<T> clazz, T object, String key) {
        // apply updates memory at once and writes to disk in the background; a null object stores
        // null, so load then gives null.
        prefs.edit().putString(clazz.getName() + "_" + key, object == null ? null : JSON.toJSONString(object)).apply();
    }

    public <T> T load(Class<T> clazz, String key) {
        String json = prefs.getString(clazz.getName() + "_" + key, null);
        return json == null ? null : JSON.parseObject(json, clazz);
    }
}
