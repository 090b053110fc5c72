/*
 * Stand-in for Flutter's method call handler (the engine is not served).
 */
package channel;

public interface CallHandler {
    void onMethodCall(MethodInvocation call, CallResult result) throws Exception;
}
