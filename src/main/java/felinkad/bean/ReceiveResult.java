/*
 * Plain data holder with public fields and no behavior of its own.
 */
package felinkad.bean;

/** The answer to a redeemed gift code. */
public class ReceiveResult {
    public int code;
    public long resId;
    public int resType;
}
