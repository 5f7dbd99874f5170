/*
 * Stand-in for the Baidu mobile statistics base activity (a statistics service, not served here):
 * a FragmentActivity that reports nothing.
 */
package com.taldatix.app;

import android.support.v4.app.FragmentActivity;

public class BaiduMobstatActivity extends FragmentActivity {
}
