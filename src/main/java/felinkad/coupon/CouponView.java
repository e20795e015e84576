/*
 * Declares the callbacks a coupon view implements; all except getCouponId receive the screen's
 * ViewParam.
 */
package felinkad.coupon;

/** A coupon offer a pay screen shows. */
public interface CouponView {
    void bind(ViewParam param);

    String getCouponId();

    void onAttach(ViewParam param);

    void onDetach(ViewParam param);

    void onHide(ViewParam param);
}
