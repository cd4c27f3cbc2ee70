// Stand-in for the Fabric SDK (a crash-reporting service, not rebuilt): lets Fabric.with(...) run and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
