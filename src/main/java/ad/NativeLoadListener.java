/*
 * Takes a native load result, builds a NativeAdData from its first entry and stores it on the
 * ADParam. Video and download events from that entry are passed on to whatever media or download
 * listener the NativeAdData holds when each event fires. View registration goes through a
 * NativeRegisterHandler linked back to this listener. Its param, agent and handler fields are read
 * by NativeClickHandler to report clicks and open the dialog.
 */
package ad;

import android.text.TextUtils;
import android.util.Log;

import com.qapp.appunion.sdk.newapi.NativeData;
import com.qapp.appunion.sdk.newapi.e_2;
import com.qapp.appunion.sdk.newapi.f_2;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;

import java.util.List;

class NativeLoadListener implements e_2.k_2 {
    final ADParam param;
    final AdAgent adAgent;
    final f_2 handler;

    NativeLoadListener(AdAgent adAgent, ADParam param, f_2 handler) {
        this.adAgent = adAgent;
        this.param = param;
        this.handler = handler;
    }

    /**
     * Only the status changes; nothing is stored on the param.
     */
    @Override
    public void loadFailed(String msg) {
        Log.e("VigameNewAgent", "Msg load failed,errorMsg=" + msg);
        param.setStatusLoadFail("", msg);
    }

    @Override
    public void a(List<NativeData> ads) {
        // onDataLoaded is sent even for an empty list or a null first entry.
        // setNativeDataLoadSuccess is called only when a first ad exists; otherwise the load fails.
        param.onDataLoaded();
        if (ads.size() > 0 && ads.get(0) != null) {
            Log.i("VigameNewAgent", "Msg data load success");
            // Entries after the first are ignored.
            NativeData data = ads.get(0);
            NativeAdData adData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
            adData.setData(data);
            adData.setIconBitmapUrl(data.U());
            adData.setAdLogo(data.W());
            adData.setTittle(data.Z());
            adData.setDesc(data.T());
            adData.setButtonText(data.S());
            // Render type starts as "SignleImg" and becomes "video" when X() is non-null; that
            // same value is then passed to setMediaView.
            adData.setRenderType("SignleImg");
            if (data.X() != null) {
                Log.i("VigameNewAgent", "Msg type is video");
                adData.setRenderType("video");
                // Each callback reads the media listener at the moment it fires, so a listener set
                // on adData after loading still gets events; with none set, events are only
                // logged.
                data.u0(new e_2.l_2() {
                    @Override
                    public void b() {
                        Log.i("VigameNewAgent", "Msg video onVideoPlayFinish");
                        if (adData.getMediaListener() != null) {
                            adData.getMediaListener().onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        Log.i("VigameNewAgent", "Msg video onVideoPlayStart");
                        if (adData.getMediaListener() != null) {
                            adData.getMediaListener().onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void d(String msg) {
                        Log.i("VigameNewAgent", "Msg video onVideoPlayError:" + msg);
                        if (adData.getMediaListener() != null) {
                            // Play errors and video load failures both reach onVideoError with
                            // code 0.
                            adData.getMediaListener().onVideoError(0, msg);
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        if (adData.getMediaListener() != null) {
                            adData.getMediaListener().onVideoAdPaused();
                        }
                    }

                    @Override
                    public void a(String msg) {
                        Log.i("VigameNewAgent", "Msg video onVideoLoadFailed:" + msg);
                        if (adData.getMediaListener() != null) {
                            adData.getMediaListener().onVideoError(0, msg);
                        }
                    }

                    @Override
                    public void c() {
                        Log.i("VigameNewAgent", "Msg video onVideoLoaded");
                        if (adData.getMediaListener() != null) {
                            adData.getMediaListener().onVideoLoad();
                        }
                    }
                });
                adData.setMediaView(data.X());
            }

            adData.setImageList(data.V());
            // Progress, failure and finish go to the download listener if one is set; start is
            // only logged and install is ignored.
            data.s0(new e_2.h_2() {
                @Override
                public void b(String url) {
                    Log.i("VigameNewAgent", "Msg video onDownloadStart");
                }

                @Override
                public void c(int progress, String url) {
                    if (adData.getDownloadListener() != null) {
                        adData.getDownloadListener().downloadActive(progress);
                    }
                }

                @Override
                public void d(String error, String url) {
                    Log.i("VigameNewAgent", "Msg video onDownloadFailed:" + error);
                    if (adData.getDownloadListener() != null) {
                        adData.getDownloadListener().downloadFailed(0, error);
                    }
                }

                @Override
                public void a(String url) {
                    Log.i("VigameNewAgent", "Msg video onDownloadFinish");
                    if (adData.getDownloadListener() != null) {
                        adData.getDownloadListener().downloadFinished();
                    }
                }

                @Override
                public void onInstalled(String packageName, String url) {
                }
            });
            adData.setRegisterListener(new NativeRegisterHandler(this, data));
            // The close listener keeps this data entry and calls G(false) only when the value used
            // as the title is non-empty.
            param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
                @Override
                public void nativeClose() {
                    Log.i("VigameNewAgent", "Msg CloseMsg nativeData:" + data.Z());
                    if (!TextUtils.isEmpty(data.Z())) {
                        data.G(false);
                    }
                }
            });
            // Reported last, once every listener is attached, so a consumer never receives the
            // NativeAdData before its listeners are in place.
            param.setNativeDataLoadSuccess(adData);
            Log.i("VigameNewAgent", "Msg load success");
        } else {
            param.setStatusLoadFail("", "Msg return empty");
        }
    }
}
