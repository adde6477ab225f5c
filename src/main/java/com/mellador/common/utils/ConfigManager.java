/*
 * Loads start-up configuration from two network chains and reports it through a ConfigCallback.
 * init stores the callback and then starts two chains. One is the BMS chain: it takes the app name
 * and version from manifest meta-data or the UnionConfig.json asset, sends a config request and
 * may do an IP city lookup. The other is the union request keyed by the union app id. Both chains
 * write into the shared otherConfig and realNameAuth, and each path ends in a notifyCallback call;
 * the call counter makes the callback fire on the second report. Some response flags are also
 * stored through SpHelper.
 */
package com.mellador.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mellador.common.CommonSdk;
import com.mellador.common.bean.BmsConfig;
import com.mellador.common.bean.IpSkipAuth;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.callback.ConfigCallback;
import com.mellador.httplib.okhttp.FailResponse;
import com.mellador.httplib.okhttp.RequestParams;
import com.mellador.httplib.okhttp.Result;
import com.mellador.httplib.okhttp.SuccessResponse;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * init sets this before any request starts, because the paths that skip the network notify
     * synchronously inside init.
     */
    private ConfigCallback callback;
    private boolean realNameAuth = false;
    /**
     * Counts notifyCallback calls across both chains; only even counts reach the callback.
     */
    private AtomicInteger callCounter = new AtomicInteger();
    /**
     * The single object handed to the callback. Each response writes only its own fields, so
     * values from both chains accumulate here.
     */
    private OtherConfig otherConfig = new OtherConfig();

    private ConfigManager() {
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, which creates the
     * singleton lazily without explicit locking.
     */
    private static final class InstanceHolder {
        private static final ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private void loadBmsConfig() {
        String umchannel = "";
        String bmsAppName = "";
        String bmsVersion = "";
        try {
            ApplicationInfo appInfo = AppUtils.getApplication().getPackageManager().getApplicationInfo(AppUtils.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                if (appInfo.metaData.containsKey("BMS_CONFIG_APP_NAME")) {
                    // The version is read only when the app-name key is present; otherwise it
                    // falls back to versionName below.
                    bmsAppName = appInfo.metaData.getString("BMS_CONFIG_APP_NAME", "");
                    bmsVersion = appInfo.metaData.getString("BMS_CONFIG_VERSION", "");
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(bmsAppName)) {
            String config = readUnionConfig();
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject json = new JSONObject(config);
                    // getString throws when bmsAppName is missing, which also skips reading
                    // UMChannel. getUmChannel below reads the asset again to recover the channel.
                    bmsAppName = json.getString("bmsAppName");
                    umchannel = json.optString("UMChannel");
                } catch (JSONException e) {

                }
            }
        }
        if (TextUtils.isEmpty(bmsVersion)) {
            try {
                bmsVersion = AppUtils.getApplication().getPackageManager().getPackageInfo(AppUtils.getApplication().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (TextUtils.isEmpty(umchannel)) {
            umchannel = getUmChannel();
        }
        // Without both a name and a version no request is made. The REAL_NAME_AUTH meta-data,
        // default false, decides the flag, and this chain reports at once.
        if (TextUtils.isEmpty(bmsAppName) || TextUtils.isEmpty(bmsVersion)) {
            try {
                ApplicationInfo appInfo = AppUtils.getApplication().getPackageManager().getApplicationInfo(AppUtils.getApplication().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    if (appInfo.metaData.containsKey("REAL_NAME_AUTH")) {
                        setRealNameAuth(appInfo.metaData.getBoolean("REAL_NAME_AUTH", false));
                    }
                }
            } catch (Exception e) {
            }
            notifyCallback();
        } else {
            String appName = bmsAppName;
            String channel = umchannel;
            String version = bmsVersion;
            RequestParams.Builder builder = new RequestParams.Builder(RequestParams.RequestType.POST)
                    .url("https://game.vendor.example/common/config/v2/info")
                    .addParams("version", bmsVersion)
                    .addParams("app_name", bmsAppName);
            final Result<BmsConfig> result = new Result<BmsConfig>(false) {
                @Override
                public void onFail(FailResponse<BmsConfig> failResponse) {
                    // On failure, real-name auth is forced on and the API and skip flags are set
                    // to 0.
                    setRealNameAuth(true);
                    otherConfig.realNameAuthOpen = 1;
                    otherConfig.apiAuth = 0;
                    otherConfig.skipAuth = 0;
                    notifyCallback();
                }

                @Override
                public void onSuccess(SuccessResponse<BmsConfig> successResponse) {
                    SpHelper.put("BMS_CONFIG_JSON", successResponse.jsonString);
                    // The server flags are inverted. rnAuth 0 gives realNameAuth true and
                    // realNameAuthOpen 1, while rnAuth 1 gives false and 0. Likewise rnAuthApi or
                    // rnNoAuthBtn equal to 1 gives 0, and any other value gives 1.
                    setRealNameAuth(successResponse.data.rnAuth == 0);
                    otherConfig.realNameAuthOpen = successResponse.data.rnAuth == 1 ? 0 : 1;
                    otherConfig.apiAuth = successResponse.data.rnAuthApi == 1 ? 0 : 1;
                    otherConfig.skipAuth = successResponse.data.rnNoAuthBtn == 1 ? 0 : 1;
                    otherConfig.fromServer = 1;
                    // Reporting for this chain moves to parseSkipConfig, which either notifies or
                    // hands off to the IP lookup.
                    parseSkipConfig(version, appName, channel, successResponse.jsonString);
                }
            };

            //设置重试次数
            try {
                Class<?> rootClazz = Class.forName("com.mellador.httplib.okhttp.Result");
                Field retryCountField = rootClazz.getDeclaredField("retryCount");
                retryCountField.setAccessible(true);
                // Sets the library's private retryCount field to 3 by reflection. If the field
                // cannot be found or set, the error is printed and the request runs with the
                // library's own value.
                retryCountField.set(result, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestParams params = builder.build();
            result.setRequestParams(params);
            params.buildCall().connTimeOut(5000).writeTimeOut(5000).readTimeOut(5000).execute(result);
        }
    }

    private synchronized void notifyCallback() {
        int count = callCounter.addAndGet(1);
        // The callback fires on the 2nd, 4th, and later even calls. After init, the first report
        // from either chain is held back and the second delivers the merged otherConfig.
        if (count % 2 == 0) {
            if (callback != null) {
                callback.onConfigLoaded(otherConfig);
            }
        }
    }

    private void saveSkipLogin(boolean skipLogin) {
        SpHelper.put("skipLogin", skipLogin);
    }

    private void saveFirstEnterTips(boolean isShow) {
        // Only a true flag is stored, and it stores FIRST_ENTER_TIPS as false; a false flag leaves
        // any earlier value in place.
        if (isShow) {
            SpHelper.put("FIRST_ENTER_TIPS", false);
        }
    }

    private void saveRequestPermission(boolean isShow) {
        // Likewise, only a true flag writes REQUEST_PERMISSION true.
        if (isShow) {
            SpHelper.put("REQUEST_PERMISSION", true);
        }
    }

    /**
     * Returns "" when the asset is missing or empty, or when it lacks UMChannel.
     */
    private String getUmChannel() {
        try {
            String config = readUnionConfig();
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                return json.optString("UMChannel");
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Reads the "content" object of the config response. A malformed body or a missing object
     * skips all saves and reports directly.
     */
    private void parseSkipConfig(String version, String appName, String umchannel, String json) {
        JSONObject content = null;
        try {
            content = new JSONObject(json).optJSONObject("content");
        } catch (JSONException e) {
        }

        if (content != null) {
            // optInt gives 0 for absent keys, so a missing key counts as false; for the first two
            // flags that writes nothing.
            saveFirstEnterTips(content.optInt("skipAgeTip") != 0);
            saveRequestPermission(content.optInt("skipPermission") != 0);
            saveSkipLogin(content.optInt("skipLogin") != 0);

            JSONArray blockCitys = content.optJSONArray("ywIpBlockCitys");
            JSONArray whiteCitys = content.optJSONArray("ywIpWhiteCitys");
            // The SDK channel wins over the one read from the asset. With neither, the city lists
            // are ignored.
            String realChannel = !TextUtils.isEmpty(CommonSdk.getChannel()) ? CommonSdk.getChannel() : umchannel;
            if (!TextUtils.isEmpty(realChannel)) {
                // The IP lookup runs only when at least one city list exists, and it takes over
                // reporting through the return.
                if (blockCitys != null || whiteCitys != null) {
                    queryIpSkipAuth(version, appName, realChannel, blockCitys, whiteCitys);
                    return;
                }
            }
        }

        notifyCallback();
    }

    private void queryIpSkipAuth(String version, String appName, String channel, final JSONArray blockCitys, final JSONArray whiteCitys) {
        RequestParams.Builder builder = new RequestParams.Builder(RequestParams.RequestType.POST)
                .url("https://op-data.vendor.example/common/is/v2/is")
                .addParams("version", version)
                .addParams("app_name", appName)
                .addParams("channel", channel);
        final Result<IpSkipAuth> result = new Result<IpSkipAuth>(false) {
            @Override
            public void onFail(FailResponse<IpSkipAuth> failResponse) {
                notifyCallback();
            }

            @Override
            public void onSuccess(SuccessResponse<IpSkipAuth> successResponse) {
                // If any level of data.info.city is missing, city stays empty. That skips both
                // lists and keeps the realNameAuthOpen value set from the config response.
                String city = "";
                try {
                    city = successResponse.data.info.city;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-empty block list takes priority, and auth opens only for listed cities:
                // city A with block list [A, B] gives 1, and city C gives 0. The white list is
                // consulted only when there is no block list, and it only turns auth off for a
                // listed city.
                if (!TextUtils.isEmpty(city) && blockCitys != null && blockCitys.length() > 0) {
                    otherConfig.realNameAuthOpen = 0;
                    for (int i = 0; i < blockCitys.length(); i++) {
                        String cityName = blockCitys.optString(i);
                        if (city.equals(cityName)) {
                            otherConfig.realNameAuthOpen = 1;
                            break;
                        }
                    }
                } else if (!TextUtils.isEmpty(city) && whiteCitys != null && whiteCitys.length() > 0) {
                    for (int i = 0; i < whiteCitys.length(); i++) {
                        String cityName = whiteCitys.optString(i);
                        if (city.equals(cityName)) {
                            otherConfig.realNameAuthOpen = 0;
                            break;
                        }
                    }
                }
                // realNameAuth follows realNameAuthOpen here, so the city result replaces the
                // value set from rnAuth.
                setRealNameAuth(otherConfig.realNameAuthOpen == 1);
                notifyCallback();
            }
        };
        RequestParams params = builder.build();
        result.setRequestParams(params);
        params.buildCall().connTimeOut(5000).writeTimeOut(5000).readTimeOut(5000).execute(result);
    }

    private void setRealNameAuth(boolean realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    /**
     * Starts both chains. With no union app id, the union side reports at once with privacyOpen 1.
     */
    public void init(ConfigCallback callback) {
        String unionSdkAppId = getUnionAppId();
        // The callback is stored before loadBmsConfig because that method can notify
        // synchronously.
        this.callback = callback;
        loadBmsConfig();
        if (!TextUtils.isEmpty(unionSdkAppId)) {
            // The union app id is concatenated directly into the path of a static JSON file.
            String configUrl = "https://config-bucket.example/union_sdk/v1.1/pro/game/common/" + unionSdkAppId + ".json";
            RequestParams.Builder builder = new RequestParams.Builder(RequestParams.RequestType.GET).url(configUrl);
            final Result<OtherConfig> result = new Result<OtherConfig>(false) {
                @Override
                public void onFail(FailResponse<OtherConfig> failResponse) {
                    otherConfig.privacyOpen = 1;
                    notifyCallback();
                }

                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    try {
                        OtherConfig config = gson.fromJson(response, OtherConfig.class);
                        otherConfig.privacyOpen = config.privacyOpen;
                        // Links are copied only when non-empty, so existing values are kept
                        // otherwise.
                        if (!TextUtils.isEmpty(config.privacyLink)) {
                            otherConfig.privacyLink = config.privacyLink;
                        }
                        if (!TextUtils.isEmpty(config.termsLink)) {
                            otherConfig.termsLink = config.termsLink;
                        }
                        otherConfig.statInterval = config.statInterval;
                    } catch (Exception e) {

                    }
                    notifyCallback();
                }

                @Override
                public void onSuccess(SuccessResponse<OtherConfig> successResponse) {

                }
            };

            //设置重试次数
            try {
                Class<?> rootClazz = Class.forName("com.mellador.httplib.okhttp.Result");
                Field retryCountField = rootClazz.getDeclaredField("retryCount");
                retryCountField.setAccessible(true);
                retryCountField.set(result, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestParams params = builder.build();
            result.setRequestParams(params);
            params.buildCall().connTimeOut(5000).writeTimeOut(5000).readTimeOut(5000).execute(result);
        } else {
            otherConfig.privacyOpen = 1;
            notifyCallback();
        }
    }

    /**
     * Prefers the UNION_APP_ID meta-data, then unionSdkAppId in the asset. Returns "" when neither
     * is set or any step throws; for example, a missing key makes getString throw.
     */
    public String getUnionAppId() {
        try {
            if (AppUtils.getApplication() == null) {
                return "";
            }
            ApplicationInfo appInfo = AppUtils.getApplication().getPackageManager().getApplicationInfo(AppUtils.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String unionAppId = appInfo.metaData.getString("UNION_APP_ID");
                if (!TextUtils.isEmpty(unionAppId)) {
                    return unionAppId;
                }
            }
            String config = readUnionConfig();
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                String unionSdkAppId = json.getString("unionSdkAppId");
                if (!TextUtils.isEmpty(unionSdkAppId)) {
                    return unionSdkAppId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the whole UnionConfig.json asset as text, or "" if it cannot be opened or read.
     */
    public String readUnionConfig() {
        String result = "";
        try {
            InputStream inputStream = AppUtils.getApplication().getAssets().open("UnionConfig.json");
            result = AppUtils.readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Starts false and is overwritten by the BMS chain before that chain's report, so its value is
     * final once the callback has fired.
     */
    public boolean isRealNameAuth() {
        return realNameAuth;
    }
}
