// Stand-in for the YouTube Android Player API's YouTubeInitializationResult, the reason a player
// could not be initialized. The stand-in player always initializes, so no reason is ever given.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
