// Stands in for AMap's nearby upload callback: asked for the position to upload at each upload.
package com.amap.api.services.nearby;

public interface UploadInfoCallback {
    UploadInfo OnUploadInfoCallback();
}
