/* Stand-in for the DCloud uni-app SDK: an extra item of the mini program's capsule menu. */
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
}
