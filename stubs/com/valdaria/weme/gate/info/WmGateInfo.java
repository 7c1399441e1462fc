// Stand-in for the weme platform SDK's gate info: the values of one gate-info update.
package com.valdaria.weme.gate.info;

import java.util.Map;

public class WmGateInfo {

    private final Map<String, Object> map;

    public WmGateInfo(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
