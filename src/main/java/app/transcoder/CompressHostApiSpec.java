/*
 * The compression API that Dart calls; Companion registers an implementation on a messenger.
 */
package app.transcoder;

public interface CompressHostApiSpec {
    CompressHostApi Companion = CompressHostApi.INSTANCE;
}
