// Stands in for Tencent Bugly (crash reports and upgrades through its cloud): does nothing, as no run may reach that cloud.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {}
}
