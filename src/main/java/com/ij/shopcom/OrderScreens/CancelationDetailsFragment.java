/*
 * Lets the user pick a reason for cancelling an order from a list. The list comes from an English
 * or a Hindi string array, chosen by HomeScreenActivity.isHindi, and the selection is held in
 * CancelationDetailsAdapter. Item clicks relabel the cancel button. A cancel click with a selected
 * reason shows a success dialog whose OK sets result 506 on the host and finishes it. The list
 * view and adapter are static so updateTheList can refresh them without an instance. onDestroy
 * resets the host's toolbar title, so the host must be OrderSummaryActivity.
 */
package com.ij.shopcom.OrderScreens;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.ij.shopcom.Adapters.CancelationDetailsAdapter;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.R;

import java.util.Arrays;
import java.util.List;

public class CancelationDetailsFragment extends Fragment {

    String[] arr_cancel_details;
    /**
     * Static, so each new view replaces these; updateTheList always works on the most recently
     * created list view and adapter.
     */
    public static ListView listView_cancel_details;
    public static CancelationDetailsAdapter cancelationDetailsAdapter;
    List<String> list_cancel_details;
    Button button_cancelNow, button_goBack;
    public CancelationDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cancelation_details, container, false);

        // Must run before changeUiToHindi, which sets text on the buttons found here.
        setupUiElements(view);

        // Each branch fills list_cancel_details before the adapter is built below; the Hindi
        // branch fills it inside changeUiToHindi.
        if(HomeScreenActivity.isHindi) {
            changeUiToHindi(view);
        }else{
            arr_cancel_details = getResources().getStringArray(R.array.order_cancel_issuesList);

            // Arrays.asList returns a fixed-size list backed by the array, so items cannot be
            // added or removed through it.
            list_cancel_details = Arrays.asList(arr_cancel_details);
        }

        cancelationDetailsAdapter = new CancelationDetailsAdapter(getActivity(), list_cancel_details);
        listView_cancel_details.setAdapter(cancelationDetailsAdapter);

        listView_cancel_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The label depends on the adapter's selected issue, not on the clicked position
                // i. The match ignores case, so "Other" sets the text "tell us more".
                String issue = cancelationDetailsAdapter.getSelectedIssue();
                if(issue.toLowerCase().equals("other")){
                    button_cancelNow.setText("tell us more");
                }else if(HomeScreenActivity.isHindi){
                    button_cancelNow.setText(getResources().getString(R.string.order_cancel_cancel_now_hi)+"");
                }else{
                    button_cancelNow.setText("Cancel Now");
                }

            }
        });

        button_cancelNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String issueName;
                //check if some cancel issue is selected
                issueName = cancelationDetailsAdapter.getSelectedIssue();
                // A null issue means nothing has been chosen yet; only a snackbar is shown.
                if(issueName==null){
                    Snackbar.make(view, "Please select an issue", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();

                }else if(!issueName.toLowerCase().equals("other")){
                    Dialog dg = new Dialog(getActivity());
                    dg.setContentView(R.layout.layout_order_cancellation_success);
                    final TextView tv_message = (TextView)dg.findViewById(R.id.text_view_order_cancelation_message);
                    final TextView tv_ok = (TextView)dg.findViewById(R.id.text_view_order_cancelation_ok);
                    if(HomeScreenActivity.isHindi){
                        tv_message.setText(getResources().getString(R.string.order_cancel_dialog_cancel_success_hi)+"");
                        tv_ok.setText(getResources().getString(R.string.order_cancel_dialog_ok_hi)+"");
                    }
                    tv_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dg.dismiss();
                            // The host reports result code 506 with an empty intent to the
                            // activity that started it, then closes.
                            getActivity().setResult(506, new Intent());
                            getActivity().finish();
                        }
                    });
                    // The dialog cannot be cancelled, so its OK text is the only way out, and that
                    // path always sets the result.
                    dg.setCancelable(false);
                    dg.show();

                }

            }
        });


        button_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes through the host's back handling, the same as the system back key.
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    private void setupUiElements(View view) {
        button_cancelNow = view.findViewById(R.id.button_orderCancelDetails_cancelNow);
        button_goBack = view.findViewById(R.id.button_orderCancelDetails_goBack);
        listView_cancel_details = (ListView)view.findViewById(R.id.list_view_cancelation_details);
    }

    private void changeUiToHindi(View view) {
        Resources resources = getResources();

        TextView tv_title = view.findViewById(R.id.order_cancellation_title);
        TextView tv_message = view.findViewById(R.id.order_cancellation_message);
        TextView tv_selectIssue = view.findViewById(R.id.order_cancellation_select_issue);

        tv_title.setText(resources.getString(R.string.order_cancelation_title_hi)+"");
        tv_message.setText(resources.getString(R.string.order_cancel_message_hi)+"");
        tv_selectIssue.setText(resources.getString(R.string.order_cancel_select_issue_hi)+"");

        // The Hindi array replaces the English list so that the adapter shows the Hindi reasons.
        list_cancel_details = Arrays.asList(resources.getStringArray(R.array.order_cancel_issuesList_hi));

        button_goBack.setText(resources.getString(R.string.order_cancel_go_back_hi)+"");
        button_cancelNow.setText(resources.getString(R.string.order_cancel_cancel_now_hi)+"");
    }

    public static void updateTheList(){
        // Posting to the list view runs the refresh on the UI thread even when the caller is on
        // another thread. onCreateView must have run first, or the static fields are still null.
        listView_cancel_details.post(new Runnable() {
            @Override
            public void run() {
                cancelationDetailsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The host is cast to OrderSummaryActivity to restore its toolbar title in the current
        // language.
        if(HomeScreenActivity.isHindi){
            ((OrderSummaryActivity) getActivity()).textView_title.setText(getResources().getString(R.string.order_summary_title_hi));
        }else {
            ((OrderSummaryActivity) getActivity()).textView_title.setText("Order Summary");
        }
    }
}
