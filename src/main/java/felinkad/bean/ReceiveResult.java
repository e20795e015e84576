package felinkad.bean;

/**
 * The answer to a redeemed gift code: code 0 received (then resId and resType name the
 * wallpaper), 1 already used, 2 expired, 3 no such code.
 */
public class ReceiveResult {
    public int code;
    public long resId;
    public int resType;
}
