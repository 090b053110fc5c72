/*
 * The thumbnail calls that ExportCallHandler hands on; VideoEditorImpl answers them.
 */
package app.transcoder;

public interface CapnpApiChannel {
}
