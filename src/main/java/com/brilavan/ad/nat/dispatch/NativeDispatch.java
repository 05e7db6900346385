/*
 * Turns native ad data into on-screen views and tracks them until they close. dispatchNativeAd
 * fetches the NativeData for an ADParam from SDKManager and picks a view class from the param's
 * type, then openType and substyle. showBaseView then wires a close listener, files the view by
 * the param id and shows it in a container. The two SparseArrays are keyed by the same ADParam id,
 * and the close listener later removes both entries. Full-screen splash views with id -1 are held
 * in a separate single field, not in the arrays.
 */
package com.brilavan.ad.nat.dispatch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.base.IBaseView;
import com.brilavan.ad.nat.base.OnCloseListener;
import com.brilavan.ad.nat.view.MixNativeBannerView;
import com.brilavan.ad.nat.view.NativeEmbeddedAdView;
import com.brilavan.ad.nat.view.NativeGifBannerView;
import com.brilavan.ad.nat.view.NativeIconView;
import com.brilavan.ad.nat.view.NativeSplashView;
import com.brilavan.ad.nat.view.NewNativeMsgView;
import com.brilavan.ad.nat.view.NewNativePlaqueView;
import com.brilavan.ad.nat.view.NewNativeYuansView;
import com.brilavan.ad.nat.view.NewYearBannerView;
import com.brilavan.ad.nat.view.NewYearPlaqueView;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

public class NativeDispatch {
    public String TAG = "msg-style";
    /**
     * Keyed by ADParam id; putNativeData keeps the first entry for an id and ignores later puts
     * until removeNativeData clears it.
     */
    private SparseArray<NativeData> nativeDataArray;   //保存NativeData数据
    /**
     * Keyed by ADParam id; filled by showBaseView and read by the close and event methods to find
     * a live view.
     */
    private SparseArray<IBaseView> baseViewArray;//保存baseView
    private NativeSplashView nativeSplashView;//全屏开屏持有对象防止多次调用广告即加载新的，旧的没回收


    public NativeDispatch(){
        nativeDataArray = new SparseArray<>();
        baseViewArray = new SparseArray<>();

    }

    /**
     * Returns true only when a view was built and handed to showBaseView; every failure path
     * reports openFail("-19", ...) and drops the stored data for the id, except a null NativeData,
     * which returns false without either.
     */
    public boolean dispatchNativeAd(ADParam adParam, ADContainer adContainer) {
        LogUtil.i(TAG,"NativeDispatch dispatchNativeAd adParam id:"+adParam.getId());
        String type = adParam.getType();
        NativeData nativeData = SDKManager.getInstance().getNativeData(adParam);
        Application application = CoreManager.getInstance().getApplication();
        NativeAdData nativeAdData = (NativeAdData) nativeData;
        String platformName = adParam.getPlatformName();
        if(nativeData == null){
            LogUtil.i(TAG,"NativeDispatch dispatchNativeAd NativeData is null");
            return false;
        }

        IBaseView baseNativeView = null;
        switch (type){
            case "msg":
                baseNativeView = createBaseView(application,adParam,nativeAdData);
                break;

            case "natSplash":
                baseNativeView = new NativeSplashView(application,nativeAdData);
                break;

            case "yuans":
                baseNativeView = new NewNativeYuansView(application, nativeAdData);
                // The yuans view reads its close-button size from closeViewSize, so subStyle is
                // moved there and then set to -1 before the view is shown.
                adParam.setValue("closeViewSize",adParam.getValue("subStyle"));
                adParam.setValue("subStyle","-1");
                break;

            // Any type other than msg, natSplash or yuans is rejected here, and the message
            // reports the platform name even though the switch is on type.
            default:
                adParam.openFail("-19","not find this platform : " + platformName);
                LogUtil.i(TAG,"NativeDispatch openAD  not find this platform : " + platformName);
                removeNativeData(adParam.getId());
                return false;
        }
        if(baseNativeView == null) {
            adParam.openFail("-19","baseNativeView is null");
            LogUtil.i(TAG,"NativeDispatch baseNativeView is null");
            removeNativeData(adParam.getId());
            return false;
        }
        showBaseView(adParam,adContainer,baseNativeView);
        return true;
    }

    /**
     * Returns null for an openType that is not msg, icon, banner or plaque, and dispatchNativeAd
     * then reports failure.
     */
    private IBaseView createBaseView(Context context, ADParam adParam, NativeAdData nativeData) {
        IBaseView baseNativeView = null;
        switch (adParam.getOpenType()){
            case "msg":
                baseNativeView = new NewNativeMsgView(context , nativeData);
                break;

            case "icon":
                baseNativeView = new NativeIconView(context , nativeData);
                break;

            case "banner":
                // Banner substyles: 5 uses NewYearBannerView and 6 to 8 use NativeGifBannerView;
                // everything else, including 9 to 11, falls through to MixNativeBannerView.
                if(adParam.getSubstyle() == 5){
                    baseNativeView = new NewYearBannerView(context , nativeData);
                }else if((adParam.getSubstyle()>5)&&(adParam.getSubstyle()<9)){
                    baseNativeView = new NativeGifBannerView(context , nativeData);
                }else{
                    baseNativeView = new MixNativeBannerView(context , nativeData);
                }
                break;
            case "plaque":
                switch (adParam.getSubstyle()){
                    // Plaque substyles 16, 17 and 18 share the new-year plaque; any other value,
                    // including 0 or negative, uses the plain plaque view.
                    case 16:
                    case 17:
                    case 18:
                        baseNativeView = new NewYearPlaqueView(context, nativeData);
                        break;
                    default:
                        baseNativeView = new NewNativePlaqueView(context, nativeData);
                }
                break;
        }
        return baseNativeView;
    }

    /**
     * The listener is set and the view is stored before showAd runs, so a close or click that
     * arrives during showing can already find the view by id.
     */
    private void showBaseView(final ADParam adParam , ADContainer adContainer , IBaseView baseNativeView){
        baseNativeView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                // An id of -1 marks the splash path from showNatSplash; its view is tracked only
                // in nativeSplashView, so only that field is cleared.
                if (adParam.getId() != -1) {
                    removeBaseNativeView(adParam.getId());
                    removeNativeData(adParam.getId());
                } else {
                    nativeSplashView = null;
                }

            }
        });
        // putBaseNativeView ignores negative ids, so a view for id -1 is never put in
        // baseViewArray.
        putBaseNativeView(adParam.getId(),baseNativeView);
        // An explicit container wins; with null, the container that SDKManager holds for this
        // param is used.
        if(adContainer != null){
            baseNativeView.showAd(adContainer);
        }else{
            baseNativeView.showAd(SDKManager.getInstance().getADContainer(adParam));
        }

    }


    /**
     * Any Throwable from building or showing the embedded view is printed and turned into a false
     * result.
     */
    public boolean openEmbeddedAd(NativeData nativeData,ADContainer adContainer){
        try {
            showBaseView(nativeData.getADParam(),adContainer,new NativeEmbeddedAdView(CoreManager.getInstance().getApplication(),(NativeAdData) nativeData));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The incoming param's values are copied into the param that SDKManager stores for the id
     * before the view is closed; the method returns false on every path.
     */
    public boolean closeEmbeddedAd(ADParam adParam){
        ADParam temp = SDKManager.getInstance().getAdParam(adParam.getId());
        if(temp != null){
            temp.update(adParam);
            IBaseView baseNativeView = baseViewArray.get(adParam.getId());
            if(baseNativeView != null){
                baseNativeView.closeAd();
            }
        }
        return false;
    }


    /**
     * Only the first stored ad whose position name matches and that still has a live view is
     * closed; the loop stops there. TextUtils.equals also matches two null names.
     */
    public void closeNativeAD(String positionName){
        try {
            for (int i = 0; i < nativeDataArray.size(); i++) {
                ADParam adParam = nativeDataArray.valueAt(i).getADParam();
                LogUtil.d("ad-manager","PositionName: " + adParam.getPositionName());
                if (TextUtils.equals(adParam.getPositionName() , positionName)){
                    IBaseView baseNativeView = baseViewArray.get(adParam.getId());
                    if(baseNativeView != null){
                        LogUtil.e("ad-manager","SDKManager closeNativeAD adParam.id=" + adParam.getId());
                        closeNativeAdById(adParam.getId());
                        break;
                    }
                }
            }
        }catch (Exception e){
            LogUtil.e("ad-manager","SDKManager closeNativeAD error",e);
        }
    }

    public void closeNativeAdById(int adParamId){
        IBaseView baseNativeView = getBaseNativeViewById(adParamId);
        if(baseNativeView != null){
            baseNativeView.closeAd();
        }
    }

    /**
     * Removing an id that is not stored only logs and changes nothing.
     */
    public void removeNativeData(int adParamId){
        LogUtil.d(TAG,"NativeDispach removeNativeData");
        if(nativeDataArray.get(adParamId) != null){
            LogUtil.d(TAG,"NativeDispach nativeDataArray contain: " + adParamId+"and nativeDataArray size is:"+nativeDataArray.size());
            nativeDataArray.remove(adParamId);
            LogUtil.d(TAG,"NativeDispach nativeDataArray remove endand nativeDataArray size is:"+nativeDataArray.size());
        }else{
            LogUtil.d(TAG,"NativeDispach removeNativeData not contain:"+adParamId);
        }
    }

    /**
     * Negative ids are never stored, so they are skipped here.
     */
    public void removeBaseNativeView(int adParamId) {
        if (adParamId >= 0) {
            baseViewArray.remove(adParamId);
        }
    }

    public Object getNativeDataById(int adParamId){
        if(adParamId >= 0){
            return nativeDataArray.get(adParamId);
        }
        return null;
    }

    public IBaseView getBaseNativeViewById(int adParamId){
        if(adParamId >= 0){
            return baseViewArray.get(adParamId);
        }
        return null;
    }

    /**
     * The first NativeData for an id wins; a second put for the same id is ignored until
     * removeNativeData clears it.
     */
    public void putNativeData(int adParamId, Object nativeData){
        if(adParamId >= 0 && nativeDataArray.get(adParamId) == null){
            nativeDataArray.put(adParamId, (NativeData) nativeData);
        }
    }

    public void putBaseNativeView(int adParamId, IBaseView baseNativeView) {
        if (adParamId >= 0) {
            baseViewArray.put(adParamId, baseNativeView);
        }
    }


    /**
     * Only eventType 1, a click, is forwarded to the view; every other event type, and an id with
     * no live view (the splash's -1 or a closed one), is ignored.
     */
    public void eventCallBack(int adParamId, int eventType, Object o) {
        IBaseView adView = baseViewArray.get(adParamId);
        if (adView == null) {
            return;
        }
        switch (eventType){
            case 1:
                adView.onClick();
                break;
        }
    }

    /**
     * Any splash still held is closed before the field is replaced, so at most one native splash
     * view stays referenced.
     */
    public void showNatSplash(NativeData nativeData){
        if(nativeSplashView != null){
            nativeSplashView.closeAd();
        }

        ADParam adParam = nativeData.getADParam();
        nativeSplashView = new NativeSplashView(CoreManager.getInstance().getApplication() , (NativeAdData) nativeData);

        ADContainer adContainer = SDKManager.getInstance().getADContainer(adParam);
        showBaseView(adParam,adContainer,nativeSplashView);
    }
}
