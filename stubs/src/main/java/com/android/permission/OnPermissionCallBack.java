/* Stand-in for the permission-request library (not served here): the request's result. */
package com.android.permission;

import java.util.List;

public interface OnPermissionCallBack {
    /** granted: the permissions held; isAll: every requested permission is held. */
    void hasPermission(List<String> granted, boolean isAll);

    /** denied: refused this time; neverAsk: refused for good ("don't ask again"). */
    void noPermission(List<String> denied, List<String> neverAsk);
}
