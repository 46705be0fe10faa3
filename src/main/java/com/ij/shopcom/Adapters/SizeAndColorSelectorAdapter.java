/*
 * Shows a list of text options and lets the user pick one. A tap stores the position in row_index,
 * sets HomeScreenActivity.isItemSpecsSelected and redraws, so only the picked item gets the
 * selected background. Callers read the pick through getselectedItem or getSelectedItemPosition
 * and can preset it with setSelectedItem.
 */
package com.ij.shopcom.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.R;

import java.util.ArrayList;

public class SizeAndColorSelectorAdapter extends RecyclerView.Adapter<SizeAndColorSelectorAdapter.ViewHolder> {

    ArrayList<String> list;
    Context context;
    String type;
    /**
     * Selected position, -1 when nothing is picked; since it is a single index, at most one item
     * is selected.
     */
    int row_index = -1;

    public SizeAndColorSelectorAdapter(Context context, ArrayList<String> list, String type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_item_description_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final String s = list.get(position);
        holder.textView_item.setText(s);

        holder.textView_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_index = position;
                // The flag is only ever set here; this adapter never clears it.
                HomeScreenActivity.isItemSpecsSelected = true;
                notifyDataSetChanged();
            }
        });

        // Every bound row gets one of the two backgrounds, so a reused view never keeps a stale
        // highlight.
        if (row_index == position)
            holder.textView_item.setBackground(context.getDrawable(R.drawable.back_button_one_selected_xml));
        else
            holder.textView_item.setBackground(context.getDrawable(R.drawable.back_button_one_xml));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_back;
        TextView textView_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_back = itemView.findViewById(R.id.layout_custom_layout_item_description_item);
            textView_item = itemView.findViewById(R.id.textView_custom_layout_itemDescription_text);
        }
    }

    public String getselectedItem() {
        // With no pick, this returns the string "-1" rather than null, so callers compare against
        // that string.
        if (row_index == -1)
            return "-1";
        return list.get(row_index);
    }

    public int getSelectedItemPosition(){
        return row_index;
    }

    /**
     * Does not redraw, so a preset shows at the next bind; an index outside the list makes
     * getselectedItem throw.
     */
    public void setSelectedItem(int i) {
        row_index = i;
    }
}
