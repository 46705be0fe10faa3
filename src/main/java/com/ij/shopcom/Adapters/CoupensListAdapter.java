/*
 * Lists coupons from two parallel arrays, showing name[i] and couponDetails[i] in each row
 * inflated from custom_layout_coupon. The base adapter is given name, so the row count is the
 * length of name, and couponDetails must be at least as long.
 */
package com.ij.shopcom.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ij.shopcom.R;

public class CoupensListAdapter extends ArrayAdapter<String> {

    String []name,couponDetails;
    Activity ac;

    public CoupensListAdapter(Activity ac, String[] name, String[] couponDetails) {
        super(ac, R.layout.custom_layout_manage_address,name);
        this.name = name;
        this.couponDetails = couponDetails;
        this.ac = ac;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = ac.getLayoutInflater();
        // Inflated with no parent as a new view on each call, so convertView is never reused.
        View v = li.inflate(R.layout.custom_layout_coupon,null);

        TextView discount = (TextView)v.findViewById(R.id.textView_custom_layout_coupon_disc);
        TextView nameView = (TextView)v.findViewById(R.id.textView_custom_layout_coupon_name);
        nameView.setText(name[position]);
        discount.setText(couponDetails[position]);
        return v;
    }

    @Nullable
    @Override
    public String getItem(int position) {
        // Returns the detail text for a row rather than its name, so callers of getItem get
        // couponDetails.
        return couponDetails[position];
    }
}
