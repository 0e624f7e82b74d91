/*
 * Callback for microphone and speaker plug state changes, reported per sound card.
 */
package lamy.support.callback;

public interface IAudioPlugListener {

    void microphonePlug(int card, boolean state);

    void speakerPlug(int card, boolean state);
}
