package felinkad.coupon;

/** What a pay screen hands its coupon views. */
public class ViewParam {
}
