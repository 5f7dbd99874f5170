/*
 * Stand-in for the DCloud uni-app mini-program SDK (not served here; it hosts a whole
 * mini-program runtime). It renders nothing: it records each mini program opened, with its
 * configuration, and hands events that the mini program would send to the registered callback.
 */
package io.dcloud.feature.sdk;

import android.content.Context;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import java.util.ArrayList;
import java.util.List;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private DCSDKInitConfig initConfig;
    private IOnUniMPEventCallBack eventCallBack;
    private final List<UniMPOpenConfiguration> opened = new ArrayList<>();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config) {
        initConfig = config;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    public void openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        if (initConfig == null) {
            throw new IllegalStateException("uni-app SDK not initialized");
        }
        configuration.appId = appId;
        opened.add(configuration);
    }

    /** The mini programs opened so far, oldest first. */
    public List<UniMPOpenConfiguration> getOpened() {
        return opened;
    }

    /** Delivers an event as the running mini program would send it. */
    public void sendUniMPEvent(String event, Object data) {
        if (eventCallBack != null && !opened.isEmpty()) {
            eventCallBack.onUniMPEventReceive(opened.get(opened.size() - 1).appId, event, data, null);
        }
    }
}
