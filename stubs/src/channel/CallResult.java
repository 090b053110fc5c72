/*
 * Stand-in for Flutter's method result (the engine is not served): each call is answered once.
 */
package channel;

public interface CallResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
