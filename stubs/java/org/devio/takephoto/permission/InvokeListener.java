// Stands in for the TakePhoto library (org.devio.takephoto), which is not served.
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    /** Asked before a TakePhoto call that needs permissions; the call goes through on GRANTED. */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
