/*
 * Keeps one process-wide VipInfo and announces each new value on RxBus so listeners can react.
 */
package video.plugin.felink.com.lib_core_extend.data;

import com.dalneno.foregroundpaper.mainbundle.vip.VipInfo;

import felinkad.bus.RxBus;

/** The signed-in user's latest VipInfo. */
public class VipInfoHolder {
    private static final VipInfoHolder instance = new VipInfoHolder();
    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile VipInfo vipInfo;

    public static VipInfoHolder getInstance() {
        return instance;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo info) {
        vipInfo = info;
        // Posted after the field is set, so a listener that calls getVipInfo sees the new value.
        RxBus.getInstance().post(info);
    }
}
