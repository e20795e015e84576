package felinkad.util;

import java.math.BigDecimal;

/**
 * Small number helpers shared by the screens.
 */
public class CommonUtils {

    /** value rounded half-up to the given number of decimals. */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
