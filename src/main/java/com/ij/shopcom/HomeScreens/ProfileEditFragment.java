/*
 * Lets the user view and edit a profile. The name, phone number and gender are filled in from the
 * "UserDetails" shared preferences, and the save action writes the name and gender back. Labels
 * switch to Hindi when HomeScreenActivity.isHindi is set. The gender string follows the two radio
 * buttons through their listeners. The phone icon opens a dialog filled in with the current
 * number, and the address icon replaces the home container with AddressManageFragment. onResume
 * then shows the static selectedAddress.
 */
package com.ij.shopcom.HomeScreens;

import static android.content.Context.MODE_PRIVATE;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.ij.shopcom.R;

public class ProfileEditFragment extends Fragment {
    
    EditText editText_userName,editText_phoneNumber,editText_email;
    FrameLayout frameLayout_profile_edit_background;
    ImageView imageView_editProfilePic,imageView_editPhone,imageView_edit_addressDetails;
    RadioButton radioButton_male,radioButton_female;
    TextView textView_save_changes,textView_edit_profile_address_details;
    SharedPreferences sp_userDetails;
    /**
     * Holds "male", "female", or "" when nothing is chosen. The radio listeners and the saved
     * preference both set it, and it is stored exactly as it is.
     */
    String gender="";
    /**
     * Because the field is static, its value outlives this fragment instance. onResume shows it
     * only when it is not empty.
     */
    public static String selectedAddress="";
    
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_edit_profile,container,false);
        // Opens the private "UserDetails" preferences file. The same file is read again below when
        // the gender is restored.
        sp_userDetails=getActivity().getSharedPreferences("UserDetails",MODE_PRIVATE);
    
        editText_userName=view.findViewById(R.id.editText_edit_profile_name);
        radioButton_male=view.findViewById(R.id.radioButton_male);
        radioButton_female=view.findViewById(R.id.radioButton_female);
        imageView_editPhone=view.findViewById(R.id.imageView_edit_profile_number_edit);
        editText_phoneNumber=view.findViewById(R.id.editText_edit_profile_number);
        editText_email=view.findViewById(R.id.editText_edit_profile_email);
        imageView_edit_addressDetails=view.findViewById(R.id.imageView_edit_profile_address_details);
        textView_save_changes=view.findViewById(R.id.textView_edit_profile_save_changes);
        frameLayout_profile_edit_background=view.findViewById(R.id.layout_edit_profile_image_background);
        textView_edit_profile_address_details=view.findViewById(R.id.textView_edit_profile_address_details);
    
        //Change UI TO Hindi If Necessary
        if(HomeScreenActivity.isHindi)
            changeUiForHindi(view);
        
        // Wires the click handlers, which use the view fields, so it must run after the
        // findViewById calls above.
        setupButtons();
        radioButton_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a "checked" event updates gender. Unchecking a button changes nothing, so
                // gender records the button that was checked last.
                if(b)
                    gender="female";
            }
        });
        radioButton_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                    gender="male";
            }
        });
        
        // Runs after the listeners are attached, so setChecked(true) fires the matching listener.
        // For example, a saved "female" checks the female button, and the listener sets gender to
        // "female" again. Any other saved value leaves both buttons unchecked, and gender keeps
        // that string until the user picks a button.
        gender=getActivity().getSharedPreferences("UserDetails",MODE_PRIVATE).getString("userGender","");
        if(gender.equals("male")) {
            radioButton_male.setChecked(true);
        } else if(gender.equals("female")) {
            radioButton_female.setChecked(true);
        }
        
        // A missing key gives an empty string, so a first-time user sees blank name and phone
        // fields.
        editText_userName.setText(sp_userDetails.getString("userName",""));
        editText_phoneNumber.setText(sp_userDetails.getString("userPhoneNumber",""));
        return view;
        
    }
    
    
    private void setupButtons() {
        
        imageView_editPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // Unlocks and focuses the phone field before the dialog opens over it.
                editText_phoneNumber.setEnabled(true);
                editText_phoneNumber.requestFocus();
                
                // The number is read at click time, so the dialog shows whatever is currently
                // typed in the field, edited or not.
                final String userMobileNumber = editText_phoneNumber.getText().toString();
                // A new dialog is built on each click. All of its views are looked up in the
                // dialog's own layout, not in the fragment view.
                final Dialog customDialog = new Dialog(getActivity());
                customDialog.setContentView(R.layout.custom_layout_sign_in_screen);
                final EditText et_mob = (EditText) customDialog.findViewById(R.id.et_mobile);
                final Button buttonVerify = (Button) customDialog.findViewById(R.id.btn_custom_dialog_verify);
                // Six code entry fields, numbered 0 to 5 in layout order.
                final EditText[] editTextCode = new EditText[6];
                editTextCode[0] = (EditText) customDialog.findViewById(R.id.et_first);
                editTextCode[1] = (EditText) customDialog.findViewById(R.id.et_second);
                editTextCode[2] = (EditText) customDialog.findViewById(R.id.et_third);
                editTextCode[3] = (EditText) customDialog.findViewById(R.id.et_fourth);
                editTextCode[4] = (EditText) customDialog.findViewById(R.id.et_fifth);
                editTextCode[5] = (EditText) customDialog.findViewById(R.id.et_sixth);
    
                buttonVerify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    
                    }
                });
                et_mob.setText(userMobileNumber);
                customDialog.show();
            }
        });
    
        imageView_edit_addressDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open address page to edit address
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.replace(R.id.container_home_activity,new AddressManageFragment( R.id.container_home_activity));
                transaction.addToBackStack("manageAddress");
                transaction.commit();
            
            }
        });
        
        textView_save_changes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Name must not be empty
                if(editText_userName.getText().toString().isEmpty())
                    return;
                
                // Saves first, then shows a confirmation whose text is picked by the language
                // flag.
                updateOnlineAndLocalDatabase();
                if(HomeScreenActivity.isHindi) {
                    Toast.makeText(getActivity(),"सुरक्षित",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),"changed",Toast.LENGTH_SHORT).show();
                }
                
            }
        });
        
    }
    

    @Override
    public void onResume() {
        super.onResume();
        // An empty string means no address has been chosen, so the text view keeps its layout or
        // Hindi hint.
        if(!selectedAddress.equals(""))
            textView_edit_profile_address_details.setText(selectedAddress);
    }
    
    private void updateOnlineAndLocalDatabase() {
        // All writes currently go to the local preferences.
        updateLocalDatabase();
    
    }
    
    private void updateLocalDatabase() {
        String username=editText_userName.getText().toString();
        // The two keys use separate editors, each applied asynchronously. apply updates the
        // in-memory values at once, so the next read of the preferences sees them. An unset gender
        // is stored as "".
        sp_userDetails.edit().putString("userName",username).apply();
        sp_userDetails.edit().putString("userGender",gender).apply();
    
    }
    
    /**
     * Clears each EditText hint and sets the Hindi text on its TextInputLayout, so only the
     * layout's floating label shows.
     */
    private void changeUiForHindi(View view) {
        Resources res=getResources();
        
        TextView textView_addressLabel=view.findViewById(R.id.textView_edit_profile_address_details_label);
        
        TextInputLayout textInputLayout_name=view.findViewById(R.id.textInputLayout_edit_profile_name);
        TextInputLayout textInputLayout_number=view.findViewById(R.id.textInputLayout_edit_profile_number);
        TextInputLayout textInputLayout_email=view.findViewById(R.id.textInputLayout_edit_profile_email);
        
        editText_userName.setHint("");
        textInputLayout_name.setHint(res.getString(R.string.profile_edit_enter_your_name_hi)+"");
        
        editText_phoneNumber.setHint("");
        textInputLayout_number.setHint(res.getString(R.string.profile_edit_enter_your_number_hi)+"");
    
        editText_email.setHint("");
        textInputLayout_email.setHint(res.getString(R.string.profile_edit_enter_emaili_hi)+"");
        
        radioButton_male.setText(res.getString(R.string.profile_edit_male_hi)+"");
        radioButton_female.setText(res.getString(R.string.profile_edit_female_hi)+"");
        
        // The address value view and its label both get the same Hindi address string: the value
        // as a hint and the label as its text.
        textView_edit_profile_address_details.setHint(res.getString(R.string.profile_edit_address_details_hi)+"");
        textView_addressLabel.setText(res.getString(R.string.profile_edit_address_details_hi)+"");
        
        textView_save_changes.setText(res.getString(R.string.profile_edit_save_changes_hi)+"");
    }
    
    
}
