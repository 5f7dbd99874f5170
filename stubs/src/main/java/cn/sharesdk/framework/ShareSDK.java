/*
 * Stand-in for ShareSDK (not served here): hands out the QQ and QZone platforms and keeps the
 * shares made through them ({platform name, ShareParams}) in memory.
 */
package cn.sharesdk.framework;

import android.content.Context;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import java.util.ArrayList;
import java.util.List;

public final class ShareSDK {
    private static final List<Object[]> SHARED = new ArrayList<>();

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        if (QZone.NAME.equals(name)) {
            return new QZone(context);
        }
        if (QQ.NAME.equals(name)) {
            return new QQ(context);
        }
        throw new IllegalArgumentException("unknown platform " + name);
    }

    public static List<Object[]> getShared() {
        return SHARED;
    }
}
