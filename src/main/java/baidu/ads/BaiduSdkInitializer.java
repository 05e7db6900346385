/*
 * Initialises the Baidu ad SDK once per process with the given app id. It first starts WeChatApi
 * and, if that reports success, builds a second config one second later that also carries the
 * WeChat app id. Independently, it initialises a config with only the app id straight away and
 * grants the SDK device-id, location, storage and app-list permissions. When the WeChat classes
 * are absent, the NoClassDefFoundError catch lets the plain init still run.
 */
package baidu.ads;

import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.libAD.adapter.BaiduAdapter;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.social.wechat.WeChatApi;

public class BaiduSdkInitializer {

    /**
     * Set before any work, so later calls return early even if the first one failed partway; a
     * null app id leaves it false.
     */
    private static boolean initialized;

    public static void init2(final String appId) {
        Log.i(BaiduAdapter.TAG, " BaiduAgentappid = " + appId);
        if (initialized) {
            return;
        }
        if(appId == null) {
            return;
        }
        initialized = true;

        try {
            WeChatApi.getInstance().init(SDKManager.getInstance().getApplication(), new WeChatApi.InitCallback() {
                @Override
                public void onInitFinish(boolean success) {

                    if (success) {
                        // Posted with a 1000 ms delay, so it runs after the synchronous plain init
                        // further down in this method.
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BDAdConfig config = new BDAdConfig.Builder()
                                        .setAppsid(appId)  //设置百度联盟appsid
                                        .setWXAppid(WeChatApi.getInstance().getAppid())    //设置微信appid
                                        .build(SDKManager.getInstance().getApplication());         //全局Application上下文
                                Log.i(BaiduAdapter.TAG, " 微信模块 = " + WeChatApi.getInstance().getAppid());
                                config.init();
                            }
                        },1000);

                    }

                }
            },true);
        } catch (NoClassDefFoundError error) {
            Log.i(BaiduAdapter.TAG, " 没带微信 = ");
        }

        Log.i(BaiduAdapter.TAG, " 百度初始化 = ");
        BDAdConfig config = new BDAdConfig.Builder().setAppsid(appId).build(SDKManager.getInstance().getApplication());
        if (config != null) {
            config.init();
        }


        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);


    }
}
