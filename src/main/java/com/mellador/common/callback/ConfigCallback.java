/*
 * Receives the merged config when a config load finishes.
 */
package com.mellador.common.callback;

import com.mellador.common.bean.OtherConfig;

public interface ConfigCallback {
    void onConfigLoaded(OtherConfig config);
}
