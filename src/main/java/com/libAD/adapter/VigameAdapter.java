/*
 * Routes the framework's calls for the union source to one AdAgent, by type string: banner, icon,
 * plaque, msg, video and plaqueVideo. A banner load makes no request and is marked loaded at once,
 * while the agent fetches the other types. Unknown types fail on load with an empty code, but on
 * open they go to the agent's unsupported handler. Only banner, icon and msg have a close step,
 * and releaseAD is not overridden.
 */
package com.libAD.adapter;

import com.brilavan.ad.common.ADAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;

import ad.AdAgent;

/** The union network: hands each request to its AdAgent by the param's type. */
public class VigameAdapter extends ADAdapter {
    private final AdAgent agent = new AdAgent();

    /**
     * Init does nothing for this source.
     */
    @Override
    public void init(ADSourceParam source) {
    }

    @Override
    public void loadAD(ADParam param) {
        switch (param.getType()) {
            case "banner":
                // Banners are marked load-success without any request being made.
                agent.markLoadSuccess(param);
                break;
            case "icon":
                agent.loadIcon(param);
                break;
            case "plaque":
                agent.loadPlaque(param);
                break;
            case "msg":
                agent.loadNativeData(param);
                break;
            case "video":
                agent.loadRewardVideo(param);
                break;
            case "plaqueVideo":
                agent.loadPlaqueVideo(param);
                break;
            default:
                param.setStatusLoadFail("", "unsupported type " + param.getType());
        }
    }

    @Override
    public void openAD(ADParam param, ADContainer container) {
        // msg has no open case, so it falls to showUnsupported along with the unknown types.
        switch (param.getType()) {
            case "banner":
                agent.openBanner(param, container);
                break;
            case "icon":
                agent.openIcon(param, container);
                break;
            case "plaque":
                agent.openInterstitial(param, container);
                break;
            case "video":
                agent.openRewardVideo(param, container);
                break;
            case "plaqueVideo":
                agent.openPlaqueVideo(param, container);
                break;
            default:
                agent.showUnsupported(param, container);
        }
    }

    @Override
    public void closeAD(ADParam param) {
        switch (param.getType()) {
            case "banner":
                agent.closeBanner(param);
                break;
            case "icon":
                agent.closeIcon(param);
                break;
            case "msg":
                agent.closeMessage(param);
                break;
        }
    }
}
