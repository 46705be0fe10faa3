/*
 * Lists the user's saved addresses and opens the add-address form. onCreateView reloads the static
 * address list from the "userSavedAddresses" preference, splitting on ';', and gives that same
 * list to the adapter together with page_id. The add button adds AddAddressFragment into the
 * page_id container and puts it on the back stack, so going back returns here. AddAddressFragment
 * edits the static list and adapter directly, and onResume refreshes the adapter.
 */
package com.ij.shopcom.HomeScreens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ij.shopcom.Adapters.SavedAddressesListAdapter;
import com.ij.shopcom.R;

import java.util.ArrayList;

public class AddressManageFragment extends Fragment {
    TextView textView_addAddress;
    /**
     * Shared with AddAddressFragment, which replaces or appends entries by index; it is replaced
     * by a new list each time a view is created.
     */
    static ArrayList<String> address=new ArrayList<>();

    public static ListView listView_saved_addresses;
    static SavedAddressesListAdapter savedAddressesListAdapter;
    /**
     * Id of the container that the add-address form is placed into.
     */
    int page_id;

    String[] addressName= {"Alex Sample", "Robin Example", "Casey Placeholder"};
    String[] addressDescription={"Flat no. 1, sector 10, sampletown", "house no. 100, example lane, sampletown", "house no 200, sector 20, sampletown"};

    public AddressManageFragment() {
    }

    public AddressManageFragment(int page_id) {
        this.page_id=page_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system, it is back in the container it was put in, which is its page.
        if(page_id==0)
            page_id=getId();
        View v=inflater.inflate(R.layout.fragment_manage_address, container, false);
        textView_addAddress=v.findViewById(R.id.textView_manage_address_new_address);
        listView_saved_addresses=v.findViewById(R.id.listView_savedAddresses);

        // Reloaded on every view creation; split drops the empty string after the final ';', so
        // "A#x;B#y;" yields two entries.
        address=new ArrayList<>();
       SharedPreferences sharedPreferences=getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
       String savedAddresses=sharedPreferences.getString("userSavedAddresses", null);
        if(savedAddresses!=null) {
            String[] addressArray=savedAddresses.split(";");
            for (int i = 0; i < addressArray.length; i++) {

                address.add(addressArray[i]);
            }
        }

        // The adapter holds this same list object, so changes made to address followed by
        // notifyDataSetChanged show up in the list.
        savedAddressesListAdapter=new SavedAddressesListAdapter(getActivity(), address, page_id);
        listView_saved_addresses.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView_saved_addresses.setAdapter(savedAddressesListAdapter);


        textView_addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                // add rather than replace keeps this fragment underneath, and the "addAddress"
                // back stack entry lets the form's back press return to it.
                fragmentTransaction.add(page_id, new AddAddressFragment());
                fragmentTransaction.addToBackStack("addAddress");
                fragmentTransaction.commit();

            }
        });

        listView_saved_addresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
            return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until a view has been created, hence the check.
        if(savedAddressesListAdapter!=null)
        {
            savedAddressesListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
