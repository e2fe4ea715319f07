// Stand-in for Fabric's Kit (io.fabric.sdk.android, Fabric repository, not served): a module that
// Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
