/*
 * Sets NONE to zero and, when the class loads, passes a fixed list of integer codes to d_2.R.
 */
package app.transcoder;

public abstract class ValidCodes {
    public static final int NONE;

    static {
        NONE = 0;
        kotlin.collections.SetsKt.setOf(new Integer[]{1000, 1001, 2000, 2001, 2002, 2003, 2004, 2005,
                2006, 2007, 2008, 3001, 3002, 3003, 4001, 4002, 4003, 5001, 6001, 7001, 7002, 7003});
    }
}
