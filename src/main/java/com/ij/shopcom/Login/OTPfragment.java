/*
 * Shows the one-time-code entry screen for the mobile number passed in the fragment arguments.
 * Creating the view reads that number and shows it in the change-number text. A click on the
 * validate button runs an AsyncTask: a progress dialog the user cannot dismiss appears, the
 * background step returns at once, and the post-execute step closes the dialog, opens
 * HomeScreenActivity and finishes the host activity.
 */
package com.ij.shopcom.Login;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.R;

public class OTPfragment extends Fragment {
    Button button_otp_validate;
    EditText edit_text_otp;
    TextView text_view_phone_number_change;
    ProgressBar progress_bar_otp_validation;
    public OTPfragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_otpfragment, container, false);

        edit_text_otp = v.findViewById(R.id.editText_otp_enter);
        button_otp_validate = v.findViewById(R.id.button_otp_validate);

        text_view_phone_number_change = v.findViewById(R.id.text_view_otp_page_mobilenumber);

        progress_bar_otp_validation = v.findViewById(R.id.progress_bar_otp_verification);

        // The fragment must be created with an arguments Bundle, because getString is called on it
        // directly; if the "mobile_number" key is missing, the message reads "your number is
        // null".
        Bundle bundle = getArguments();
        String mobileNumber = bundle.getString("mobile_number");
        text_view_phone_number_change.setText("your number is "+mobileNumber+", click here to change");

        button_otp_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask<String, String, String>(){

                    Dialog dg;
                    boolean started=true;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        // The dialog is built on the host activity, so the fragment must still be
                        // attached when the button is clicked.
                        dg = new Dialog(getActivity());
                        dg.setContentView(R.layout.progress_bar);
                        // A transparent window background leaves only the progress_bar layout
                        // visible, not a dialog frame.
                        dg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // Back and outside touches cannot close the dialog, so it stays until
                        // onPostExecute dismisses it.
                        dg.setCancelable(false);

                        dg.show();
                    }

                    @Override
                    protected String doInBackground(String... strings) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        // The dialog is dismissed before the host finishes, so it is not left
                        // attached to a closing window.
                        dg.dismiss();
                        Intent i = new Intent(getActivity(), HomeScreenActivity.class);
                        // Finishing the host removes it from the task, so pressing back on the
                        // home screen does not return to this screen.
                        startActivity(i); getActivity().finish();
                    }
                }.execute();
            }
        });

        return v;
    }
}
