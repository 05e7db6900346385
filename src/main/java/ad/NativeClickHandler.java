/*
 * Forwards click and show events from a registered native ad to its ADParam, reaching the param
 * through the NativeRegisterHandler and its NativeLoadListener.
 */
package ad;

import android.util.Log;

import com.qapp.appunion.sdk.newapi.e_2;

class NativeClickHandler implements e_2.i_2 {
    final NativeRegisterHandler registerHandler;

    NativeClickHandler(NativeRegisterHandler registerHandler) {
        this.registerHandler = registerHandler;
    }

    @Override
    public void onClick() {
        Log.i("VigameNewAgent", "Msg video onClick");
        registerHandler.loadListener.param.onClicked();
        // A click opens the agent's dialog only when the param's open type is "banner" and the
        // native data type is 1; every click is reported first.
        if(registerHandler.loadListener.param.getOpenType().equals("banner") &&
                registerHandler.nativeData.getType() == 1) {
            NativeLoadListener loadListener = registerHandler.loadListener;
            loadListener.adAgent.showDialog(registerHandler.nativeData, loadListener.handler);
        }
    }

    @Override
    public void onShow() {
        Log.i("VigameNewAgent", "Msg video onShow");
        registerHandler.loadListener.param.onADShow();
    }
}
