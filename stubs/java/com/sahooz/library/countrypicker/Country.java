// Stand-in for the sahooz country picker (not served by any registry): the countries with their calling codes.
// The list is built from libphonenumber's regions and calling codes, named in the chosen language by the
// platform's locale data, with the pinyin of each name (pinyin4j) for the letter index.
package com.sahooz.library.countrypicker;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Country implements PyEntity {
    private static final List<Country> COUNTRIES = new ArrayList<>();

    /** Calling code, e.g. 86. */
    public final int code;
    /** Name in the loaded language. */
    public final String name;
    /** ISO 3166 region, e.g. CN. */
    public final String locale;
    private final String pinyin;

    public Country(int code, String name, String locale) {
        this.code = code;
        this.name = name;
        this.locale = locale;
        this.pinyin = toPinyin(name);
    }

    @Override
    public String getPinyin() {
        return pinyin;
    }

    private static String toPinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch);
            if (readings != null && readings.length > 0) {
                sb.append(readings[0].replaceAll("[0-9]", ""));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString().toUpperCase(Locale.ROOT);
    }

    /** Loads every region that has a calling code, named in language, sorted by pinyin. */
    public static void load(Context context, Language language) throws IOException, JSONException {
        PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
        List<Country> loaded = new ArrayList<>();
        for (String region : phoneNumbers.getSupportedRegions()) {
            String name = new Locale("", region).getDisplayCountry(language.locale);
            loaded.add(new Country(phoneNumbers.getCountryCodeForRegion(region), name, region));
        }
        Collections.sort(loaded, (x, y) -> x.pinyin.compareTo(y.pinyin));
        synchronized (COUNTRIES) {
            COUNTRIES.clear();
            COUNTRIES.addAll(loaded);
        }
    }

    /** The countries loaded by load(), in pinyin order. */
    public static ArrayList<Country> getAll() {
        synchronized (COUNTRIES) {
            return new ArrayList<>(COUNTRIES);
        }
    }

    /** This country as JSON, read back by fromJson(String). */
    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("name", name).put("locale", locale).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Country fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new Country(o.getInt("code"), o.getString("name"), o.optString("locale"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
