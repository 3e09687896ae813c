// Stand-in for the network-diagnosis SDK's listener com.netease.LDNetDiagnoService.LDNetDiagnoListener (not served).
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
