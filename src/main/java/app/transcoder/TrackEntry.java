/*
 * Pairs a name string with a CompletableDeferred value and holds both unchanged.
 */
package app.transcoder;

import kotlinx.coroutines.CompletableDeferred;

public final class TrackEntry {
    public final String name;
    public final CompletableDeferred info;

    public TrackEntry(String name, CompletableDeferred info) {
        this.name = name;
        this.info = info;
    }
}
