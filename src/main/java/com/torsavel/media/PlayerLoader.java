/*
 * Hands out one shared instance through a lazily initialized holder class; that instance loads
 * four native libraries once and creates new audio and video player objects.
 */
package com.torsavel.media;

import android.content.Context;

public class PlayerLoader {
    private static class SingletonHolder {
        static PlayerLoader INSTANCE = new PlayerLoader();
    }

    private boolean loaded = false;

    PlayerLoader(){}

    public void loadLibraries(Context context) {
        context = context.getApplicationContext();
        synchronized (this) {
            if(!loaded) {
                System.loadLibrary("ijkffmpeg");
                System.loadLibrary("ijksdl");
                System.loadLibrary("ijkplayer");

                System.loadLibrary("mplayer");
                // loaded is set only after all four loads succeed, so a call that throws leaves it
                // false and a later call tries the loads again.
                loaded = true;
            }
        }
    }

    public static PlayerLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public AudioPlayer createHelper(){
        return new AudioPlayer();
    }

    public VideoPlayer createVideoPlayer() {

        return new VideoPlayer();
    }
}
