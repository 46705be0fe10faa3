/*
 * Plays an intro video in an embedded YouTube player and lets the user skip to the home screen.
 * The constructor creates the player fragment, and onCreateView adds it to the player container
 * and initializes it. The success callback cues the video and keeps the player so that onDestroy
 * can pause it. Tapping skip opens HomeScreenActivity, finishes the host activity and stores
 * isFirstTime=false in the "UserDetails" preferences.
 */
package com.ij.shopcom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;

public class IntroVideoFragment extends Fragment {

    YouTubePlayerSupportFragment youTubePlayerSupportFragment;
    private String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private String VIDEO_CODE = "WQQEfIsX8bg";
    ImageView imageView_video_skip;
    YouTubePlayer player;
    /**
     * The player fragment is created once per instance, before any view exists, so that
     * onCreateView has it ready to add.
     */
    public IntroVideoFragment() {
        youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View currentView = inflater.inflate(R.layout.fragment_intro_video, container, false);
        imageView_video_skip = (ImageView)currentView.findViewById(R.id.layout_intro_video_button_skip);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.layout_intro_video_player, youTubePlayerSupportFragment);
        // commit is asynchronous, so the player fragment is attached after this method returns and
        // the inflated view has been handed back.
        fragmentTransaction.commit();


        youTubePlayerSupportFragment.initialize( API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // The video is cued only for a fresh player, so a restore keeps its position.
                if (!wasRestored) {
                    youTubePlayer.cueVideo(VIDEO_CODE);
                    player = youTubePlayer;
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    // After cueing, moves the playback position 5000 ms forward.
                    youTubePlayer.seekRelativeMillis(5000);
                }
            }

            // Failure is ignored; player then stays null, which onDestroy checks before pausing.
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });

        imageView_video_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), HomeScreenActivity.class);
                startActivity(i);
                getActivity().finish();

                // apply writes asynchronously; the flag is stored after the switch to the home
                // screen has been requested, while getActivity() still returns the host.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirstTime", false).apply();
            }
        });
        return currentView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // the player is only set once initialization succeeded
        if (player != null) {
            player.pause();
        }
        // Called directly on the player fragment after pausing the player.
        youTubePlayerSupportFragment.onDestroy();
    }


}
