/*
 * Shared frame for native ad views, holding the ad data, its ADParam, the close listener and the
 * views to register, and driving the show and close lifecycle. The constructor takes the ADParam
 * from the ad data and calls init only when both exist. showAd then requires that ADParam, rejects
 * a view that already has a parent, and asks canShow before handing off to setAdResources. closeAd
 * tears everything down and clears the references, after which showAd returns early.
 */
package com.brilavan.ad.nat.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了广告公共基类
 */
public abstract class IBaseNativeView extends FrameLayout implements IBaseView {
    protected Bitmap backgroundBitmap;
    protected Bitmap iconBitmap;
    protected NativeAdData nativeData;
    protected OnCloseListener closeListener;
    protected ViewBinder.Builder binderBuilder;
    /**
     * Taken from the ad data; it is null when absent or after closeAd, which turns showAd into a
     * no-op.
     */
    protected ADParam adParam;
    /**
     * Set by subclasses once a media view or bitmap is in place; it gates registration and
     * attachment.
     */
    protected boolean resourcesReady;
    /**
     * Cancelled and dropped in closeAd.
     */
    protected Animator animator;
    /**
     * Passed to the ad data's registerView and cleared in closeAd.
     */
    protected List<View> registeredViews = new ArrayList<>();


    public IBaseNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           NativeAdData nativeAdData) {

        super(context, attrs, defStyleAttr);
        nativeData = nativeAdData;
        // init is called from this constructor, so it runs before any subclass field initializers.
        // It is skipped when there is no ad data or no ADParam.
        if (nativeAdData != null && nativeAdData.getADParam() != null) {
            nativeData = nativeAdData;
            adParam = nativeAdData.getADParam();
            init();
        }
    }

    public IBaseNativeView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdData nativeAdData) {
        this(context, attrs, 0, nativeAdData);
    }

    public IBaseNativeView(@NonNull Context context, NativeAdData nativeAdData) {
        this(context, null, nativeAdData);
    }

    /**
     * 获取view出现的位置
     */
    protected abstract String getPosition();

    /**
     * 初始化
     */
    protected abstract void init();

    @Override
    public void onClick() {

    }

    @Override
    public void closeAd() {
        if (adParam != null) {
            LogUtil.i("ad-manager", "closeAd() -- removeView id=" + adParam.getId() + " openType=" + adParam.getOpenType());
        }
        // Each teardown step has its own try, so a failure in one still lets the later steps run.
        try {
            if (animator != null) {    //结束动画
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            LogUtil.e("ad-manager", "closeAd() -- animator.cancel", e);
        }
        try {
            // Children are removed before this view is passed to UIConmentUtil.removeView, and the
            // registered views are dropped afterwards.
            removeAllViews();
            UIConmentUtil.removeView(this);
            registeredViews.clear();
        } catch (Exception e) {
            LogUtil.e("ad-manager", "closeAd() -- removeView error", e);
        }

        try {
            // The close listener is told before any ADParam events are reported.
            if (closeListener != null) {
                closeListener.onClose();
            }
            if (adParam != null) {
                if (adParam.getId() != -1) {
                    adParam.openSuccess();
                } else {
                    // For id -1, the splash tracker receives LOADSUCC, SHOW and CLOSE in that
                    // order.
                    ADParam.splashTrack(adParam.getValue("adAgentName"),
                            ADParam.EVENTStatus.LOADSUCC, adParam.getCode());
                    ADParam.splashTrack(adParam.getValue("adAgentName"),
                            ADParam.EVENTStatus.SHOW, adParam.getCode());
                    ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.CLOSE, adParam.getCode());
                }
                adParam.setNativeDataClosedStatus();
            }
        } catch (Exception e) {
            LogUtil.e("ad-manager", "closeAd() -- close callback error", e);
        }

        try {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap = null;
            }
            // Destroying and nulling the ad data last keeps it available to the callbacks above.
            if (nativeData != null) {
                nativeData.destory();
                nativeData = null;
            }
            closeListener = null;
            binderBuilder = null;
            adParam = null;
        } catch (Exception e) {
            LogUtil.e("ad-manager", "closeAd() -- clean error", e);
        }
    }

    @Override
    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 是否具备展示的条件
     */
    protected abstract boolean canShow();

    /**
     * 设置广告资源
     */
    protected abstract void setAdResources(ADContainer container);

    /**
     * 根据返回数据设置图片
     */
    protected abstract void setImageViewParams(Bitmap bitmap);

    /**
     * 根据返回数据设置视频视图
     */
    protected abstract void setMediaViewParams(View mediaView);

    @Override
    public void showAd(ADContainer container) {
        if (adParam == null) {
            LogUtil.e("IBaseNativeView", "showAd error adParam is null");
            return;
        }

        // A view that already has a parent is refused with code -10 instead of being attached
        // again.
        if (getParent() != null) {
            LogUtil.e("IBaseNativeView", "不知道从哪里来的parent：" + this);
            adParam.openFail("-10", "Please check that the view has a parent view", "", "");
            return;
        }
        // When canShow returns false, nothing is reported and the view stays unattached.
        if (canShow()) {
            setAdResources(container);
        }
    }
}
