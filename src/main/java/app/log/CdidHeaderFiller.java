/*
 * Adds the stored cdid to a log header and returns whether it was added.
 */
package app.log;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CDID filler.
 *
 */
public final class CdidHeaderFiller extends BaseHeaderFiller {

    public final AppConfig appConfig;

    public CdidHeaderFiller(AppConfig appConfig) {
        super(true, false);
        this.appConfig = appConfig;
    }

    @Override
    public boolean fill(JSONObject jsonObject) throws JSONException {
        final String did = DeviceIdUtil.getCdid(appConfig.prefs);
        // A null or empty id leaves the JSON object untouched and makes fill return false.
        if (!TextUtils.isEmpty(did)) {
            jsonObject.put("cdid", did);
            return true;
        }
        return false;
    }

}
