// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, a video renderer that
// cannot be had here: a plain fragment whose player plays nothing but keeps what it was told.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

/**
 * A fragment that provides a {@link YouTubePlayer}. The player lives until the fragment is
 * destroyed; initializing again before that hands back the same player as a restored one.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private Player player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        boolean wasRestored = player != null;
        if (!wasRestored) {
            player = new Player();
        }
        listener.onInitializationSuccess(this, player, wasRestored);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the player is released with its fragment
        player = null;
    }

    /**
     * The player: the cued video, its style, the playback position and whether it was paused.
     */
    public static class Player implements YouTubePlayer {
        private String videoId;
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private int positionMillis;
        private boolean paused;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            positionMillis = 0;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void seekRelativeMillis(int milliseconds) {
            positionMillis = Math.max(0, positionMillis + milliseconds);
        }

        @Override
        public void pause() {
            paused = true;
        }
    }
}
