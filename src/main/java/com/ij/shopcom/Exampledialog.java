/*
 * Builds an AlertDialog around layout_exampledialog with three input fields. onAttach stores the
 * host activity as the listener, and the "ok" button reads the three fields and passes them to
 * applyTexts, while "cancel" only closes the dialog. The listener must be set before "ok" can be
 * pressed, which holds because onAttach runs before onCreateDialog in the fragment lifecycle.
 */
package com.ij.shopcom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Asks the influencer for the delivery address, pincode and phone number. "ok" hands the three
 * texts, as typed, to the hosting activity through ExampleDialogListener.
 */
public class Exampledialog extends AppCompatDialogFragment {
    private EditText editText_address;
    private EditText editText_pincode;
    private EditText editText_phone;
    private ExampleDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container the view is
        // placed in.
        View view = inflater.inflate(R.layout.layout_exampledialog, null);

        editText_address = view.findViewById(R.id.editText_exampledialog_address);
        editText_pincode = view.findViewById(R.id.editText_exampledialog_pincode);
        editText_phone = view.findViewById(R.id.editText_exampledialog_phone);

        builder.setView(view)
                .setTitle("Delivery details")
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Texts are passed as typed, with no trimming or checks, so an empty field
                        // arrives as an empty string.
                        String address = editText_address.getText().toString();
                        String pincode = editText_pincode.getText().toString();
                        String phone = editText_phone.getText().toString();
                        listener.applyTexts(address, pincode, phone);
                    }
                });

        return builder.create();
    }

    /**
     * The hosting activity must implement ExampleDialogListener, or this throws
     * ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (ExampleDialogListener) context;
    }

    /**
     * Implemented by the host activity to receive the entered details.
     */
    public interface ExampleDialogListener {
        void applyTexts(String address, String pincode, String phone);
    }
}
