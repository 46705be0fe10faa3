/*
 * Shows an expandable FAQ list in which each row is one topic: a title plus up to ten question
 * slots, each paired with an answer view that grows open or shrinks shut when its question is
 * tapped. The constructor loads the answer arrays from resources, choosing by the influencer flag
 * and by the isHindi static field of the matching home activity. onBindViewHolder resets all ten
 * slots, fills questions until the topic's array runs out, and hides the rest. It then attaches
 * click listeners that animate the answer's height, tracking open state per holder in isQopen. The
 * answer for faqSubtopcs[t][q] is read from faqSubtopcsAnswers[t][q], so the question arrays must
 * line up with the answer resources by topic and index.
 */
package com.ij.shopcom.Adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.Influencer.InfluencerHomeActivity;
import com.ij.shopcom.R;

/**
 * Adapter with one row per topic title; each row's questions and answers come from the same topic
 * index.
 */
public class FaqMainAdapter extends RecyclerView.Adapter<FaqMainAdapter.ViewHolder> {

    String[] title;
    /**
     * Indexed as [topic][question]; a topic's row may hold fewer than ten questions, and binding
     * relies on that running out.
     */
    String[][] faqSubtopcs;
    /**
     * Filled only in the constructor, with one topic row for influencers and three otherwise.
     */
    String [][] faqSubtopcsAnswers;
    Context context;

    public FaqMainAdapter(Context context ,String[] title, String[][] faqSubtopcs , boolean isInfluencer) {
        this.title = title;
        this.faqSubtopcs = faqSubtopcs;
        this.context = context;

        // The language is read once here, so changing isHindi later does not affect an adapter
        // that already exists.
        boolean isHindi = isInfluencer ? InfluencerHomeActivity.isHindi : HomeScreenActivity.isHindi;
        if (isHindi){
            if (isInfluencer){
                faqSubtopcsAnswers = new String[1][];
                faqSubtopcsAnswers[0] = context.getResources().getStringArray(R.array.influencer_cat1_answers_hi);
            }else {
                faqSubtopcsAnswers = new String[3][];
                faqSubtopcsAnswers[0] = context.getResources().getStringArray(R.array.cat1_answers_hi);
                faqSubtopcsAnswers[1] = context.getResources().getStringArray(R.array.cat2_answers_hi);
                faqSubtopcsAnswers[2] = context.getResources().getStringArray(R.array.cat3_answers_hi);
            }
        }else {
            if (isInfluencer){
                faqSubtopcsAnswers = new String[1][];
                faqSubtopcsAnswers[0] = context.getResources().getStringArray(R.array.influencer_cat1_answers);
            }else {
                faqSubtopcsAnswers = new String[3][];
                faqSubtopcsAnswers[0] = context.getResources().getStringArray(R.array.cat1_answers);
                faqSubtopcsAnswers[1] = context.getResources().getStringArray(R.array.cat2_answers);
                faqSubtopcsAnswers[2] = context.getResources().getStringArray(R.array.cat3_answers);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.custom_layout_faq_list, parent, false);
        return new FaqMainAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textViewTitle.setText(title[position]);
        // A reused holder may have shown another topic: every answer starts closed and empty.
        for (int j = 0; j < 10; j++) {
            holder.isQopen[j] = false;
            holder.textViewa[j].setText(null);
            holder.textViewa[j].getLayoutParams().height = 0;
            holder.textViewa[j].requestLayout();
        }
        // i is declared outside the try so the catch can continue from the first missing question.
        // Example: with 4 questions, reading index 4 throws, and the catch hides slots 4 through
        // 9.
        int i = 0;
        try{
        for (; i < 10; i++) {
            final int index = i;
            // When the topic has fewer than ten questions, this line throws
            // ArrayIndexOutOfBoundsException, which ends the loop.
            holder.textViewq[index].setText(faqSubtopcs[position][index]);
            // Undoes the zero height a slot gets below when a topic with fewer questions used it.
            holder.textViewq[index].setMaxHeight(Integer.MAX_VALUE);
            // A new listener replaces the old one on every bind, so index and position always
            // refer to the row as it is now bound.
            holder.textViewq[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing animates from the current pixel height down to 0 over 400 ms; the
                    // answer text is left in place.
                    if (holder.isQopen[index]) {
                        final ViewGroup.LayoutParams params = holder.textViewa[index].getLayoutParams();
                        ValueAnimator anim = ValueAnimator.ofInt(holder.textViewa[index].getHeight(), 0);
                        anim.setDuration(400);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                params.height = (Integer) animation.getAnimatedValue();
                                holder.textViewa[index].requestLayout();

                            }
                        });
                        anim.start();
                    }
                    else{

                        // Opening sets WRAP_CONTENT and fills in the text first, so that the next
                        // layout pass measures the answer's real height.
                        final ViewGroup.LayoutParams params = holder.textViewa[index].getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.textViewa[index].setLayoutParams(params);
                        holder.textViewa[index].setText(faqSubtopcsAnswers[position][index]);

                        // Waits for that layout pass so that getHeight returns the measured
                        // height; the listener removes itself so it runs once per open.
                        holder.textViewa[index].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                holder.textViewa[index].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Grows from 50 px to the measured height over 100 ms. Because
                                // params is shared, the row ends at a fixed pixel height instead
                                // of WRAP_CONTENT.
                                ValueAnimator anim = ValueAnimator.ofInt(50, holder.textViewa[index].getHeight());
                                anim.setDuration(100);
                                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        params.height = (Integer) animation.getAnimatedValue();
                                        holder.textViewa[index].requestLayout();
                                    }
                                });
                                anim.start();

                            }
                        });

                    }
                    // The flag flips as soon as the tap happens, before any animation finishes, so
                    // the next tap runs the opposite branch.
                    holder.isQopen[index] = !holder.isQopen[index];
                }
            });
        }}catch (ArrayIndexOutOfBoundsException e) {
            // This topic has fewer questions; hide the remaining slots
            for (; i < 10; i++) {
                holder.textViewq[i].setText(null);
                // setHeight pins both the minimum and maximum height to zero, which is why the
                // bind loop restores the maximum height when the slot is reused.
                holder.textViewq[i].setHeight(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per title, so faqSubtopcs must have at least this many topic rows.
        return title.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView textViewTitle;
        /**
         * Fixed at ten to match the ten question and answer ids in the row layout; the answer
         * views are indexed the same way.
         */
        TextView[] textViewq = new TextView[10];
        TextView[] textViewa = new TextView[10];

        /**
         * Tracks which answers are open in this holder; it is cleared on every bind.
         */
        boolean[] isQopen = new boolean[10];
        int i;
        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView)itemView.findViewById(R.id.textVIew_faq_sublist_title);

            textViewq[0] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion1);
            textViewq[1] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion2);
            textViewq[2] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion3);
            textViewq[3] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion4);
            textViewq[4] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion5);
            textViewq[5] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion6);
            textViewq[6] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion7);
            textViewq[7] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion8);
            textViewq[8] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion9);
            textViewq[9] = (TextView)itemView.findViewById(R.id.textVIew_faq_quesion10);

            textViewa[0] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer1);
            textViewa[1] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer2);
            textViewa[2] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer3);
            textViewa[3] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer4);
            textViewa[4] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer5);
            textViewa[5] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer6);
            textViewa[6] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer7);
            textViewa[7] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer8);
            textViewa[8] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer9);
            textViewa[9] = (TextView)itemView.findViewById(R.id.textVIew_faq_answer10);

            for (int i=0; i< 10; i++)
                isQopen[i] = false;

        }
    }
}
