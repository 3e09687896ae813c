// Stand-in for the TakePhoto library's permission hook (com.jph.takephoto.permission.InvokeListener, not served by any registry).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/** Asked before each TakePhoto call whether its permissions are there (WAIT holds the call back). */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
