package felinkad.coupon;

/**
 * A coupon offer a pay screen shows: the screen binds it, then tells it when it is attached,
 * hidden and detached.
 */
public interface CouponView {
    void bind(ViewParam param);

    /** The id of the coupon the view offers, or null when it names none. */
    String getCouponId();

    void onAttach(ViewParam param);

    void onDetach(ViewParam param);

    void onHide(ViewParam param);
}
