// Stand-in for the YouTube Android Player API's YouTubePlayer, a video renderer that cannot be had
// here. Only the members the app calls.
package com.google.android.youtube.player;

/**
 * A video player handed to an {@link OnInitializedListener} once its provider is initialized.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    void seekRelativeMillis(int milliseconds);

    void pause();

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** What hands out players: the player fragment. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    enum PlayerStyle {
        DEFAULT
    }
}
