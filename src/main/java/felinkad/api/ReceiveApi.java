/*
 * Holds the server calls for a VIP price and for redeeming a present code.
 */
package felinkad.api;

import com.dalneno.corelib.bean.PriceInfo;
import com.dalneno.http.HttpClient;

import felinkad.bean.ReceiveResult;
import felinkad.data.DataResult;

/** Server calls about what the user can buy or receive. */
public class ReceiveApi {

    public static PriceInfo getPriceInfo(int vipType) {
        // Returns only the data part, so the caller gets no status or message; receivePresentCode
        // returns the full DataResult instead.
        return (PriceInfo) HttpClient.url("vip/price").param("vipType", vipType).build().executeResult(PriceInfo.class).data;
    }

    public static DataResult<ReceiveResult> receivePresentCode(String code) {
        return HttpClient.url("gift/receive").param("code", code).post().build().executeResult(ReceiveResult.class);
    }
}
