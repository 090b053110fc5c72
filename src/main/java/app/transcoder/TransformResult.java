/*
 * How a transform ended: Success with its export result, Failure with its exception, or Cancelled
 * with a reason.
 */
package app.transcoder;

public abstract class TransformResult {
}
