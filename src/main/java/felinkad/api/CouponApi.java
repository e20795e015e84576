/*
 * Wraps the coupon endpoints; each method builds an HttpClient request and returns its DataResult
 * directly. Paged lists start from EffectDataSource.paged, which adds page and size. Receive and
 * exchange are sent as posts. getMyCoupons is the only method that reshapes the reply, parsing
 * each row itself.
 */
package felinkad.api;

import com.dalneno.corelib.bean.CouponItem;
import com.dalneno.corelib.bean.CouponResult;
import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.corelib.bean.ReceivableCouponBean;
import com.dalneno.corelib.bean.ReceiveCouponResult;
import com.dalneno.http.HttpClient;
import com.google.gson.JsonObject;

import felinkad.data.DataResult;

/** Server calls about the signed-in user's coupons. */
public class CouponApi {

    public static DataResult<NewCouponBean> getMyCoupons(int bizType, int page, int pageSize) {
        // Rows are fetched as raw JSON so each one can go through NewCouponBean.fromJson instead
        // of the default list mapping.
        DataResult<JsonObject> rows = EffectDataSource.paged("newcoupon/mine", page, pageSize)
                .param("bizType", bizType).build().executeList(JsonObject.class);
        DataResult<NewCouponBean> result = new DataResult<>();
        // Status code, message, hasMore and total count are copied across, so callers see the same
        // error and paging state as in the raw reply.
        result.getStatus().setCode(rows.getStatus().getCode());
        result.getStatus().setMessage(rows.getStatus().getMessage());
        result.setHasMore(rows.getPageInfo().hasMore);
        result.getPageInfo().totalCount = rows.getPageInfo().totalCount;
        for (JsonObject row : rows.items) {
            result.items.add(NewCouponBean.fromJson(row.toString()));
        }
        return result;
    }

    public static DataResult<ReceivableCouponBean> getReceivableCoupons(int bizType, int type, int page, int pageSize) {
        return EffectDataSource.paged("newcoupon/receivable", page, pageSize).param("bizType", bizType)
                .param("type", type).build().executeList(ReceivableCouponBean.class);
    }

    public static DataResult<ReceiveCouponResult> receiveCoupon(long couponId, String receiveKey) {
        // Sends the coupon id together with its receive key as a post.
        return HttpClient.url("newcoupon/receive").param("couponId", couponId).param("receiveKey", receiveKey).post()
                .build().executeResult(ReceiveCouponResult.class);
    }

    public static DataResult<ReceiveCouponResult> exchangeCoupon(String code) {
        // Redeems a typed code, also as a post.
        return HttpClient.url("newcoupon/exchange")
                .param("code", code).post().build().executeResult(ReceiveCouponResult.class);
    }

    public static DataResult<CouponItem> queryCoupons(int bizType, int resType, int page, int pageSize) {
        return EffectDataSource.paged("newcoupon/query", page, pageSize).param("bizType", bizType)
                .param("resType", resType).build().executeList(CouponItem.class);
    }

    public static DataResult<CouponResult> queryCouponDetail(long couponId, String flag) {
        // Single-result lookup of one coupon, sending its id and the flag.
        return HttpClient.url("newcoupon/detail")
                .param("couponId", couponId).param("flag", flag).build().executeResult(CouponResult.class);
    }
}
