/*
 * The first commit's name for three Kotlin runtime checks that the message classes call: equal is
 * Intrinsics.areEqual, hash is the hash of a value that may be null (0 for null), throwOnFailure is
 * kotlin.Result's throwOnFailure. Each hands on to the Kotlin runtime.
 */
package values;

import java.util.Objects;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class Values {
    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static int hash(Object value) {
        return Objects.hashCode(value);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
