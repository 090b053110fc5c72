/*
 * The thumbnail API that Dart calls; Companion registers an implementation on a messenger.
 */
package app.transcoder;

public interface ThumbnailHostApi {
    ThumbnailHostApiSetup Companion = ThumbnailHostApiSetup.INSTANCE;
}
