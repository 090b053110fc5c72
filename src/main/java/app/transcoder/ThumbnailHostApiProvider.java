/*
 * Exposes the shared ThumbnailHostApiSetup singleton as an interface constant.
 */
package app.transcoder;

public interface ThumbnailHostApiProvider {
    ThumbnailHostApiSetup thumbnailHostApi = ThumbnailHostApiSetup.INSTANCE;
}
