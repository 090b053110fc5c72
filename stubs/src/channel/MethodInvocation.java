/*
 * Stand-in for Flutter's method call (the engine is not served): a method name with its arguments,
 * whose named arguments are read from a Map.
 */
package channel;

import java.util.Map;

public final class MethodInvocation {
    public final String method;
    public final Object arguments;

    public MethodInvocation(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
