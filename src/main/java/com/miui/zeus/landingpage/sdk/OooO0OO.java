/*
 * Parses the union config text once, on first access through the synchronized getter. The result
 * is the app id, the app name and a list of ids for each AdType. Anything missing keeps its
 * default: empty strings and no ids. The ids getter turns no ids into an empty array.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import com.mellador.common.utils.ConfigManager;
import com.mellador.xiaomi.ad.Ad.AdType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * The ad settings, read once from the game's UnionConfig.json: xiaomiAppId, xiaomiAppName and
 * xiaomiAdIds, an object from AdType names to arrays of ids.
 */
public class OooO0OO {

    /**
     * Created lazily and never replaced, so the file is read at most once per process.
     */
    private static OooO0OO instance;

    private String appId = "";
    private String appName = "";
    /**
     * An EnumMap keyed by AdType; a type gets an entry only when its name appears as a key under
     * xiaomiAdIds.
     */
    private final Map<AdType, String[]> ids = new EnumMap<>(AdType.class);

    private OooO0OO() {
        String config = ConfigManager.getInstance().readUnionConfig();
        // A null or empty text leaves every value at its default instead of failing.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            // optString gives an empty string when the key is absent.
            appId = json.optString("xiaomiAppId");
            appName = json.optString("xiaomiAppName");
            JSONObject adIds = json.optJSONObject("xiaomiAdIds");
            // Without the id object, the app id and name are kept but no type gets ids.
            if (adIds == null) {
                return;
            }
            for (AdType type : AdType.values()) {
                // Keys must be the exact enum names; an entry under any other spelling is ignored.
                JSONArray array = adIds.optJSONArray(type.name());
                if (array == null) {
                    // A key whose value is not an array is skipped like a missing one.
                    continue;
                }
                String[] values = new String[array.length()];
                for (int i = 0; i < values.length; i++) {
                    // A JSONException from here or from the parse is caught below. Types that were
                    // already read keep their ids, and the types not yet reached get none.
                    values[i] = array.getString(i);
                }
                ids.put(type, values);
            }
        } catch (JSONException e) {
            // Errors are only printed, so a broken file leaves the values read so far.
            e.printStackTrace();
        }
    }

    /**
     * synchronized, so two threads making the first call at once still build a single instance.
     */
    public static synchronized OooO0OO OooO0o0() {
        if (instance == null) {
            instance = new OooO0OO();
        }
        return instance;
    }

    /** The SDK app id. */
    public String OooO00o() {
        return appId;
    }

    /** The SDK app name. */
    public String OooO0OO() {
        return appName;
    }

    /** The ids of that type, empty when none. */
    public String[] OooO00o(AdType type) {
        String[] values = ids.get(type);
        // A missing type gets a fresh empty array. A configured type gets the stored array itself,
        // so a caller that writes into it changes the ids.
        return values == null ? new String[0] : values;
    }
}
