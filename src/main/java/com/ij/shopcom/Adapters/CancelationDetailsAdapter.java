/*
 * Shows a list of cancellation reasons as single-choice rows. Tapping a row records its position
 * and asks CancelationDetailsFragment to refresh. The redraw then checks only the recorded row.
 * getSelectedIssue hands back the chosen text, or null before any tap.
 */
package com.ij.shopcom.Adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ij.shopcom.OrderScreens.CancelationDetailsFragment;
import com.ij.shopcom.R;

import java.util.List;

public class CancelationDetailsAdapter extends ArrayAdapter <String> {
    Activity activity;
    List<String> issues;
    /**
     * Position of the tapped row, or -1 while nothing is chosen. There is one value for the whole
     * list, so tapping a row replaces the earlier choice.
     */
    int selectedIndex;
    public CancelationDetailsAdapter(Activity activity , List<String> issues) {
        super(activity, R.layout.custom_layout_cancelation_details,issues);
        this.activity = activity;
        this.issues = issues;
        Log.e("cancelo","chla ");
        selectedIndex = -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater li = activity.getLayoutInflater();
        // A fresh view is inflated on every call and convertView is ignored, so each row starts
        // from the layout's default state.
        View v = li.inflate(R.layout.custom_layout_cancelation_details,parent,false);

        FrameLayout frameLayout = (FrameLayout)v.findViewById(R.id.container_custom_layout_cancelDetails);
        TextView textView = (TextView)v.findViewById(R.id.textVIew_cancelationDetails);
        ImageView imageView = (ImageView)v.findViewById(R.id.imageView_cancelationDetails_check);

        Log.e("cancelo","issues is "+issues.get(position));

        textView.setText(issues.get(position)+"");
        // The icon is cleared first so that only the row matching selectedIndex below gets the
        // check mark.
        imageView.setImageResource(0);
        imageView.setEnabled(false);

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                CancelationDetailsFragment.updateTheList();
            }
        });

        if (position == selectedIndex){
            imageView.setImageResource(R.drawable.icons_check_one_smaller);
        }

        return v;
    }
    public String getSelectedIssue(){
        if (selectedIndex == -1)
            return null;
        // Reads issues at the stored position, so the list must still hold that position when this
        // is called after a choice.
        return issues.get(selectedIndex);
    }
}
