package app.soltatia;

import app.util.ImageDownloader;

import com.qapp.appunion.sdk.newapi.NativeData;
import com.qapp.appunion.sdk.newapi.e_2;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

/**
 * Handles the result for one SoltaTia. Only the first element is used, and the whole list is stored
 * on SoltaTia.
 */
class NativeDataListener implements e_2.k_2 {
    final SoltaTia soltaTia;
    final SoltaTia.AdCallback callback;
    NativeDataListener(SoltaTia soltaTia, SoltaTia.AdCallback callback) {
        this.soltaTia = soltaTia;
        this.callback = callback;
    }

    @Override
    public void a(List<NativeData> nativeDataList) {

        // A null list, an empty list or a null first element all count as failure. nativeData
        // stays unchanged in that case.
        if (nativeDataList == null || nativeDataList.size() <= 0 || nativeDataList.get(0)==null) {
            callback.onLoadFailed("Interstitial return empty");
            return;
        }
        soltaTia.nativeDataList = nativeDataList;
        soltaTia.nativeData = nativeDataList.get(0);

        LogUtil.e("SoltaTia", "nativeDataList->"+ soltaTia.nativeDataList.size());

        // The "jalsaVo" type goes through JalsaVoListener. Any other type downloads a bitmap
        // from U() and fails when U() is null.
        if (soltaTia.nativeData.Y().equals("jalsaVo")) {
            soltaTia.nativeData.u0(new JalsaVoListener(this));
        } else {
            if (soltaTia.nativeData.U() != null) {
                new ImageDownloader(soltaTia.context).download(soltaTia.nativeData.U(), new IconLoadCallback(this));
            } else {
                callback.onLoadFailed("Icon url is null");
            }
        }
    }





    @Override
    public void loadFailed(String errorMsg) {
        callback.onLoadFailed(errorMsg);
    }
}
