/*
 * Lists question strings one per row, binding each into a single TextView from
 * custom_layout_faq_sublist and logging it. getStringItem returns the same array the adapter
 * reads, so a caller can map a position back to its question.
 */
package com.ij.shopcom.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.R;

public class FaqSubListAdapter extends RecyclerView.Adapter<FaqSubListAdapter.ViewHolder> {

    String[] questions;
    Context context;
    public FaqSubListAdapter(Context context,String[] questions) {
        this.questions = questions;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.custom_layout_faq_sublist, parent, false);
        return new FaqSubListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position indexes questions directly, and the item count is the array length.
        holder.textView.setText(questions[position]);

        // Logs at error level under the tag "myAdapter" on every bind, including binds caused by
        // scrolling.
        Log.e("myAdapter","sublist items are "+ questions[position]);
    }

    @Override
    public int getItemCount() {
        return questions.length;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes are seen by the adapter.
     */
    public String[] getStringItem(){return questions;}


    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.textView_faq_sublist_question);
            // The listener has an empty body: it makes the text clickable, but a tap does nothing
            // here.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
