/*
 * Pairs a name string with a K2.n_2 value and holds both unchanged.
 */
package app.transcoder;

public final class TrackEntry {
    public final String name;
    public final K2.n_2 info;

    public TrackEntry(String name, K2.n_2 info) {
        this.name = name;
        this.info = info;
    }
}
