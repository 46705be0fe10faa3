/*
 * Hosts a ViewPager of three pages tied to a CustomTabLayout, whose tab labels come from tabTitles
 * through getPageTitle. getItem builds each page on demand: position 0 is an FAQFragment told
 * whether page equals "influencerPage", 1 is HelpFragment, and every other position LearnFragment.
 */
package com.ij.shopcom.HomeScreens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ij.shopcom.HomeScreens.HelpScreens.FAQFragment;
import com.ij.shopcom.HomeScreens.HelpScreens.HelpFragment;
import com.ij.shopcom.HomeScreens.HelpScreens.LearnFragment;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.CustomTabLayout;

/**
 * Help screen with the FAQ, Help and Learn tabs. page is "homePage" for the shopper or
 * "influencerPage" for the influencer, which gets the influencer FAQ.
 */
public class HelpPageFragment extends Fragment {
    CustomTabLayout tabLayout;
    ViewPager viewPager;
    String page;
    /**
     * Its length sets the page count; a fourth title without a new getItem case would show
     * LearnFragment.
     */
    String[] tabTitles = {"FAQ", "Help", "Learn"};

    /**
     * page must not be null, since getItem calls page.equals on it.
     */
    public HelpPageFragment(String page) {
        this.page = page;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_page, container, false);
        tabLayout = view.findViewById(R.id.tabLayout_help_page);
        viewPager = view.findViewById(R.id.viewPager_help_page);

        // The pages are children of this fragment, so they go with it when it is popped.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // Only the exact string "influencerPage" gives true; "homePage" or any
                        // other value shows the shopper FAQ.
                        return new FAQFragment(page.equals("influencerPage"));
                    case 1:
                        return new HelpFragment();
                    default:
                        return new LearnFragment();
                }
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // Called after setAdapter, so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }
}
