package felinkad.coupon;

/**
 * What a pay screen hands its coupon views; the views need nothing from it yet.
 */
public class ViewParam {
}
