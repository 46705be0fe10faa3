/*
 * Shows one product's four-step timeline as a fixed list of four rows: ordered, delivery, create
 * content and boost. Rows 0, 1 and 3 use the phase-one layout and row 2 uses the phase-three
 * layout, as getItemViewType chooses. progressCount, the number of finished steps, decides which
 * rows are shown done and which are dimmed and disabled. Tapping the status of a done row advances
 * the count, stamps a new delivered time and rebinds every row. The create-content button on row 2
 * opens CreateContentNew.
 */
package com.ij.shopcom.Influencer;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.CreateContentNew;
import com.ij.shopcom.Influencer.Structures.InfluencerProduct;
import com.ij.shopcom.R;

import java.util.ArrayList;
import java.util.Calendar;

public class InfluencerContentProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for rows 0, 1 and 3, whose views are all found in the phase-one layout.
     */
    class PhasesViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout_phaseOne;
        TextView textView_itemName, textView_itemSellerName, textView_itemDateAndTime, textView_status;
        ImageView imageView_itemImage;

        public PhasesViewHolder(View itemView) {
            super(itemView);

            textView_itemName = itemView.findViewById(R.id.textView_mystore_timeline_phase_one_item_name);
            textView_itemSellerName = itemView.findViewById(R.id.textView_mystore_timeline_phase_one_item_seller);
            textView_itemDateAndTime = itemView.findViewById(R.id.textView_mystore_timeline_phase_one_item_time);
            imageView_itemImage = itemView.findViewById(R.id.imageView_mystore_timeline_phase_one_item_image);
            relativeLayout_phaseOne = itemView.findViewById(R.id.relativeLayout_mystore_timeline_phase_one);
            textView_status = itemView.findViewById(R.id.textView_mystore_timeline_phase_one_item_status);
        }
    }

    /**
     * Holder for row 2 only; it has no status or time text, just the image and the create-content
     * button.
     */
    class ContentCreaterPhaseViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout_phaseThree;
        TextView textView_createContent;
        ImageView imageView_itemImage;

        public ContentCreaterPhaseViewHolder(View itemView) {
            super(itemView);

            imageView_itemImage = itemView.findViewById(R.id.imageView_mystore_timeline_phase_three_item_image);
            textView_createContent = itemView.findViewById(R.id.textView_mystore_timeline_phase_three_createContent);
            linearLayout_phaseThree = itemView.findViewById(R.id.linearLayout_mystore_timeline_phase_three);
        }
    }

    Activity activity;
    /**
     * Number of finished steps: the row at position p counts as done when progressCount >= p + 1,
     * and a click caps it at 4.
     */
    int progressCount;
    InfluencerProduct influencerProduct;

    /**
     * getItemViewType only ever returns FIRST_PHASE and THIRD_PHASE; FOURTH_PHASE also serves as
     * the row count and as the cap on progressCount.
     */
    private static final int FIRST_PHASE =1;
    private static final int SECOND_PHASE =2;
    private static final int THIRD_PHASE =3;
    private static final int FOURTH_PHASE =4;

    /**
     * Indexed by row position: the first array labels pending rows and the second replaces it once
     * a row is done; the two differ only at index 1.
     */
    String[] progressText = new String[]{"Ordered ", "Delivery Pending ", "Create Content ", "Boost "};
    String[] progressTextDone = new String[]{"Ordered ", "Delivered ", "Create Content ", "Boost "};
    /**
     * Holds only the ordered and delivered times, taken when the adapter is built; a tap that
     * advances the progress updates the delivered time. Positions 0 and 1 therefore have a time,
     * and 2 and 3 do not.
     */
    ArrayList<String> times;

    /**
     * The two times are copied into times here, so a later change to orderedTime does not show;
     * deliveredTime is refreshed only through the click handler below.
     */
    public InfluencerContentProgressAdapter(Activity activity, InfluencerProduct influencerProduct, int progressCount) {
        this.activity = activity;
        this.influencerProduct = influencerProduct;
        times = new ArrayList<>();
        times.add(influencerProduct.orderedTime);
        times.add(influencerProduct.deliveredTime);
        this.progressCount = progressCount;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is always 1 or 3 for this adapter, so the null default is not reached from
        // getItemViewType.
        switch (viewType){
            case FIRST_PHASE:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_mystore_order_timeline_phase_one, parent, false);
                return new PhasesViewHolder(view1);

            case THIRD_PHASE:
                View view3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_mystore_order_timeline_phase_three, parent, false);
                return new ContentCreaterPhaseViewHolder(view3);

           default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PhasesViewHolder) {
            PhasesViewHolder phasesViewHolder = (PhasesViewHolder) holder;
            phasesViewHolder.relativeLayout_phaseOne.setBackgroundResource(influencerProduct.getColor());
            phasesViewHolder.textView_status.setText(progressText[position]);

            // Row 3 drops its drawable and time and gets a toast listener. If row 3 is already
            // done, the else branch below replaces this listener, because a view keeps only one
            // click listener.
            if (position == 3) {
                phasesViewHolder.textView_status.setCompoundDrawables(null,null, null, null);
                phasesViewHolder.textView_itemDateAndTime.setText("");
                phasesViewHolder.textView_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(activity, "link copied, boosted", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // times holds two entries, so for row 3 get(3) throws IndexOutOfBoundsException; it is
            // caught here and the empty text set above stays.
            try{
                phasesViewHolder.textView_itemDateAndTime.setText(times.get(position));
            }catch (Exception e) {

            }

            // Example: with progressCount 2, rows 0 and 1 are done (2 >= 1 and 2 >= 2), while rows
            // 2 and 3 are drawn at 0.6 alpha and disabled.
            if (progressCount < position + 1) {
                phasesViewHolder.textView_status.setCompoundDrawables(null,null, null, null);
                phasesViewHolder.relativeLayout_phaseOne.setEnabled(false);
                phasesViewHolder.relativeLayout_phaseOne.setAlpha(0.6f);
            } else {
                // A finished row swaps to the done label, e.g. "Delivery Pending " becomes
                // "Delivered ", and a holder dimmed before is enabled and undimmed again.
                phasesViewHolder.textView_status.setText(progressTextDone[position]);
                phasesViewHolder.relativeLayout_phaseOne.setEnabled(true);
                phasesViewHolder.relativeLayout_phaseOne.setAlpha(1f);
                phasesViewHolder.textView_itemName.setText(influencerProduct.getItemDescription());
                phasesViewHolder.imageView_itemImage.setImageResource(influencerProduct.getImage());
                phasesViewHolder.textView_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Advances the product's and this adapter's progress and stamps
                        // deliveredTime, also the delivered row's time, as day, short month name
                        // and year, then a zero-padded 24-hour time such as "09:07".
                        influencerProduct.incrementProgress();
                        // Math.min keeps the adapter's count at 4 or below, so a tap at 4 leaves
                        // it at 4 while the product's own progress is still incremented.
                        progressCount = Math.min(progressCount + 1, FOURTH_PHASE);
                        Calendar calendar = Calendar.getInstance();
                        String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                        String time = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        String date = calendar.get(Calendar.DAY_OF_MONTH) + " " + monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
                        influencerProduct.deliveredTime = date + ", " + time;
                        times.set(1, influencerProduct.deliveredTime);
                        // Rebinds all four rows, so the row that just became done and the new
                        // delivered time on row 1 both appear.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        else if (holder instanceof ContentCreaterPhaseViewHolder) {
            ContentCreaterPhaseViewHolder phaseThreeViewHolder = (ContentCreaterPhaseViewHolder) holder;
            phaseThreeViewHolder.linearLayout_phaseThree.setBackgroundResource(influencerProduct.getColor());

            // The same rule as above: row 2 becomes active once progressCount reaches 3.
            if (progressCount < position + 1) {
                phaseThreeViewHolder.linearLayout_phaseThree.setAlpha(0.6f);
                phaseThreeViewHolder.linearLayout_phaseThree.setEnabled(false);
            } else {
                phaseThreeViewHolder.linearLayout_phaseThree.setAlpha(1f);
                phaseThreeViewHolder.linearLayout_phaseThree.setEnabled(true);
                phaseThreeViewHolder.imageView_itemImage.setImageResource(influencerProduct.getImage());
                phaseThreeViewHolder.textView_createContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the content screen with no extras.
                        Intent intent = new Intent(activity, CreateContentNew.class);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 2 gets the phase-three layout; every other position uses phase one.
        if (isPositionPhaseThree(position))
            return THIRD_PHASE;

        return FIRST_PHASE;
    }

    private boolean isPositionPhaseThree(int position) {
        return position == 2;
    }

    @Override
    public int getItemCount() {
        // Always four rows, whatever the product or its progress.
        return FOURTH_PHASE;
    }

}
