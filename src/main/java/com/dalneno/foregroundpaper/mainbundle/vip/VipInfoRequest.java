/*
 * Request on the VIP check endpoint whose result is a page of VipRecord entries.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.net.request.RequestTask;

public class VipInfoRequest extends RequestTask<PageData<VipRecord>> {
    
    public VipInfoRequest() {
        super(ApiPaths.VIP_CHECK_URL);
    }
}
