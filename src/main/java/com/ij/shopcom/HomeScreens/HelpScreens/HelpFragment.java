/*
 * Shows a static help screen. The code only inflates fragment_help without attaching it, so the
 * fragment manager adds it to the container; no views are looked up or given listeners.
 */
package com.ij.shopcom.HomeScreens.HelpScreens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ij.shopcom.R;

public class HelpFragment extends Fragment {
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_help,container,false);
        return view;
    }
}
