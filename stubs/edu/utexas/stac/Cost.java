// Stand-in for the outside cost-counting instrumentation (edu.utexas.stac.Cost), which no
// registry serves: it only counts the calls, so the project's code runs without it.
package edu.utexas.stac;

/**
 * Stand-in cost counter: every call to {@link #inc()} adds one to a static counter.
 */
public class Cost {

    // The number of calls to inc() so far
    private static long count = 0;

    /**
     * Adds one to the counter.
     */
    public static void inc() {
        count++;
    }
}
