/*
 * Builds the FAQ screen. The code reads a language flag, loads one list of category titles and one
 * question list per category from string resources, and hands them to FaqMainAdapter in a vertical
 * RecyclerView. The flag comes from HomeScreenActivity, or from InfluencerHomeActivity when
 * isInfluencerPage is set. The influencer variant loads a single category and recolors the
 * toolbar, while the standard variant loads three categories. The back icon passes control to the
 * host activity's back handling.
 */
package com.ij.shopcom.HomeScreens.HelpScreens;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.Adapters.FaqMainAdapter;
import com.ij.shopcom.Adapters.FaqSubListAdapter;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.Influencer.InfluencerHomeActivity;
import com.ij.shopcom.R;

public class FAQFragment extends Fragment {
    Toolbar toolbar;
    ImageView imageView_toolbar_back;
    RecyclerView recyclerView;
    String[] titles;
    String[][] subtopics;
    FaqMainAdapter faqMainAdapter;
    FaqSubListAdapter[] faqSubListAdapter;
    /**
     * Defaults to false, so the no-argument constructor shows the standard FAQ content. Android
     * also uses that constructor when it recreates the fragment.
     */
    boolean isInfluencerPage=false;
    
    
    public FAQFragment(){
        //default constructor
    }
    
    /**
     * Passing true selects the influencer FAQ arrays, the influencer toolbar color and the
     * influencer mode of the adapter.
     */
    public FAQFragment(boolean isInfluencerPage) {
        this.isInfluencerPage=isInfluencerPage;
    }
    
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_faq,container,false);
        toolbar=view.findViewById(R.id.toolbar_faq_page);
        imageView_toolbar_back=view.findViewById(R.id.imageView_toobar_faq_back);
        recyclerView=view.findViewById(R.id.recycler_view_faq);
        
        // The static flags are read only here, at view creation, so a language change appears the
        // next time onCreateView runs. For the influencer page, InfluencerHomeActivity's flag
        // replaces HomeScreenActivity's.
        boolean isHindi=HomeScreenActivity.isHindi;
        if(isInfluencerPage)
            isHindi=InfluencerHomeActivity.isHindi;
            
        
        // There are four combinations of language and page type, and each one loads its own set of
        // resource arrays.
        if(isHindi) {
            if (isInfluencerPage) {
                //if influencer Page
                subtopics = new String[1][];
                // Both arrays are sized to the number of question groups loaded: one for the
                // influencer page, three for the standard page. subtopics[i] holds the questions
                // for category i.
                faqSubListAdapter = new FaqSubListAdapter[1];
                toolbar.setBackgroundColor(Color.parseColor("#000000"));
                titles = getResources().getStringArray(R.array.influencer_categories_list_hi);
                subtopics[0] = getResources().getStringArray(R.array.influencer_cat1_questions_hi);
            } else {
                subtopics = new String[3][];
                faqSubListAdapter = new FaqSubListAdapter[3];
                titles = getResources().getStringArray(R.array.categories_list_hi);
                subtopics[0] = getResources().getStringArray(R.array.cat1_questions_hi);
                subtopics[1] = getResources().getStringArray(R.array.cat2_questions_hi);
                subtopics[2] = getResources().getStringArray(R.array.cat3_questions_hi);
            }
            
            // Only the toolbar title needs separate handling here, because the Hindi titles and
            // questions already come from the "_hi" arrays loaded above.
            changeUiToHindi(view);
        } else {
            if(isInfluencerPage) {
                //if influencer Page
                subtopics = new String[1][];
                faqSubListAdapter = new FaqSubListAdapter[1];
                toolbar.setBackgroundColor(Color.parseColor("#000000"));
                titles = getResources().getStringArray(R.array.influencer_categories_list);
                subtopics[0] = getResources().getStringArray(R.array.influencer_cat1_questions);
            
            } else {
                subtopics = new String[3][];
                faqSubListAdapter = new FaqSubListAdapter[3];
                titles = getResources().getStringArray(R.array.categories_list);
                subtopics[0] = getResources().getStringArray(R.array.cat1_questions);
                subtopics[1] = getResources().getStringArray(R.array.cat2_questions);
                subtopics[2] = getResources().getStringArray(R.array.cat3_questions);
            }
            
        }
        
        // Both branches pass the same titles and subtopics. Only the final flag differs, telling
        // the adapter which page type it is showing.
        if(isInfluencerPage) {
            faqMainAdapter = new FaqMainAdapter(getActivity(), titles, subtopics, true);
        } else {
            faqMainAdapter = new FaqMainAdapter(getActivity(), titles, subtopics, false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(faqMainAdapter);
        
        imageView_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon behaves the same as the system back action of the activity that
                // hosts this fragment.
                getActivity().onBackPressed();
            }
        });
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Replaces the layout's default title text with the Hindi FAQ title resource. It is called
     * only on the Hindi path.
     */
    private void changeUiToHindi(View view) {
        TextView title=view.findViewById(R.id.title_faq);
        title.setText(getResources().getString(R.string.faq_page_fragment_toolbar_title_hi));
    }
    
}
