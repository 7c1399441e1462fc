// Stand-in for the weme platform SDK's core: it keeps the gate-info listeners. The platform's server
// is not here; a run pushes a gate-info update through deliverGateInfo.
package com.valdaria.weme;

import com.valdaria.weme.gate.info.WmGateInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WmCore {

    private static final WmCore instance = new WmCore();

    private final List<WmGateInfoUpdateListener> gateInfoListeners = new CopyOnWriteArrayList<WmGateInfoUpdateListener>();

    public interface WmGateInfoUpdateListener {
        void onGateInfoUpdated(WmGateInfo wmGateInfo);
    }

    public static WmCore getInstance() {
        return instance;
    }

    public void addGateInfoUpdateListener(WmGateInfoUpdateListener listener) {
        gateInfoListeners.add(listener);
    }

    public void removeGateInfoUpdateListener(WmGateInfoUpdateListener listener) {
        gateInfoListeners.remove(listener);
    }

    /**
     * Stand-in call: hands a gate-info update, as the server would push it, to every listener.
     */
    public void deliverGateInfo(WmGateInfo wmGateInfo) {
        for (WmGateInfoUpdateListener listener : gateInfoListeners) {
            listener.onGateInfoUpdated(wmGateInfo);
        }
    }
}
