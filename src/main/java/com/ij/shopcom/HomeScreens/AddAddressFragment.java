/*
 * Form for adding a delivery address, or editing one when built with an old address and its row.
 * onCreateView fills the fields from the old address or from the first result in
 * HomeScreenActivity.address; if that throws, a background task waits until the location is set
 * and then fills pincode and city. Saving checks the required fields and builds one record,
 * "name#flat\nlocality\npincode\ncity\nmobile". It writes the record into AddressManageFragment's
 * static list and into the "userSavedAddresses" preference as ';'-terminated records, then
 * refreshes that fragment's adapter and goes back.
 */
package com.ij.shopcom.HomeScreens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ij.shopcom.R;

public class AddAddressFragment extends Fragment {
    TextView editText_name, editText_mobile, editText_flatBuilding, editText_localityArea, editText_pincode, editText_cityState;
    TextView textView_save_address;
    /**
     * Expected layout matches the saved record: [0] is the name before '#' and [1] the
     * newline-separated rest, in the order flat, locality, pincode, city, mobile.
     */
    String[] oldAddress;
    /**
     * Position in AddressManageFragment.address that an edit replaces.
     */
    int rowIndex;
    boolean isForEdit = false;

    public AddAddressFragment() {
    }
    public AddAddressFragment(String[] oldAddress, int index) {
        this.oldAddress=oldAddress;
        this.rowIndex=index;
        isForEdit=true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_new_address, container, false);

        editText_name = v.findViewById(R.id.textView_add_new_address_name);
        editText_mobile = v.findViewById(R.id.textView_add_new_address_number);
        editText_flatBuilding = v.findViewById(R.id.textView_add_new_address_flat_no);
        editText_localityArea = v.findViewById(R.id.textView_add_new_address_locality);
        editText_pincode = v.findViewById(R.id.textView_add_new_address_pincode);
        editText_cityState = v.findViewById(R.id.textView_add_new_address_city_state);
        textView_save_address = v.findViewById(R.id.textView_add_new_address_save_address);

        // Any exception leads to the background wait below; for example, an oldAddress[1] with
        // four lines fills flat, locality, pincode and city, throws at fields[4], and then pincode
        // and city are overwritten by the located address.
        try {
            if(oldAddress!=null) {
                editText_name.setText(oldAddress[0]);
                String[] fields=oldAddress[1].split("\n");
                editText_flatBuilding.setText(fields[0]);
                editText_localityArea.setText(fields[1]);
                editText_pincode.setText(fields[2]);
                editText_cityState.setText(fields[3]);
                editText_mobile.setText(fields[4]);
            }
            else {
                Address address=HomeScreenActivity.address.get(0);
                // String concatenation turns a null postal code or locality into the text "null".
                editText_pincode.setText(""+address.getPostalCode());
                editText_cityState.setText(""+address.getLocality());
            }
        } catch (Exception e) {
            // location not known yet: wait for it in the background, then fill the fields
            new AsyncTask<String, String, String>() {
                ProgressDialog progressDialog;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("locating you...");
                    progressDialog.show();
                }

                @Override
                protected String doInBackground(String... strings) {
                    // Spins on the background thread until the static address is assigned, with no
                    // timeout, so the dialog stays up until then.
                    while (HomeScreenActivity.address == null) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    progressDialog.dismiss();
                    // onPostExecute runs on the UI thread, so the fields can be set here.
                    Address address = HomeScreenActivity.address.get(0);
                    editText_pincode.setText("" + address.getPostalCode());
                    editText_cityState.setText("" + address.getLocality());
                }
            }.execute();
        }

        textView_save_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, mobile, pincode, city and stop at the first
                // failure; mobile must be exactly ten characters of any kind, and flat and
                // locality may be empty.
                String name = editText_name.getText().toString(), mobile = editText_mobile.getText().toString();
                if (name.equals("")) {
                    editText_name.setError("please enter name");
                    editText_name.requestFocus();
                    return;
                }
                if (mobile.length() != 10) {
                    editText_mobile.setError("mobile number invalid");
                    editText_mobile.requestFocus();
                    return;
                }
                String pincode = editText_pincode.getText().toString();
                if (pincode.equals("")) {
                    editText_pincode.setError("please enter pincode");
                    editText_pincode.requestFocus();
                    return;
                }
                String cityState = editText_cityState.getText().toString();
                if (cityState.equals("")) {
                    editText_cityState.setError("please enter city/state");
                    editText_cityState.requestFocus();
                    return;
                }

                // Each part except the mobile gets a trailing newline; for example, "A", "F", "L",
                // "110001", "C", "9876543210" give the record "A#F\nL\n110001\nC\n9876543210".
                String address, flatBuilding = editText_flatBuilding.getText().toString() + "\n", localityArea = editText_localityArea.getText().toString() + "\n", pin_code = pincode + "\n", cityStat = cityState + "\n";

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                String userAddresses="";
                // An edit replaces the list entry at rowIndex and rebuilds the whole stored string
                // from the list, each record followed by ';'; a new address is appended both to
                // the list and to the stored string.
                if(isForEdit)
                {
                    AddressManageFragment.address.remove(rowIndex);
                    AddressManageFragment.address.add(rowIndex,name+"#" + flatBuilding + localityArea + pin_code + cityStat + mobile);


                    for (int i = 0; i < AddressManageFragment.address.size() ; i++) {
                        userAddresses+=AddressManageFragment.address.get(i)+";";
                    }
                }
                else {
                    AddressManageFragment.address.add(name+"#" + flatBuilding + localityArea + pin_code + cityStat + mobile);
                    userAddresses = sharedPreferences.getString("userSavedAddresses", "") + name +"#"+ flatBuilding + localityArea + pin_code + cityStat + mobile + ";";
                }
                // commit writes the preference synchronously before the screen is left.
                editor.putString("userSavedAddresses", userAddresses).commit();

                // Relies on AddressManageFragment having built its static adapter; onBackPressed
                // then pops the transaction that opened this form.
                AddressManageFragment.savedAddressesListAdapter.notifyDataSetChanged();
                getActivity().onBackPressed();

            }
        });
        return v;
    }

}
