/*
 * Fetches the remote logging configuration and applies it. fetchConfig posts the current header,
 * and optionally a fresh AES key and iv, to the config URL. It then decodes the reply, checks its
 * magic tag and notifies listeners. Each recognised setting is copied into shared preferences with
 * range checks before the app-log handler is signalled. The base task drives the schedule: the
 * stored app_log_last_config_time seeds it, and the stored fetch_interval, which fetchConfig
 * itself rewrites, sets the period.
 */
package app.log;

import android.content.SharedPreferences;
import android.text.TextUtils;


import com.bytedance.applog.Level;

import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdater extends BaseSyncTask {

    public ConfigUpdater(AppLogContext appLogContext) {
        // Seeds the base task with the time of the last accepted config, or 0 if none was ever
        // stored; fetchConfig refreshes this key on success.
        super(appLogContext, appLogContext.config.prefs.getLong("app_log_last_config_time", 0));
    }

    @Override
    public long getFetchInterval() {
        final SharedPreferences prefs = appLogContext.config.prefs;
        // Milliseconds; falls back to 6 hours (21,600,000 ms) until a config response has stored a
        // validated value.
        return prefs.getLong("fetch_interval", 6 * 3600 * 1000);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long[] getRetryIntervals() {
        return RetryPolicy.intervals;
    }

    @Override
    public boolean fetchConfig() throws JSONException {
        final HeaderHolder headerHolder = appLogContext.headerHolder;
        final JSONObject header = headerHolder.getHeader();
        // No request is sent until the header holder has a non-zero version and a header; in that
        // case the attempt reports failure.
        if (headerHolder.getVersion() == 0 || header == null) {
            return false;
        }
        final JSONObject config = new JSONObject();
        config.put("magic_tag", "ss_app_log");
        config.put("header", header);
        config.put("_gen_time", System.currentTimeMillis());

        if (appLogContext.config.appOptions.isEventFilterEnabled()) {
            config.put("event_filter", 1);
        }

        // A 128-bit key gives 32 hex characters and the 8 random iv bytes give 16; any other
        // length, or any exception, drops the key info so the request goes out unencrypted.
        if (AppLogHolder.isEncryptEnabled()) {
            // generate key & iv
            String[] keyInfo = null;
            try {
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                SecureRandom sr = new SecureRandom();
                kgen.init(128, sr);
                byte[] keys = kgen.generateKey().getEncoded();
                String keyHex = CryptoUtil.toHex(keys);

                byte[] iv = new byte[8];
                sr.nextBytes(iv);
                String ivHex = CryptoUtil.toHex(iv);

                keyInfo = new String[]{keyHex, ivHex};
                if (TextUtils.isEmpty(keyInfo[0]) ||
                        keyInfo[0].length() != 32 ||
                        TextUtils.isEmpty(keyInfo[1]) ||
                        keyInfo[1].length() != 16) {
                    keyInfo = null;
                }
            } catch (Throwable ignored) {
            }
            if (keyInfo != null) {
                config.put("key", keyInfo[0]);
                config.put("iv", keyInfo[1]);
            }
        }

        String url = CommonParams.buildUrl(appLogContext.context,
                headerHolder.getHeader(), appLogContext.getInstanceConfig().getConfigUrl(), true, Level.L1);
        url = ConfigUtils.appendQuery(url, ConfigUtils.urlSuffix);

        HashMap<String, String> headers = ConfigUtils.createHeaders();
        String json = null;
        try {
            final byte[] postData = CryptoUtil.toBytes(config.toString());
            final String key = config.optString("key");
            final String iv = config.optString("iv");
            // Encryption is chosen by whether key and iv actually made it into the body, not by
            // the global flag alone.
            boolean encryptEnabled = !TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv);
            if (encryptEnabled) {
                byte[] response = AppLogHolder.getNetwork()
                        .postEncrypted(url, postData, headers);
                // A null encrypted reply falls back to a plain post; a reply that fails to decrypt
                // or decompress leaves json null with no fallback.
                if (response != null) {
                    // decrypt & decompress
                    byte[] rawResponse = null;
                    try {
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
                        // The key and iv are not hex-decoded: each hex character's code becomes
                        // one byte, so the 32-character key gives a 32-byte AES key and the
                        // 16-character iv gives the 16-byte iv that CBC requires.
                        byte[] rawKey = new byte[key.length()];
                        for (int i = 0; i < rawKey.length; i++) {
                            rawKey[i] = (byte) key.charAt(i);
                        }
                        SecretKeySpec secretKey = new SecretKeySpec(rawKey, "AES");
                        byte[] rawIv = new byte[iv.length()];
                        for (int i = 0; i < rawIv.length; i++) {
                            rawIv[i] = (byte) iv.charAt(i);
                        }
                        IvParameterSpec ivSpec = new IvParameterSpec(rawIv);
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                        rawResponse = cipher.doFinal(response);
                    } catch (Throwable throwable) {
                        AppLogger.debug("", throwable);
                    }
                    if (rawResponse != null) {
                        byte[] unzipData = CryptoUtil.decompress(rawResponse);
                        if (unzipData == null) {
                            json = null;
                        } else {
                            json = new String(unzipData);
                        }
                    } else {
                        json = null;
                    }
                } else {
                    // no encrypted response, fall back to the plain request
                    encryptEnabled = false;
                }
            }
            if (!encryptEnabled) {
                json = AppLogHolder.getNetwork().post(url, postData, headers);
            }
        } catch (Throwable throwable) {
            AppLogger.debug("", throwable);
        }
        JSONObject resultJson = null;
        if (json != null) {
            try {
                resultJson = new JSONObject(json);
                ConfigUtils.processConfig(resultJson);
            } catch (JSONException throwable) {
                AppLogger.debug("", throwable);
            }
        }
        // Only a parsed reply whose magic_tag equals "ss_app_log" counts; otherwise newConfig is
        // null.
        boolean responseConfigValid = resultJson != null && "ss_app_log".equals(resultJson.optString("magic_tag", ""));
        final JSONObject newConfig = !responseConfigValid ? null : resultJson.optJSONObject("config");
        final AppConfig appConfig = appLogContext.config;
        // Listeners are notified on every request that gets this far, including failures where
        // newConfig is null; the first argument is the negation of ConfigDiff.isSame against the
        // config held now.
        ConfigNotifier.getInstance().dispatch(!ConfigDiff.isSame(newConfig, appConfig.config), newConfig);
        if (newConfig != null) {
            if (AppLogger.debugEnabled) {
                AppLogger.debug("setConfig, " + newConfig.toString(), null);
            }
            // The in-memory config is replaced before the preferences are edited; most settings
            // below are stored when in range and removed otherwise, so a missing or out-of-range
            // value clears any earlier stored one.
            appConfig.config = newConfig;
            final long nowTime = System.currentTimeMillis();
            final SharedPreferences.Editor editor = appConfig.prefs.edit();
            // Seconds in, milliseconds stored: 1800 becomes 1,800,000; zero, negatives and
            // anything above 7 days (604,800 s) are removed.
            long intervalTime = newConfig.optInt("session_interval", 0);
            if (intervalTime > 0 && intervalTime <= 7 * 24 * 3600) {
                editor.putLong("session_interval", intervalTime * 1000);
            } else {
                editor.remove("session_interval");
            }
            // Defaults to 60 s when absent, stored as 60,000 ms; values outside 10–300 s, such as
            // 5 (5,000 ms), are removed.
            intervalTime = newConfig.optInt("batch_event_interval", 60) * 1000L;
            if (intervalTime >= 10000 && intervalTime <= 300000) {
                editor.putLong("batch_event_interval", intervalTime);
            } else {
                editor.remove("batch_event_interval");
            }
            // Kept as raw seconds, unlike the interval keys around it.
            final int sendLaunch = newConfig.optInt("send_launch_timely", 0);
            if (sendLaunch > 0 && sendLaunch <= 7 * 24 * 3600) {
                editor.putInt("send_launch_timely", sendLaunch);
            } else {
                editor.remove("send_launch_timely");
            }
            intervalTime = newConfig.optInt("abtest_fetch_interval", 0);
            // Must exceed 20 s, so 20 itself is rejected.
            if (intervalTime > 20 && intervalTime <= 7 * 24 * 3600) {
                editor.putLong("abtest_fetch_interval", intervalTime * 1000);
            } else {
                editor.remove("abtest_fetch_interval");
            }
            // bav_log_collect
            final boolean bavLogCollect = newConfig.optBoolean("bav_log_collect",
                    appConfig.appOptions.isBavLogCollectDefault());
            // An absent key falls back to the app options default, and the int mirror on appConfig
            // is updated directly alongside the preference.
            if (bavLogCollect) {
                editor.putBoolean("bav_log_collect", true);
            } else {
                editor.remove("bav_log_collect");
            }
            appConfig.bavLogCollect = bavLogCollect ? 1 : 0;
            final boolean bavAbConfig = newConfig.optBoolean("bav_ab_config", false);
            if (bavAbConfig) {
                editor.putBoolean("bav_ab_config", true);
            } else {
                editor.remove("bav_ab_config");
            }
            final JSONArray realtimeEvents = newConfig.optJSONArray("real_time_events");
            if (realtimeEvents == null || realtimeEvents.length() <= 0) {
                editor.remove("real_time_events");
            } else {
                editor.putString("real_time_events", realtimeEvents.toString());
            }
            // Cleared in memory while the preference copy is replaced, so appConfig.realTimeEvents
            // no longer holds the previous list.
            appConfig.realTimeEvents = null;
            intervalTime = newConfig.optInt("bav_monitor_rate", 0);
            // Accepted only as 1–100.
            if (intervalTime > 0 && intervalTime <= 100) {
                editor.putInt("bav_monitor_rate", (int) intervalTime);
            } else {
                editor.remove("bav_monitor_rate");
            }
            intervalTime = newConfig.optInt("http_monitor_port", 0);
            // A non-positive port leaves any previously stored port in place, unlike the other
            // keys.
            if (intervalTime > 0) {
                editor.putInt("http_monitor_port", (int) intervalTime);
            }
            // Records this success time, which the constructor reads on the next start.
            editor.putLong("app_log_last_config_time", nowTime);
            final int forbidReportPhoneDetailInfo = newConfig.optInt("forbid_report_phone_detail_info", -1);
            // The default -1 means the key was absent, and the stored flag is then left as it is;
            // 0 stores false and any positive value stores true.
            if (forbidReportPhoneDetailInfo >= 0) {
                editor.putBoolean("forbid_report_phone_detail_info", forbidReportPhoneDetailInfo > 0);
            }
            // Seconds, default 6 hours, accepted from 30 minutes to 48 hours inclusive: 3600
            // stores 3,600,000 ms, while 600 falls back to 21,600,000 ms. It is always written, so
            // getFetchInterval picks it up.
            long interval = newConfig.optLong("fetch_interval", 6 * 3600);
            long fetchInterval = 6 * 3600 * 1000;
            if (interval * 1000 >= 30 * 60 * 1000 && interval * 1000 <= 48 * 3600 * 1000) {
                fetchInterval = interval * 1000;
            }
            editor.putLong("fetch_interval", fetchInterval);
            editor.apply();
            // apply() updates the in-memory preferences at once, so this read sees the value just
            // written, or the earlier one when the reply had no such key.
            AppLogHolder
                    .setForbidReportPhoneDetailInfo(appConfig.prefs.getBoolean("forbid_report_phone_detail_info", false));
            // Removing before sending leaves a single pending message 13 even if fetches arrive in
            // quick succession.
            appLogContext.handler.removeMessages(13);
            appLogContext.handler.sendEmptyMessage(13);
            // The A/B test manager is rebuilt from the new config only when event filtering is on;
            // otherwise the current one stays.
            if (appLogContext.config.appOptions.isEventFilterEnabled()) {
                appLogContext.abTestManager = AbTestManager.create(appLogContext.context, newConfig);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "configer";
    }

}
