/*
 * Keeps an IconWithText array but draws rows through ArrayAdapter's own getView. The array is held
 * in item and not handed to the base class, whose count comes only from items added to it.
 */
package com.ij.shopcom.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ij.shopcom.R;
import com.ij.shopcom.Structures.IconWithText;

public class DealsCollectionAdapter extends ArrayAdapter {

    IconWithText [] item;

    public DealsCollectionAdapter(Context context,IconWithText []item) {
        super(context, R.layout.custom_layout_item_with_text);
        this.item = item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
