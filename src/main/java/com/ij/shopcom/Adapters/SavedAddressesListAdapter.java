/*
 * Shows saved addresses in a list, each stored as one string with the name before a '#' and the
 * details after it. Tapping a row makes it the single selected address: rowIndex is shared by all
 * rows, the string is copied into ProfileEditFragment.selectedAddress, and a redraw shows the
 * check mark only on that row. The edit icon opens AddAddressFragment in the container page_id,
 * passing the split parts and the row's index.
 */
package com.ij.shopcom.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ij.shopcom.HomeScreens.AddAddressFragment;
import com.ij.shopcom.HomeScreens.AddressManageFragment;
import com.ij.shopcom.HomeScreens.ProfileEditFragment;
import com.ij.shopcom.R;

import java.util.ArrayList;

public class SavedAddressesListAdapter extends ArrayAdapter<String> {

    ArrayList<String> address;
    Activity ac;
    /**
     * Position of the selected row; -1 means none, so no row shows the check.
     */
    int rowIndex = -1;
    String[] addressDetails;
    String[] name;
    /**
     * Id of the container view that the edit fragment is added into.
     */
    int page_id;

    public SavedAddressesListAdapter(Activity ac, ArrayList<String> address, int page_id) {
        super(ac, R.layout.custom_layout_manage_address, address);

        this.address = address;
        this.ac = ac;
        this.page_id = page_id;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = ac.getLayoutInflater();
        // A fresh row is inflated on every call without using convertView, so no listener or
        // visibility carries over from another position.
        View rowView = layoutInflater.inflate(R.layout.custom_layout_manage_address, null);

        TextView address_addressView = rowView.findViewById(R.id.textView_custom_manageAddress_description);
        TextView radioButton_selectAddress = rowView.findViewById(R.id.radioButton_custom_manage_address_name);
        ImageView imageView_edit = rowView.findViewById(R.id.imageView_custom_manage_address_editAddress);
        ImageView imageView_saveAddress = rowView.findViewById(R.id.imageView_cancelationDetails_check);
        RelativeLayout layout = rowView.findViewById(R.id.relativeLayout_custom_manage_address);
        // Needs at least one '#': for "A#B" the name is "A" and the details are "B", and with no
        // '#', addr[1] throws ArrayIndexOutOfBoundsException. Parts after a second '#' are not
        // displayed but still go to the edit fragment.
        final String[] addr = address.get(position).split("#");

        radioButton_selectAddress.setText(addr[0]);
        address_addressView.setText(addr[1]);

        imageView_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing also marks this row as selected, so the check shows on it when the list
                // redraws.
                rowIndex = position;

                FragmentTransaction fragmentTransaction = ((AppCompatActivity) ac).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.add(page_id, new AddAddressFragment(addr, rowIndex));
                // The back stack entry lets Back close the edit form and return to the list.
                fragmentTransaction.addToBackStack("editAddress");
                fragmentTransaction.commit();
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowIndex = position;
                ProfileEditFragment.selectedAddress = address.get(position);
                // The refresh is posted to the list view, so it runs after this click returns
                // rather than inside it.
                AddressManageFragment.listView_saved_addresses.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });

        if (position == rowIndex)
            imageView_saveAddress.setVisibility(View.VISIBLE);
        else
            imageView_saveAddress.setVisibility(View.INVISIBLE);

        return rowView;
    }

    /**
     * Returns the entry straight from the address list.
     */
    @Override
    public String getItem(int position) {
        return address.get(position);
    }
}
