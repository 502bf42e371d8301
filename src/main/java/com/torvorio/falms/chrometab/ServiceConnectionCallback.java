/*
 * Callback pair told when a Custom Tabs service client connects or disconnects.
 */
package com.torvorio.falms.chrometab;

import android.support.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
