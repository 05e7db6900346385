package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.fzd.dw.djcs.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** The config shipped with the app, res/raw/vigame_config.json: a JSON object of values by key. */
public class ConfigVigame {
    private static ConfigVigame instance;
    private JSONObject config = new JSONObject();

    public static synchronized ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    /** Reads the config; false when it can't be read. */
    public boolean load(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.vigame_config)) {
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return true;
        } catch (Exception e) {
            LogUtil.e("ConfigVigame", "config not read: " + e);
            return false;
        }
    }

    /** The value as text (an object as its JSON), "" when absent. */
    public String getValue(String key) {
        return config.optString(key, "");
    }

    /** 0 in landscape, 1 otherwise. */
    public int getScreenOrientation() {
        int orientation = CoreManager.getInstance().getApplication().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    /** The plain view shown while a splash ad loads: a white page, with the app's name if asked. */
    public View createSplashView(Activity activity, boolean showName) {
        TextView view = new TextView(activity);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        if (showName) {
            view.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        }
        return view;
    }
}
