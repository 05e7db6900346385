package com.brilavan.pay.manager;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the default fee table, read from the app's assets (feedata.json) when the game starts.
 */
public class PayManager {
    private static final String FEE_FILE = "feedata.json";
    private static PayManager instance;
    private FeeInfo defaultFeeInfo;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open(FEE_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            defaultFeeInfo = FeeInfo.parse(out.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            LogUtil.e("PayManager", "no fee table: " + e);
        }
    }

    /** The fee table, or null when none was read. */
    public FeeInfo getDefaultFeeInfo() {
        return defaultFeeInfo;
    }
}
