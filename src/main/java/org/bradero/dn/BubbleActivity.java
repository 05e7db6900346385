/*
 * Activity that links a native game layer with Java managers. Lifecycle callbacks are forwarded to
 * LifecycleManager, and GameManager, set up in onCreate, observes the lifecycle and gates key
 * input. EventBus events, handled on the main thread, are turned into '#'-separated strings and
 * handed to the native callback methods through ThreadUtil.runOnUiThread. Successful payments are
 * also kept in the static payList, which GetPayList joins and ClearPayList trims by id.
 */
package org.bradero.dn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.qq.e.base.IStart;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.game.AdLiveData;
import com.brilavan.game.GameEvent;
import com.brilavan.game.GameManager;
import com.brilavan.game.LifecycleManager;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.bradero.lib.GF2Activity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BubbleActivity extends GF2Activity implements IStart {
    /**
     * Static, so entries outlive any one activity; onPayResult adds only successful payments, each
     * shaped id#Paysuccess#userData.
     */
    public static ArrayList<String> payList = new ArrayList<>();

    GameManager gameManager;

    LifecycleManager lifecycleManager = new LifecycleManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initGame();
        lifecycleManager.onCreate(savedInstanceState,this);

    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Covers calls that arrive before this class's field initializers have run, such as from a
        // superclass constructor, while the field is still null.
        if (lifecycleManager == null) {
            lifecycleManager = new LifecycleManager(this);
        }
        return lifecycleManager.getLifecycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keys stay off while paused; onResume later restores the state GameManager reports,
        // passing 600 where this passes 0.
        gameManager.setKeyEnable(false, 0);
        lifecycleManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleManager.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameManager.setKeyEnable(gameManager.isKey(), 600);
        lifecycleManager.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        lifecycleManager.onDestroy();
        isTaskRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so what Back does is left entirely to lifecycleManager.
        lifecycleManager.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleManager.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        lifecycleManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While keys are disabled the event is reported as unhandled and never reaches the
        // superclass.
        if (!gameManager.getKeyEnable()) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!gameManager.getKeyEnable()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs in onCreate before the other callbacks, since onPause, onResume and the key handlers
     * dereference gameManager without a null check.
     */
    void initGame() {
        gameManager = GameManager.getInstance();
        gameManager.initContext(this);
        getLifecycle().addObserver(gameManager);
    }

    public static int GetAuthSwith() {
        return 1;
    }

    public static String GetPayList() {
        // Entries are joined with '$': ["3#Paysuccess#a", "5#Paysuccess#b"] gives
        // "3#Paysuccess#a$5#Paysuccess#b"; an empty list gives "".
        if (payList.size() < 1) {
            return "";
        } else {
            String joined = "" + payList.get(0);
            for (int i=1; i<payList.size(); i++){
                joined += "$" + payList.get(i);
            }
            return joined;
        }
    }

    /**
     * Removes at most one entry: the first whose id, the text before the first '#', is id.
     */
    public static void ClearPayList(int id){
        for (int i=0;i<payList.size();i++){
            // The trailing '#' keeps id 1 from matching "12#Paysuccess#x"; only an entry starting
            // "1#" matches.
            if (payList.get(i).startsWith(id + "#")){
                payList.remove(i);
                break;
            }
        }
    }

    public static native void AuthCertifyCallBack(int code, String msg, int age);

    public static String JavaFormatPrice(float balance) {
        // Uses the China locale's currency format with at most two fraction digits, so the result
        // carries that locale's currency symbol.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
        format.setMaximumFractionDigits(2);
        return format.format(balance);
    }

    public static String JavaGetPayPriceCode(int pay_id) {
        int price = JavaGetPayPrice(pay_id);
        // Treats the stored price as hundredths: 600 becomes 6.0; an unknown pay_id yields -1 and
        // so -0.01.
        float yuan = (float)price / 100;
        return JavaFormatPrice(yuan);
    }

    public static String JavaGetFeeInfoDesc(int pay_id) {
        // Yields "" when there is no default fee info or no item for pay_id.
        FeeInfo mFeeInfo = PayManager.getInstance().getDefaultFeeInfo();
        if (mFeeInfo != null) {
            FeeInfo.FeeItem mFeeItem = mFeeInfo.getFeeItem(pay_id);
            if (mFeeItem != null) {
                return mFeeItem.getDesc();
            }
        }
        return "";
    }

    public static int JavaGetPayPrice(int pay_id) {
        FeeInfo mFeeInfo = PayManager.getInstance().getDefaultFeeInfo();
        if (mFeeInfo != null) {
            FeeInfo.FeeItem mFeeItem = mFeeInfo.getFeeItem(pay_id);
            if (mFeeItem != null) {
                return mFeeItem.getPrice();
            }
        }
        // -1 marks a missing fee info or item; JavaGetPayPriceCode formats it as is.
        return -1;
    }

    public static native void PayCheckCallBack(String payResult);

    public static native void CDKeyCallBack(String msg);

    public static native void GetUserInfoCallBack(String msg);

    public static native void VideoCallBack(String msg);

    public static native void LoginCallBack(String msg);

    public static void GameHolidays() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(GameEvent gameEvent) {
        Log.d("===GameEvent===", gameEvent.toString());
        // The payload is positional: each case casts objs entries by index, so a wrong count or
        // type throws at the cast; event types 1 and 2 both go to onLoginResult and unlisted types
        // are ignored.
        Object[] objs = gameEvent.getObjs();
        switch (gameEvent.getEventType()) {
            case 1:
            case 2:
                onLoginResult((Boolean) objs[0], (String) objs[1]);
                break;
            case 0:
                onGameSwitch((Boolean) objs[0]);
                break;
            case 11:
                onPayResult((String) objs[0], (int) objs[1], (String) objs[2], (String) objs[3]);
                break;
            case 24:
                verifyRealName((String) objs[0]);
                break;
            case 14:
                reportCdKeyResult((String) objs[0],(String) objs[1],(String) objs[2]);
                break;


        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(AdLiveData adEvent){
        // Code 0 calls onAdSuccess; code 3 on a non-banner ad reports the video result, success
        // only when adResult is 0; other codes do nothing.
        if(adEvent!=null){
            String adName = adEvent.getAdName();
            String adType = adEvent.getAdType();
            int adResult = adEvent.getAdResult();
            LogUtil.e("LayaWbActivity","广告回调 code:" + adEvent.getCode() + ",adName:" + adName);
            if (adEvent.getCode() == 0) {
                onAdSuccess(adName);
            } else if (adEvent.getCode() == 3) {
                if (!adType.equals("banner")) {
                    LogUtil.e("LayaWbActivity","广告回调 adResult:" + adResult);
                    if (adResult == 0) {
                        this.reportVideoResult(true,adEvent);
                    } else {
                        this.reportVideoResult(false,adEvent);
                    }
                }
            }
        }
    }

    public void onGameSwitch(boolean isOpen) {

    }

    public void onAdSuccess(String adname) {

    }

    public void reportVideoResult(boolean success,AdLiveData adEvent) {
        // Seven fields in a fixed order, adName#success#ecpm#sid#palatformName#openType#tradeId;
        // %d requires getEcpm to return an integral type.
        String msg = String.format("%s#%b#%d#%s#%s#%s#%s", adEvent.getAdName(),success, adEvent.getEcpm(),adEvent.getSid(), adEvent.getPalatformName(),adEvent.getOpenType(),adEvent.getTradeId());
        // The native callback is invoked on the UI thread, as in each report method here.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoCallBack(msg);
            }
        });
    }

    public void onLoginResult(boolean success, String msg) {

    }

    public void onPayResult(String result, int id, String userData, String orderId) {
        LogUtil.e("pay","支付回调 result:" + result + ",id:" + id + ",userData:" + userData + ",orderid:" + orderId);
        // Stays "defult" for any result other than "1", "2" or "3", and that string is what
        // reaches PayCheckCallBack.
        String payResult = "defult";
        LogUtil.e("pay","" + GameManager.getInstance().getConsumeOrderSwitch());
        if(result.equals("1")){
            // Only success is kept in payList and reported through TJChargeResult; for example id
            // 7 with userData "u" gives "7#Paysuccess#u".
            payResult = "" + id+ "#Paysuccess#"+userData;
            payList.add(payResult);
            GameManager.getInstance().TJChargeResult(orderId);
        }else if(result.equals("2")){
            payResult = "" + id+ "#Payfail#"+userData;
        }else if(result.equals("3")){
            payResult = "" + id+ "#Paycancel#"+userData;
        }
        final String info = payResult;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayCheckCallBack(info);
            }
        });
    }

    public void verifyRealName(String data) {
        // Defaults report failure: code stays 1 unless the JSON has ret, and age stays 0 unless a
        // decoded body holds age.
        int code = 1;
        int age = 0;
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonObject = new JSONObject(data);
                // 1) 取接口code
                if(jsonObject.has("ret")){
                    code = jsonObject.getInt("ret");
                }

                // 2) 仅在code==0时解析body并计算age
                if(code == 0){
                    if(jsonObject.has("body")){
                        String bodyJsonStr = jsonObject.getString("body");
                        // body is Base64 text whose decoded form is parsed as a second JSON
                        // object.
                        String bodyJson = Base64Util.decode(bodyJsonStr);
                        JSONObject bodyobject = new JSONObject(bodyJson);
                        if(bodyobject.has("age")) {
                            age = bodyobject.getInt("age");
                            // Age 16 calls gameHolidays; a body without age leaves age 0 and skips
                            // the call.
                            if(age < 18){
                                GameManager.getInstance().gameHolidays();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure keeps whatever code was read before it, so ret 0 with an
                // unparsable body still counts as success below.
                LogUtil.i("DW","认证失败，数据解析异常！");

            } finally {
                // 3) 根据code来打点
                if(code == 0){
                    GameManager.getInstance().TJCustomEvent("app_realname_auth_succ");
                }else{
                    GameManager.getInstance().TJCustomEvent("app_realname_auth_fail");
                }

                // 4) 回调给游戏侧（只回调一次）
                reportAuthResult(code,data,age);
            }
        } else {
            // Empty or null data is reported as failure with code 1 and age 0, with data passed
            // through unchanged.
            GameManager.getInstance().TJCustomEvent("app_realname_auth_fail");
            reportAuthResult(code,data,age);
        }

    }



    public void reportCdKeyResult(final String code,final String msg,final String error){
        // Joined as code#msg#error; for example "0", "ok", "" gives "0#ok#".
        final String result = code + "#" + msg + "#" + error;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CDKeyCallBack(result);
            }
        });
    }

    /**
     * msg carries the raw response string given to verifyRealName, not the decoded body.
     */
    public void reportAuthResult(final int code,final String msg,final int age){
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AuthCertifyCallBack(code, msg, age);
            }
        });
    }


}
