/* Stand-in for the DCloud uni-app SDK: the callback for events sent by a mini program. */
package io.dcloud.feature.sdk;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String appId, String event, Object data, Object callback);
}
