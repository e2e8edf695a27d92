/*
 * Mutes and unmutes the system music stream through AudioManager, keeping one flag that records
 * whether the current mute was made by this object, so that unmuteAllAudio undoes only that mute.
 */
package com.controller;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import demo.MainActivity;

/**
 * Silences the game's audio (the music stream the engine plays on) while the app is in the
 * background and gives it back on return. Only a mute made here is undone, so a mute the user set
 * stays.
 */
public class MasterAudioController {
    private final AudioManager audioManager;
    /**
     * True only between a mute issued here and the matching unmute. A stream that was already
     * muted elsewhere leaves this false, so unmuteAllAudio then does nothing.
     */
    private boolean muted = false;

    public MasterAudioController(Application application) {
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

    public void muteAllAudio() {
        // Both checks make repeated calls do nothing: a second background pass sees muted true,
        // and a stream the user muted is left alone.
        if (!muted && !audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
            // Flags 0 changes the volume silently, with no volume UI shown.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            muted = true;
        }
    }

    public void unmuteAllAudio() {
        if (muted) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            muted = false;
        }
    }

    public void addLog(MainActivity activity) {
        activity.debugLog("audio muted: " + muted);
    }
}
