/*
 * Builds the query parameters that are added to log upload URLs. getUrls picks a URL list from the
 * context's UrlSource and can tag each URL with tt_data. It then passes each URL through buildUrl,
 * which gets a map from fillParams and appends only the keys the URL does not already carry.
 * fillParams fills that map in layers: device and OS values; PARAMS read from the header JSON
 * through optValue; channel and identifiers gated by level and PrivacyUtils; AppInfo values that
 * overwrite earlier keys; provider extras that only fill absent keys; and last, ExtraParamsHolder
 * extras that overwrite anything. extraProvider is shared static state read on every fillParams
 * call.
 */
package app.log;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.api.ParamsProvider;
import app.api.UrlSource;

import com.bytedance.applog.Level;
import com.bytedance.common.utility.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CommonParams {

    /**
     * A null JSON makes the lookup go to AppLogHolder.opt instead. Otherwise the stored value is
     * cast to clazz, and a missing key, a null clazz or a failed cast (which is logged) all yield
     * defaultValue. For example, an Integer 5 requested as String.class throws ClassCastException,
     * which is caught, so defaultValue comes back.
     */
    @Nullable
    public static <T> T optValue(final JSONObject context, final String key, final T defaultValue, final Class<T> clazz) {
        if (context == null) {
            return AppLogHolder.opt(key, defaultValue, clazz);
        } else {
            T value = null;
            Object object = context.opt(key);
            if (object != null && clazz != null) {
                try {
                    value = clazz.cast(object);
                } catch (Throwable t) {
                    AppLogger.log("U SHALL NOT PASS!", t);
                }
            }
            return value != null ? value : defaultValue;
        }
    }

    /**
     * key is the name looked up in the header JSON, name is the query parameter it is written
     * under, and type is the class that optValue casts to.
     */
    public static class ParamSpec {
        public final String key;
        public final String name;
        public final Class type;

        public ParamSpec(String key, String name, Class type) {
            this.key = key;
            this.name = name;
            this.type = type;
        }
    }

    // header key, query parameter name and value type
    public static final ParamSpec[] PARAMS = {
            new ParamSpec("aid", "aid", String.class),
            new ParamSpec("google_aid", "google_aid", String.class),
            new ParamSpec("carrier", "carrier", String.class),
            new ParamSpec("mcc_mnc", "mcc_mnc", String.class),
            new ParamSpec("sim_region", "sim_region", String.class),
            new ParamSpec("device_id", "device_id", String.class),
            new ParamSpec("bd_did", "bd_did", String.class),
            new ParamSpec("install_id", "iid", String.class),
            new ParamSpec("clientudid", "clientudid", String.class),
            new ParamSpec("app_name", "app_name", String.class),
            new ParamSpec("app_version", "version_name", String.class),
            new ParamSpec("version_code", "version_code", Integer.class),
            new ParamSpec("manifest_version_code", "manifest_version_code", Integer.class),
            new ParamSpec("update_version_code", "update_version_code", Integer.class),
            new ParamSpec("sdk_version_code", "sdk_version_code", Integer.class),
    };


    /**
     * secondaries takes priority over sourceType. Type 0 uses the primary URLs, type 1 uses the
     * single URL when it is non-empty and the primary URLs otherwise, and any other type gives an
     * empty array, so nothing is returned to post to. The result has one entry per chosen URL, in
     * the same order.
     */
    public static String[] getUrls(AppLogContext context, final JSONObject jsonObject, boolean secondaries, int sourceType) {
        UrlSource source = context.getUrlSource();
        String[] urls;
        if (secondaries) {
            urls = source.getSecondaryUrls();
        } else {
            switch (sourceType) {
                case 0: {
                    urls = source.getPrimaryUrls();
                    break;
                }
                case 1: {
                    if (!TextUtils.isEmpty(source.getSingleUrl())) {
                        urls = new String[]{source.getSingleUrl()};
                    } else {
                        urls = source.getPrimaryUrls();
                    }
                    break;
                }
                default: {
                    urls = new String[0];
                }
            }

        }
        String[] req = new String[urls.length];
        // Read once, so every URL built in one call agrees on the tt_data marker.
        boolean ttData = AppLogHolder.isTtDataEnabled();
        for (int i = 0; i < req.length; i++) {
            req[i] = urls[i];
            if (ttData) {
                // Added before buildUrl, so buildUrl sees tt_data as a parameter already in the
                // URL and never appends it again.
                req[i] = req[i] + "?tt_data=a";
            }
            // This path always passes extraparams true and Level.L1, so ssmix is always set and
            // the L0-only identifiers are never added here.
            req[i] = buildUrl(context.context, jsonObject, req[i], true, Level.L1);
            // Runs after buildUrl, so DEFAULT_PARAM is appended to the already completed URL.
            req[i] = ConfigUtils.appendParam(req[i], ConfigUtils.DEFAULT_PARAM);
        }
        return req;
    }

    /**
     * A null context or an empty URL returns the input unchanged. Existing query names win over
     * generated ones, and empty values are dropped. For example, a URL whose query is aid=1,
     * filled with aid=2 and os_api=30, keeps aid=1 and gains os_api=30.
     */
    public static String buildUrl(Context appContext, final JSONObject jsonObject, final String urlString, boolean extraparams, Level level) {
        if (appContext == null || TextUtils.isEmpty(urlString)) {
            return urlString;
        }

        Uri uri = Uri.parse(urlString);
        Set<String> excludes = uri.getQueryParameterNames();

        Uri.Builder builder = uri.buildUpon();
        // A HashMap gives no fixed order, so the order of appended parameters is not stable
        // between calls.
        Map<String, String> params = new HashMap<>();
        fillParams(appContext, jsonObject, extraparams, params, level);
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();

            // parameters already present in the url are kept as they are
            if (excludes.contains(key)) {
                continue;
            }

            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter(key, param.getValue());
            }
        }

        return builder.build().toString();
    }

    /**
     * When null, fillParams skips provider extras. Being volatile, a value set on another thread
     * is seen by later calls.
     */
    public static volatile ParamsProvider extraProvider;

    @SuppressWarnings("deprecation")
    public static void fillParams(Context appContext, JSONObject jsonObject, boolean extraparams, Map<String, String> params, Level level) {
        // If any of the three is null, the map is left untouched.
        if (appContext == null || params == null || level == null) {
            return;
        }

        // Taken from the clock, so it differs on every call and makes each built URL unique.
        params.put("_rticket", String.valueOf(System.currentTimeMillis()));
        params.put("device_platform", "android");
        if (extraparams) {
            params.put("ssmix", "a");
        }

        // The value from d_2.c is stored under resolution only when non-empty, and the value from
        // d_2.a under dpi only when positive.
        String resolution = com.bytedance.common.utility.d_2.c(appContext);
        if (!TextUtils.isEmpty(resolution)) {
            params.put("resolution", resolution);
        }
        int dpi = com.bytedance.common.utility.d_2.a(appContext);
        if (dpi > 0) {
            params.put("dpi", String.valueOf(dpi));
        }

        params.put("device_type", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        String language = appContext.getResources().getConfiguration().locale.getLanguage();
        params.put("language", language);

        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));

        String osVersion = Build.VERSION.RELEASE;
        // Keeps at most the first ten characters; a null release is stored as null.
        if (osVersion != null && osVersion.length() > 10) {
            osVersion = osVersion.substring(0, 10);
        }
        params.put("os_version", osVersion);

        // The result of NetworkUtils.c goes under ac only when it is non-empty.
        String access = NetworkUtils.c(appContext);
        if (!TextUtils.isEmpty(access)) {
            params.put("ac", access);
        }

        // Each spec copies a header value, turned into text by toString, under spec.name; missing
        // or mistyped keys are skipped. For example, install_id is written as iid and app_version
        // as version_name.
        for (ParamSpec spec : PARAMS) {
            String valString = null;
            Object value = optValue(jsonObject, spec.key, null, spec.type);
            if (value != null) {
                valString = value.toString();
            }
            if (valString != null) {
                params.put(spec.name, valString);
            }
        }

        // tweaked_channel takes precedence, and channel from the header is used only when
        // tweaked_channel is empty.
        String channel = optValue(jsonObject, "tweaked_channel", "", String.class);
        if (TextUtils.isEmpty(channel)) {
            channel = optValue(jsonObject, "channel", "", String.class);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        String cdid = optValue(jsonObject, "cdid", null, String.class);
        if (!TextUtils.isEmpty(cdid)) {
            params.put("cdid", cdid);
        }

        // The privacy check gates only mac_address and uuid, and only at L0; aliyun_uuid is added
        // at L0 regardless of it.
        boolean newTac = PrivacyUtils.isAllowed(appContext);

        if (level == Level.L0) {
            if (newTac) {
                String mac = optValue(jsonObject, "mc", null, String.class);
                String uuid = optValue(jsonObject, "udid", null, String.class);
                if (!TextUtils.isEmpty(mac)) {
                    params.put("mac_address", mac);
                }
                // A uuid is added only if ConfigDiff.isValidUuid accepts it, not merely when it is
                // non-empty.
                if (ConfigDiff.isValidUuid(uuid)) {
                    params.put("uuid", uuid);
                }
            }
            String alyuuid = optValue(jsonObject, "aliyun_uuid", null, String.class);
            if (!TextUtils.isEmpty(alyuuid)) {
                params.put("aliyun_uuid", alyuuid);
            }
        }

        // Unlike the L0 blocks around it, build_serial is added at every level.
        String serial = optValue(jsonObject, "build_serial", null, String.class);
        if (!TextUtils.isEmpty(serial)) {
            params.put("build_serial", serial);
        }
        if (level == Level.L0) {
            String openudid = optValue(jsonObject, "openudid", null, String.class);
            if (!TextUtils.isEmpty(openudid)) {
                params.put("openudid", openudid);
            }
        }

        // AppInfo values overwrite the same keys taken from the header, such as aid, channel,
        // app_name and version_code. The numeric codes are put even when they are zero.
        AppInfo appInfo = AppLogHolder.getAppInfo();
        if (appInfo != null) {
            params.put("aid", String.valueOf(appInfo.getAid()));
            channel = appInfo.getChannel();
            if (TextUtils.isEmpty(channel)) {
                channel = appInfo.getDefaultChannel();
            }
            if (!TextUtils.isEmpty(channel)) {
                params.put("channel", channel);
            }
            String appName = appInfo.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                params.put("app_name", appName);
            }
            params.put("version_code", String.valueOf(appInfo.getVersionCode()));
            String versionName = appInfo.getVersionName();
            if (!TextUtils.isEmpty(versionName)) {
                params.put("version_name", versionName);
            }
            params.put("manifest_version_code", String.valueOf(appInfo.getManifestVersionCode()));
            params.put("update_version_code", String.valueOf(appInfo.getUpdateVersionCode()));
            String abVersion = appInfo.getAbVersion();
            if (!TextUtils.isEmpty(abVersion)) {
                params.put("ab_version", abVersion);
            }
            String abClient = appInfo.getAbClient();
            if (!TextUtils.isEmpty(abClient)) {
                params.put("ab_client", abClient);
            }
            String abGroup = appInfo.getAbGroup();
            if (!TextUtils.isEmpty(abGroup)) {
                params.put("ab_group", abGroup);
            }
            String abFeature = appInfo.getAbFeature();
            if (!TextUtils.isEmpty(abFeature)) {
                params.put("ab_feature", abFeature);
            }
            long abflag = appInfo.getAbFlag();
            // abflag is added only when positive, so zero and negative flags are omitted.
            if (abflag > 0) {
                params.put("abflag", String.valueOf(abflag));
            }
        }

        // extra parameters never override the ones already set
        Map<String, String> providerParams = null;
        // An exception from the provider is logged and swallowed, and the parameters already
        // filled stay in the map.
        try {
            if (extraProvider != null) {
                providerParams = extraProvider.getParams(level);
            }
            if (providerParams != null && !providerParams.isEmpty()) {
                for (Map.Entry<String, String> entry : providerParams.entrySet()) {
                    if (entry != null) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Entries with an empty key or value are dropped.
                        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                            if (!params.containsKey(key)) {
                                params.put(key, value);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log("U SHALL NOT PASS!", e);
        }

        // putAll runs last, so these extras override every earlier value, including AppInfo ones.
        if (AppLogHolder.isEnabled(appContext)) {
            params.putAll(ExtraParamsHolder.get(appContext).extras);
        }
    }

}
