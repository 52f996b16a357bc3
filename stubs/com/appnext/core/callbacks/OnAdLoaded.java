/* Stand-in for the Appnext ad SDK's load callback (ad service, not rebuilt). */
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded();
}
