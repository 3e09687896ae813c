// Stand-in for the KF5 help-desk SDK's request callback (obfuscated name in the code; SDK not served): a(String) success, b(String) failure.
package com.kf5.sdk.system.e;

public interface c_2 {
    void a(String response);

    void b(String error);
}
