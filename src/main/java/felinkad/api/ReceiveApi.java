package felinkad.api;

import com.dalneno.corelib.bean.PriceInfo;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;

import felinkad.bean.ReceiveResult;
import felinkad.data.DataResult;

/** Server calls about what the user can buy or receive. */
public class ReceiveApi {

    public static PriceInfo getPriceInfo(int vipType) {
        try {
            return (PriceInfo) HttpClient.url("vip/price")
                    .param("vipType", vipType).build().parse(PriceInfo.class).execute();
        } catch (ProtocolException e) {
            return null;
        }
    }

    public static DataResult<ReceiveResult> receivePresentCode(String code) {
        return HttpClient.url("gift/receive").param("code", code).post().build().executeResult(ReceiveResult.class);
    }
}
