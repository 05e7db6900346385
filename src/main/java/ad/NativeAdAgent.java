/*
 * Loads one MBridge native advanced ad at a time and hands it to the host as NativeAdData, using
 * the handler's view group as its media view. isReLoad is set once an ad loads and cleared on
 * close or failure. While it is set, further loadNative calls wait in pendingParams. Closing,
 * through either closeNative or the inflated close button, releases the handler and loads the
 * smallest queued id. The container size measured at render time is saved to preferences and sizes
 * the next handler when a param gives no size of its own.
 */
package ad;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ad.mtg.R;
import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.SPUtil;

import java.util.List;

public class NativeAdAgent {
    /**
     * Set by every constructor call, so getInstance returns the most recently built agent.
     */
    private static NativeAdAgent instance = null;
    /**
     * A new handler, with its view and listener, is built in loadNative only while this is null;
     * close paths and destroy null it.
     */
    private MBNativeAdvancedHandler mbNativeAdvancedHandler;
    /**
     * Params requested while an ad is loaded, keyed by id; a later request with the same id
     * replaces the earlier one.
     */
    private SparseArray<ADParam> pendingParams = new SparseArray<ADParam>();
    private SparseArray<Boolean> reloadable = new SparseArray<Boolean>();
    //自渲染信息流的View
    private View adView;
    /**
     * True from load success until the ad closes or fails; while true, loadNative queues instead
     * of loading.
     */
    private boolean isReLoad;
    private ImageView closeButton;

    /**
     * Last measured container size in pixels, also read back from preferences when a handler is
     * built.
     */
    private int viewWidth;
    private int viewHeight;


    public NativeAdAgent() {
        instance = this;
    }

    public static NativeAdAgent getInstance() {
        if (instance == null) {
            new NativeAdAgent();
        }
        return instance;
    }

    /**
     * A live handler is released and nulled here so the next loadNative builds a fresh one; the
     * close button may have let it go already. keyAt(0) is the smallest queued id, because
     * SparseArray keeps its keys sorted.
     */
    public void closeNative(ADParam adParam) {
        adParam.setStatusClosed();
        UIConmentUtil.removeView(adView);
        // Cleared before the queued param is loaded; otherwise loadNative would queue it again and
        // report it failed.
        isReLoad = false;
        if (mbNativeAdvancedHandler != null) {
            mbNativeAdvancedHandler.onPause();
            mbNativeAdvancedHandler.release();
            mbNativeAdvancedHandler = null;
        }
        if (pendingParams.size() > 0) {
            int firstId = pendingParams.keyAt(0);
            loadNative(pendingParams.get(firstId));
            // Removed after the load call; with isReLoad cleared above, loadNative does not put it
            // back.
            pendingParams.remove(firstId);
        }
    }

    public void loadNative(final ADParam param) {
        Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   isReLoad  = " + isReLoad);
        Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   adParam.getId() = " + param.getId());
        // While an ad is loaded, the param is queued and reported failed with reason "ReLoad".
        if (isReLoad) {
            pendingParams.put(param.getId(), param);
            param.setStatusLoadFail("", "ReLoad");
            return;
        }
        if (mbNativeAdvancedHandler == null) {
            mbNativeAdvancedHandler = new MBNativeAdvancedHandler(SDKManager.getInstance().getCurrentActivity(), "", param.getCode());
            // Integer.valueOf throws NumberFormatException when the width or height entry is
            // missing or not a number.
            int width = Integer.valueOf(param.getParams().get("width"));
            int height = Integer.valueOf(param.getParams().get("height"));
            viewWidth = SPUtil.getInt("mobivista", "yuansWidth", 0);
            viewHeight = SPUtil.getInt("mobivista", "yuansHeight", 0);
            // If both given sizes are nonzero they are used. Otherwise a saved container size
            // gives (width - 110) by 500, so a saved width of 1080 gives 970 by 500. With no saved
            // size, 500 by 500 is used.
            if (width == 0 || height == 0) {
                if (viewWidth == 0 || viewHeight == 0) {
                    mbNativeAdvancedHandler.setNativeViewSize(500, 500);
                } else {
                    mbNativeAdvancedHandler.setNativeViewSize(viewWidth - 110, 500);
                }
            } else {
                mbNativeAdvancedHandler.setNativeViewSize(width, height);
            }

            mbNativeAdvancedHandler.setCloseButtonState(MBMultiStateEnum.negative);
            mbNativeAdvancedHandler.setPlayMuteState(1);
            mbNativeAdvancedHandler.autoLoopPlay(3);

            // Inflated with attachToRoot true, so adView is the handler's ad view group itself;
            // closeNative removes that group.
            adView = LayoutInflater.from(SDKManager.getInstance().getCurrentActivity()).inflate(R.layout.b, mbNativeAdvancedHandler.getAdViewGroup(), true);

            // Pinned to the right edge of its parent at wrap-content size.
            closeButton = adView.findViewById(R.id.a);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButton.setLayoutParams(closeParams);


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the SDK manager to close the position, then releases the handler and
                    // loads the smallest queued id, as closeNative does.
                    SDKManager.getInstance().closeYuansAD(param.getPositionName());
                    Log.i(MobivistaAdapter.TAG, "close" + param.getId());
                    if (mbNativeAdvancedHandler != null) {
                        mbNativeAdvancedHandler.onPause();
                        mbNativeAdvancedHandler.release();
                        mbNativeAdvancedHandler = null;
                    }
                    if (pendingParams.size() > 0) {
                        int firstId = pendingParams.keyAt(0);
                        loadNative(pendingParams.get(firstId));
                        pendingParams.remove(firstId);
                    }
                }
            });


            mbNativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {
                @Override
                public void closeFullScreen(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   closeFullScreen" + ids.getUnitId());
                }

                @Override
                public void onClick(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onClick");
                    param.onClicked();
                }

                @Override
                public void onClose(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onClose" + ids.getUnitId());
                    isReLoad = false;
                    // Positions opened as plaque report openSuccess only when the ad closes.
                    if (param.getOpenType().equals("plaque")) {
                        param.openSuccess();
                    }

                    SDKManager.getInstance().closeYuansAD(param.getPositionName());
                }

                @Override
                public void onLeaveApp(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onLeaveApp" + ids.getUnitId());
                }

                @Override
                public void onLoadFailed(MBridgeIds ids, String reason) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onLoadFailed : " + ids.getUnitId() + "-" + reason);
                    param.setStatusLoadFail("", reason);
                    isReLoad = false;
                }

                @Override
                public void onLoadSuccessed(MBridgeIds ids) {
                    // From here on, new requests are queued until the ad closes or fails.
                    isReLoad = true;
                    param.onDataLoaded();
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onLoadSuccessed " + param.getId());
                    NativeAdData nativeData = new NativeAdData(SDKManager.getInstance().getApplication(), param); //封装平台自渲染数据
                    // Rendered as a model, with the handler's view group as the media view.
                    nativeData.setRenderType("model");
                    nativeData.setMediaView(adView);
                    nativeData.setRegisterListener(new NativeData.RegisterListener() {
                        @Override
                        public void registerAd(final ViewGroup container, List<View> views, FrameLayout.LayoutParams params) {
                            Log.i(MobivistaAdapter.TAG, "put " + param.getId());
                            // One-shot: on the first layout pass the listener removes itself, then
                            // stores the container's pixel size in the fields and in preferences
                            // for sizing later handlers.
                            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    viewWidth = container.getWidth();
                                    viewHeight = container.getHeight();
                                    SPUtil.setInt("mobivista", "yuansWidth", viewWidth);
                                    SPUtil.setInt("mobivista", "yuansHeight", viewHeight);
                                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent    width = " + container.getWidth() + "--height = " + container.getHeight());
                                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent    width = " + DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), container.getWidth()) + "--height = " + DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), container.getHeight()));
                                }
                            });
                            // Resumes playback once the host has registered the view, skipped when
                            // a close has already released the handler.
                            if (mbNativeAdvancedHandler != null) {
                                mbNativeAdvancedHandler.onResume();
                            }

                        }
                    });
                    param.setNativeDataLoadSuccess(nativeData);
                }

                @Override
                public void onLogImpression(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onLogImpression" + ids.getUnitId());
                    param.onADShow();
                }

                @Override
                public void showFullScreen(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   showFullScreen" + ids.getUnitId());
                }
            });
            // Starts the request; results arrive through the listener set on this newly built
            // handler.
            mbNativeAdvancedHandler.load();

        }


    }

    /**
     * Releases without the onPause step used on close, and leaves isReLoad and the queue as they
     * are.
     */
    public void destroy() {
        if (mbNativeAdvancedHandler != null) {
            Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   mbNativeAdvancedHandler.onDestroy()");
            mbNativeAdvancedHandler.release();
            mbNativeAdvancedHandler = null;
        }
    }

    public void pause() {
        if (mbNativeAdvancedHandler != null) {
            Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   mbNativeAdvancedHandler.onPause()");
            mbNativeAdvancedHandler.onPause();
        }
    }

    public void resume() {
        if (mbNativeAdvancedHandler != null) {
            Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   mbNativeAdvancedHandler.onResume()");
            mbNativeAdvancedHandler.onResume();
        }
    }

}
