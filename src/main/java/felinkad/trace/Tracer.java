/*
 * begin has an empty body, so a call costs only evaluating its argument.
 */
package felinkad.trace;

/** Where a piece of slow work starts; nothing records the marks. */
public class Tracer {

    public static void begin(String name) {
    }
}
