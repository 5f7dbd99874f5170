/* Stand-in for the DCloud uni-app SDK: where a mini program opens and the data it gets. */
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public String appId;
    public String path;
    public JSONObject extraData = new JSONObject();
}
