/*
 * Supplies a ViewPager with one page per ImageModel, each inflated from sliding_image_layout with
 * that model's drawable resource set on its ImageView. The pager takes the page count from
 * getCount, builds and attaches pages through instantiateItem, matches them to their keys with
 * isViewFromObject and detaches them through destroyItem.
 */
package com.ij.shopcom.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ij.shopcom.R;
import com.ij.shopcom.Structures.ImageModel;

import java.util.ArrayList;

/**
 * Pages of the home deals header slider, one image each.
 */
public class SlidingImage_Adapter extends PagerAdapter {

    /**
     * Held by reference, so later changes the caller makes to this list change what getCount
     * reports.
     */
    private ArrayList<ImageModel> imageModelArrayList;
    private LayoutInflater inflater;

    public SlidingImage_Adapter(Activity context, ArrayList<ImageModel> imageModelArrayList) {
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_image_layout, view, false);
        ImageView imageView = imageLayout.findViewById(R.id.imageView_sliding_image);

        imageView.setImageResource(imageModelArrayList.get(position).getImage_drawable());

        view.addView(imageLayout, 0);
        // The page view is its own key: isViewFromObject compares against it and destroyItem
        // removes it.
        return imageLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key is the view itself, so equality here is plain identity.
        return view.equals(object);
    }
}
