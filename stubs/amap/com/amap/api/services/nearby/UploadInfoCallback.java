// Stand-in for the AMap search SDK's UploadInfoCallback: supplies the position for each automatic upload.
package com.amap.api.services.nearby;

public interface UploadInfoCallback {

	UploadInfo OnUploadInfoCallback();
}
