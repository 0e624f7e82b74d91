/*
 * Declares one callback that starts playback from a source path, width and label.
 */
package app.dorravia.playback;

public interface PlaybackCallback {
    int startPlayback(String sourcePath, int width, String label);
}
