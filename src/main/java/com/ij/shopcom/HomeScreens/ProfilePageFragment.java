/*
 * Shows the signed-in user's profile: the name and phone number saved in the "UserDetails"
 * preferences, a button that either opens the influencer home screen or starts influencer
 * registration, an edit icon that opens ProfileEditFragment, and a list of past orders read from
 * SQLite into HomeScreenActivity.myOrders, a list shared with the activity. A second layout offers
 * phone sign-in. Truecaller is tried first when installed, otherwise the Google phone-number hint
 * picker fills the number, and Firebase phone authentication then sends an OTP that is typed into
 * six boxes or filled from an SMS broadcast. firebasePhoneAuth must run before send_sms, because
 * it creates mAuth and mCallbacks. A successful sign-in writes isRegistered and the number to
 * preferences and replaces this fragment with a fresh one.
 */
package com.ij.shopcom.HomeScreens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.ij.shopcom.Adapters.MyOrdersListAdapter;
import com.ij.shopcom.Influencer.InfluencerHomeActivity;
import com.ij.shopcom.InfluencerRegistration.InfluencerRegistrationActivity;
import com.ij.shopcom.MySQLiteDatabase;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.CartProduct;
import com.ij.shopcom.Structures.UserOrder;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static android.content.Context.MODE_PRIVATE;
import static com.ij.shopcom.HomeScreens.HomeScreenActivity.isHindi;

public class ProfilePageFragment extends Fragment {
    View v;
    ProgressDialog pd_loading;
    ImageView imageView_edit_profile;
    TextView signIn;
    SharedPreferences sp_userDetails;
    Button button_become_influencer;

    /**
     * Phone-entry dialog. It is built in the sign-in click handler, shown only by
     * firebasePhoneAuth and dismissed by signInUserAndSaveDetails.
     */
    Dialog customDialog;
    boolean isRegistered = false;
    /**
     * Makes sure broadcastReceiver is registered at most once, and that onDestroy unregisters it
     * only if it was registered.
     */
    boolean isReceiverRegistered = false;

    //Initialize variable for firebase phone number verification
    EditText etMobile;
    /**
     * Digits taken from the last OTP broadcast, with every non-digit removed.
     */
    String OTP;
    Button btnVerify;
    /**
     * The six single-digit OTP boxes, in order. KeyListener moves focus and text between
     * neighbouring indexes, so the order here is the order of the code.
     */
    EditText[] editTextArray = new EditText[6];
    /**
     * Count of filled OTP boxes. KeyListener keeps it between 0 and 6, and the verify button is
     * enabled only when it is exactly 6.
     */
    int otpLength = 0;
    FirebaseAuth mAuth;
    /**
     * Created in firebasePhoneAuth and handed to verifyPhoneNumber in send_sms. It is null until
     * the hint-picker path has run.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Verification id delivered by onCodeSent. While it is null, verify() does nothing.
     */
    String verificationCode;
    /**
     * The ten digits typed, without the "+91" prefix. This is the value saved as userPhoneNumber
     * after a successful Firebase sign-in.
     */
    String mobileNumberToVerify = null;
    /**
     * Non-cancelable spinner, created right before each sign-in attempt and dismissed in the
     * completion listener of signInWithPhone.
     */
    Dialog progressDialog;

    RecyclerView recyclerView_myOrders;
    MyOrdersListAdapter myOrdersListAdapter;
    MySQLiteDatabase mySQLiteDatabase;

    public ProfilePageFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a flag passed here is
     * not restored after recreation; refreshPage also puts it into the arguments bundle.
     */
    @SuppressLint("ValidFragment")
    public ProfilePageFragment(boolean isRegistered){
        this.isRegistered = isRegistered;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the flag is set here, the constructor argument does not decide which layout is
        // inflated below.
        isRegistered = true; //hardcoded to true
        getActivity().getSharedPreferences("UserDetails",MODE_PRIVATE);
        if(isRegistered){
            //show profile fragment
            v = inflater.inflate(R.layout.fragment_profile_page, container, false);
            // Same preferences file that signInUserAndSaveDetails writes to.
            sp_userDetails = getActivity().getSharedPreferences("UserDetails",MODE_PRIVATE);

            TextView textView_userPhoneNumber = v.findViewById(R.id.textView_account_my_number);
            TextView textView_userName = v.findViewById(R.id.textView_account_user_name);
            imageView_edit_profile = v.findViewById(R.id.imageView_profile_edit);
            button_become_influencer = v.findViewById(R.id.button_become_influencer);
            recyclerView_myOrders = v.findViewById(R.id.recyclerVIew_myOrders);

            // changeUiToHindi needs button_become_influencer, which is assigned above. Each
            // language has its own placeholder name, and the name click handler below checks both.
            if(isHindi){
                changeUiToHindi(v);
                textView_userName.setText(sp_userDetails.getString("userName","नाम दर्ज"));
            }else{
                textView_userName.setText(sp_userDetails.getString("userName","Enter Name"));
            }

            // When no number has been saved, the literal text "null" is displayed.
            String phoneNumberToShow = sp_userDetails.getString("userPhoneNumber","null");
            textView_userPhoneNumber.setText(""+phoneNumberToShow);



            //if user is influencer, show him influencer homepage, otherwise allow him to apply for influencer
            button_become_influencer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button text doubles as state. onResume sets "Switch to Influencer" only
                    // when the user has applied and been verified; any other text leads to
                    // registration.
                    if(button_become_influencer.getText().toString().equals("Switch to Influencer")){
                       //show influencer homescreen
                       Intent intent = new Intent(getActivity(), InfluencerHomeActivity.class);
                       getActivity().startActivity(intent);
                       // The activity is finished before the transition override, so the
                       // slide-down animation applies to leaving this screen.
                       getActivity().finish();
                       getActivity().overridePendingTransition(R.anim.slide_down_in,R.anim.slide_down_out);
                    }else{
                        //start activity for register to be influencer
                        Intent intent = new Intent(getActivity(), InfluencerRegistrationActivity.class);
                        // Started through the activity with request code 22, so the result goes to
                        // the activity's onActivityResult and not to this fragment's.
                        getActivity().startActivityForResult(intent,22);
                    }

                }
            });

            imageView_edit_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileEditFragment profileEditFragment = new ProfileEditFragment();
                    // Added to the back stack, so pressing back returns from the edit screen to
                    // this profile.
                    FragmentTransaction fragmentTransaction =  getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out); //animation

                    fragmentTransaction.replace(R.id.container_home_activity, profileEditFragment);
                    fragmentTransaction.addToBackStack("Profile Page");
                    fragmentTransaction.commit();
                }
            });

           textView_userName.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Lowercasing lets "Enter Name" match "enter name". Only the two placeholder
                   // names forward the tap to the edit icon; a name that has been saved does
                   // nothing when tapped.
                   String userName = textView_userName.getText().toString().toLowerCase();
                   if(userName.equals("enter name") || userName.equals("नाम दर्ज"))
                   imageView_edit_profile.callOnClick();
               }
           });
            // Needs recyclerView_myOrders, which is assigned above.
            manageMyOrdersList();

        }else{
            //show signIn page
            v = inflater.inflate(R.layout.layout_sign_in, container, false);

            signIn = v.findViewById(R.id.textiew_profile_page_signIn);

            if(isHindi){
                changeUiToHindi(v);
            }
            signIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays up while the sign-in path is chosen. phoneSelectorApi dismisses it, or
                    // the Truecaller branch does once the profile request has been made.
                    pd_loading = new ProgressDialog(getActivity());
                    pd_loading.setMessage("please wait...");
                    pd_loading.setCancelable(false);
                    pd_loading.show();
                    // Blocks repeat taps. It is enabled again when the dialog is dismissed before
                    // registration, on Truecaller denial or network failure, and when the hint
                    // picker is cancelled.
                    signIn.setEnabled(false);
                    //show dialog for getting user's phone number
                    customDialog = new Dialog(getContext());
                    customDialog.setContentView(R.layout.custom_layout_sign_in_screen);
                    customDialog.setCanceledOnTouchOutside(true);
                    customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    etMobile = (EditText) customDialog.findViewById(R.id.et_mobile);
                    btnVerify = (Button) customDialog.findViewById(R.id.btn_custom_dialog_verify);

                    if (isHindi){
                        TextView tv_sign_in_phone_verification = (TextView) customDialog.findViewById(R.id.tv_sign_in_phone_verification);
                        tv_sign_in_phone_verification.setText("फोन सत्यापन");
                        etMobile.setHint("");
                        TextInputLayout textInputTextLayout = (TextInputLayout) customDialog.findViewById(R.id.text_input_layout_enter_number);
                        textInputTextLayout.setHint("फोन नंबर डालें");
                        btnVerify.setText("सत्यापित करें");
                    }

                    // signInUserAndSaveDetails sets isRegistered before it dismisses the dialog,
                    // so a successful sign-in leaves signIn disabled.
                    customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(!isRegistered){
                                signIn.setEnabled(true);
                            }
                        }
                    });


                    // Anchors the dialog to the bottom of the screen and applies the slide
                    // animation style.
                    Window window = customDialog.getWindow();
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.BOTTOM;
                    window.setAttributes(wlp);

                    etMobile.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Enabled only at exactly ten characters. For example, "90000" (5)
                            // keeps the button disabled, while a full ten-digit entry enables it;
                            // send_sms then adds "+91".
                            String mob = etMobile.getText().toString();
                            if (mob.length() == 10) {
                                enableVerifyButton();
                            } else {
                                disableVerifyButton();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // All six ids must exist in the dialog layout. Each box gets a KeyListener
                    // that knows its own index.
                    editTextArray[0] = (EditText) customDialog.findViewById(R.id.et_first);
                    editTextArray[1] = (EditText) customDialog.findViewById(R.id.et_second);
                    editTextArray[2] = (EditText) customDialog.findViewById(R.id.et_third);
                    editTextArray[3] = (EditText) customDialog.findViewById(R.id.et_fourth);
                    editTextArray[4] = (EditText) customDialog.findViewById(R.id.et_fifth);
                    editTextArray[5] = (EditText) customDialog.findViewById(R.id.et_sixth);
                    for (int i = 0; i < editTextArray.length; i++) {
                        editTextArray[i].setOnKeyListener(new KeyListener(i));
                    }
                    btnVerify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button label is the state. It reads "Verify Now" (or the Hindi
                            // label) until onCodeSent changes it to "Verify OTP", which then
                            // routes to verify().
                            String verify = btnVerify.getText().toString();
                            if (verify.equalsIgnoreCase("VERIFY NOW") || verify.equals("सत्यापित करें")) {
                                send_sms();
                                //disable button here
                                disableVerifyButton();
                            } else if (verify.equalsIgnoreCase("verify otp")) {
                                // The spinner is shown before verify(); the completion listener in
                                // signInWithPhone dismisses it.
                                progressDialog = new Dialog(getActivity());
                                progressDialog.setContentView(R.layout.progress_bar);
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                verify();
                            }
                        }
                    });

                    //initiate truecaller list dialog
                    if(!isInstalled("com.truecaller"))
                    {
                        Log.e("ProfilePageFragment","truecaller not installed");
                        phoneSelectorApi();
                    }
                    else
                    {  // Truecaller installed

                        Log.e("ProfilePageFragment","truecaller installed");

                        // configuring trueClient
                        TrueSdkScope trueScope = new TrueSdkScope.Builder(getContext(), sdkCallback)
                                .consentMode(4)
                                .consentTitleOption(0)
                                .footerType(2)
                                .build();

                        // Initialize True Client with TrueSdkScope
                        TrueSDK.init(trueScope);
                        // if usable
                        TrueSDK.getInstance().isUsable();

                        // Switches the Truecaller screens to Hindi so they match the app language.
                        if(isHindi){
                            Locale myLocale = new Locale("hi");
                            TrueSDK.getInstance().setLocale(myLocale);
                        }
                        TrueSDK.getInstance().getUserProfile(ProfilePageFragment.this);

                        // The profile request has been launched by now, so the loading dialog is
                        // closed here.
                        pd_loading.dismiss();


                    }
                }
            });

        }
        return v;
    }

    //Firebase Phone Number Verification

    private void send_sms() {
        mobileNumberToVerify = etMobile.getText().toString();
        String PhoneNumber = "+91" + mobileNumberToVerify;
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                PhoneNumber,
                20,
                TimeUnit.SECONDS,
                getActivity(),
                mCallbacks);
    }

    /**
     * Joins the six boxes in index order, so boxes "1","2","3","4","5","6" become "123456".
     * Nothing happens until onCodeSent has stored the verification id.
     */
    public void verify() {
        String code;
        code = "";
        for (int i = 0; i < 6; i++) {
            code += editTextArray[i].getText().toString();
        }
        if (verificationCode != null) {
            verifyPhoneNumber(verificationCode, code);
        }
    }

    /**
     * Combines the server's verification id with the code the user entered into a credential for
     * signInWithPhone.
     */
    private void verifyPhoneNumber(String verificationCode, String smsCode) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, smsCode);
        signInWithPhone(credential);
    }

    /**
     * mAuth is set in firebasePhoneAuth, and every caller shows progressDialog first, which both
     * outcomes dismiss. On success the typed number, not one taken from the credential, is saved
     * and the page is refreshed.
     */
    public void signInWithPhone(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            //sign in success, update UI with the signed-in user's information

                            signInUserAndSaveDetails(mobileNumberToVerify);
                            progressDialog.dismiss();

                        } else {
                            // On failure the phone dialog stays open, so the user can correct the
                            // code and press verify again.
                            Toast.makeText(getActivity(),"Failed",Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    //true caller code
    private final ITrueCallback sdkCallback = new ITrueCallback() {
        @Override
        //this method gets called when phone number is successfully retrieved
        public void onSuccessProfileShared(@NonNull final TrueProfile trueProfile) {
            String phoneNumber = trueProfile.phoneNumber;
            // Drops the first three characters. For example, "+919000000000" becomes "9000000000",
            // which assumes a three-character country prefix.
            phoneNumber = phoneNumber.substring(3); //remove country code

            Log.e("ProfilePageFragment","true caller login success , phone = "+phoneNumber);
            signInUserAndSaveDetails(phoneNumber);
        }

        @Override
        public void onFailureProfileShared(@NonNull final TrueError trueError) {
            Log.e("ProfilePageFragment","true caller login failed");
            // Error type 2 (the user closed Truecaller) and type 1 (network) only re-enable
            // sign-in. Any other type falls back to the hint picker behind a new loading dialog,
            // which phoneSelectorApi dismisses.
            if(trueError.getErrorType()==2){
                //user pressed cross button on truecaller performer
                signIn.setEnabled(true);
                Log.e("ProfilePageFragment","true caller login failed, user denied");
            }else if(trueError.getErrorType()==1){
                //internet connection error
                Toast.makeText(getActivity(),"failed: please check your network connection",Toast.LENGTH_SHORT).show();
                Log.e("ProfilePageFragment","true caller login failed, network error");
                signIn.setEnabled(true);
            }else{
                //otherValues
                pd_loading = new ProgressDialog(getActivity());
                pd_loading.setMessage("checking for phone numbers...");
                pd_loading.setCancelable(false);
                pd_loading.show();
                Log.e("ProfilePageFragment","true caller login failed, phone selector api");
                phoneSelectorApi();
            }
        }

        @Override
        public void onVerificationRequired() {

        }
    };
    /**
     * Code 401 is the hint-picker request from phoneSelectorApi. It is started through the
     * fragment, so its result arrives here; every other code goes to TrueSDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode,  resultCode,  data);
        if(requestCode == 401){
            if(data!=null){
                // Setting etMobile fires its TextWatcher, so a ten-digit result enables the verify
                // button straight away. substring(3) strips the country prefix, as in the
                // Truecaller path.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                if(credential!=null)
                {
                    String phone = credential.getId().substring(3);
                    etMobile.setText(""+phone);
                }
                else
                {
                    Log.e("debug","phone selector api did not work or user selected nota");
                }

                //the result code could not determined so checked if user retrieved phone number or not
                if(resultCode != Activity.RESULT_CANCELED){
                    firebasePhoneAuth();
                }else{
                    signIn.setEnabled(true);
                }

            }
        }else{
            // Forward the activity result to TrueSDK to fetch the Profile, using the below method
            TrueSDK.getInstance().onActivityResultObtained(getActivity(), resultCode, data);
        }
    }


    /**
     * Detects an installed package by asking PackageManager for its info. NameNotFoundException
     * means the package is absent and gives false.
     */
    public boolean isInstalled(String packagename)
    {
        PackageManager pm = getActivity().getPackageManager();

        try
        {
            pm.getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return false;
    }
    //fires phone selector api on true caller prefetch fail
    public void phoneSelectorApi()
    {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        @SuppressWarnings("deprecation")
        GoogleApiClient apiClient = new GoogleApiClient.Builder(getContext()).addApi(Auth.CREDENTIALS_API).build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);

        try
        {
            startIntentSenderForResult(intent.getIntentSender(), 401, null, 0, 0, 0, null);


        } catch (IntentSender.SendIntentException e)
        {
            e.printStackTrace();
        }
        pd_loading.dismiss();
    }

    /**
     * Asks for SMS permissions, registers the OTP receiver once, shows the phone dialog, and
     * creates mAuth and mCallbacks. The permission requests do not block, so the dialog appears
     * while the prompts are still open.
     */
    public void firebasePhoneAuth(){
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Fetch the requested permission from the user
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECEIVE_SMS}, 120);
        }

        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Fetch the requested permission from the user
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS}, 121);
        }
        // The receiver listens for the "Message Receiver" action and reads the SMS text from the
        // "msg" extra.
        if (!isReceiverRegistered) getActivity().registerReceiver(broadcastReceiver, new IntentFilter("Message Receiver"));
        isReceiverRegistered = true;
        customDialog.show();
        mAuth = FirebaseAuth.getInstance();

        // Firebase calls these after send_sms. onVerificationCompleted signs in directly when the
        // code is confirmed without manual entry; onVerificationFailed re-enables the button so
        // the user can retry.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Log.e("error", phoneAuthCredential + "");
                progressDialog = new Dialog(getActivity());
                progressDialog.setContentView(R.layout.progress_bar);
                progressDialog.setCancelable(false);
                progressDialog.show();
                signInWithPhone(phoneAuthCredential);

            }

            @Override
            public void onVerificationFailed(FirebaseException e) {

                Log.e("error", e + "");
                Toast.makeText(getActivity(),"Failed",Toast.LENGTH_SHORT).show();
                enableVerifyButton();
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(s, forceResendingToken);
                // Saved for verify(). The label change makes the click handler's "verify otp"
                // branch apply. The button stays disabled until KeyListener or the receiver fills
                // six digits.
                verificationCode = s;
                Toast.makeText(getActivity(), "OTP sent", Toast.LENGTH_SHORT).show();

                btnVerify.setText("Verify OTP");
                btnVerify.setEnabled(false);
            }
        };
    }

    //Broadcast receiver for auto reading the OTP
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    if (intent.getExtras() != null) {
                        if (intent.getStringExtra("msg") != null) {
                            String sms = intent.getStringExtra("msg");
                            String patrn = "\\D+";
                            OTP = sms.replaceAll(patrn, "");
                            editTextArray[0].setText("f");
                            for (int i = 0; i < OTP.length() && i < editTextArray.length; i++) {
                                editTextArray[i].setText("" + OTP.charAt(i));
                                // Marks all six boxes as filled, so KeyListener's count matches
                                // the auto-filled code.
                                otpLength = 6;
                            }
                            // The short delay lets the box text settle before verify() reads it
                            // back.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (verificationCode != null) {
                                        progressDialog = new Dialog(getActivity());
                                        progressDialog.setContentView(R.layout.progress_bar);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        verify();
                                    }
                                }
                            },500);

                        }
                    }
                }
            } catch (Exception e) {
                Log.e("error", ""+e.toString());
            }
        }
    };

    /**
     * Handles key events for one OTP box at index itemPosition, moving focus between neighbours
     * and keeping otpLength in step.
     */
    private class KeyListener implements View.OnKeyListener {
        private int itemPosition;

        public KeyListener(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Backspace on an empty box moves focus to the previous box. On box 0, index -1
            // throws, and the outer catch clears box 0.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                //this for backspace
                try {
                    if (editTextArray[itemPosition].length() == 0) {
                        //First edit Text Should be always not empty
                        //First TextBox Should elementPosition should always be '0'
                        editTextArray[itemPosition - 1].requestFocus();
                        try {
                            // Puts the cursor after the previous box's digit. If that box is
                            // empty, setSelection(1) throws and the cursor goes to 0 instead.
                            editTextArray[itemPosition - 1].setSelection(1);
                        } catch (Exception e) {
                            editTextArray[itemPosition - 1].setSelection(0);
                        }
                    }
                    // A box that still holds one digit when backspace is pressed counts as being
                    // cleared, and the count never drops below 0.
                    if (editTextArray[itemPosition].length() == 1) {
                        if (otpLength > 0) {
                            otpLength--;
                        }
                    }
                } catch (Exception e) {
                    //reset the first box on error
                    editTextArray[0].setText("");
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                //any other key released
                try {
                    // One digit means the box was just filled, so the count rises (capped at 6)
                    // and focus moves on. On box 5, index 6 throws and the exception is printed.
                    if (editTextArray[itemPosition].length() == 1) {
                        if (otpLength < 6) {
                            otpLength++;
                        }
                        editTextArray[itemPosition + 1].requestFocus();
                    } else if (editTextArray[itemPosition].length() > 1) {
                        //when there are more than 1 char in edit text box
                        String s = editTextArray[itemPosition].getText().toString();
                        char[] ch = s.toCharArray();
                        if (otpLength < 6) {
                            otpLength++;
                        }
                        //shift by one : 0>1 1>2 2>3 ......
                        editTextArray[itemPosition + 1].setText("" + ch[1]);
                        editTextArray[itemPosition].setText("" + ch[0]);
                        if(itemPosition>3){
                            editTextArray[itemPosition + 1].requestFocus();
                        }else{
                            editTextArray[itemPosition + 2].requestFocus();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Checked after every key event, so the button follows the count: enabled at exactly
            // 6, disabled otherwise.
            if (otpLength == 6) {
                enableVerifyButton();
            } else {
                disableVerifyButton();
            }
            // Returning false lets the EditText still apply its default handling of the key.
            return false;
        }
    }
    /**
     * Paired with enableVerifyButton. Besides the enabled flag, the background colour signals the
     * state.
     */
    public void disableVerifyButton(){
        btnVerify.setEnabled(false);
        btnVerify.setBackgroundResource(R.color.btn_disabled_color);
    }
    public void enableVerifyButton(){
        btnVerify.setEnabled(true);
        btnVerify.setBackgroundResource(R.color.btn_verify_color);
    }
    /**
     * Replaces this fragment with a new ProfilePageFragment inside
     * layout_content_homescreen_activity, without adding to the back stack. The registration flag
     * is read back from preferences, and this instance's flag is put into the arguments.
     */
    private void refreshPage(){

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        SharedPreferences sp_userDetails = getActivity().getSharedPreferences("UserDetails",MODE_PRIVATE);
        boolean isRegistered = sp_userDetails.getBoolean("isRegistered",false);

        Fragment frg = new ProfilePageFragment(isRegistered);
        Bundle args = new Bundle();
        args.putBoolean("isRegistered", this.isRegistered);
        frg.setArguments(args);

        ft.replace(R.id.layout_content_homescreen_activity,frg);
        ft.commit();
    }
    /**
     * Influencer button state comes from the "UserAdvanced" preferences. Applied and verified
     * shows "Switch to Influencer", which the click handler treats as opening the influencer home.
     * Applied but unverified disables the button. Not applied leaves the layout text. The activity
     * toolbar is hidden on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isRegistered){
            if(isUserAppliedForInfluencer()){
                SharedPreferences sp_userAdvanced = getActivity().getSharedPreferences("UserAdvanced",MODE_PRIVATE);
                boolean isVerifiedForInfluencer = sp_userAdvanced.getBoolean("isVerifiedForInfluencer",false);
                if(isVerifiedForInfluencer){
                    button_become_influencer.setText("Switch to Influencer");
                }else{
                    button_become_influencer.setText("Awaiting Confirmation...");
                    button_become_influencer.setEnabled(false);
                }
            }
        }

        HomeScreenActivity.linearLayout_toolbar.setVisibility(View.INVISIBLE);
    }
    /**
     * Defaults to false when the user has never applied.
     */
    private boolean isUserAppliedForInfluencer(){
        SharedPreferences sp_userAdvanced = getActivity().getSharedPreferences("UserAdvanced",MODE_PRIVATE);
        return sp_userAdvanced.getBoolean("isAppliedForInfluencer",false);
    }

    /**
     * isRegistered is set before the dialog is dismissed, so the dismiss listener leaves signIn
     * disabled. The flag and the number are written to the file that onCreateView reads, and the
     * page is then rebuilt.
     */
    private void signInUserAndSaveDetails(String mobileNumberToVerify) {
        isRegistered = true;

        SharedPreferences sp_userDetails = getActivity().getSharedPreferences("UserDetails",MODE_PRIVATE);
        SharedPreferences.Editor edit_userDetails = sp_userDetails.edit();
        edit_userDetails.putBoolean("isRegistered",isRegistered).apply();
        edit_userDetails.putString("userPhoneNumber",mobileNumberToVerify).apply();

        refreshPage();
        customDialog.dismiss();

    }

    /**
     * Loads orders from SQLite only when the shared list in HomeScreenActivity is null or empty,
     * so later fragments reuse the rows already loaded. Columns 1 to 5 and 7 to 10 build the
     * CartProduct, and 11 to 15 build the UserOrder. The adapter is given the shared list itself.
     */
    private void manageMyOrdersList() {
        mySQLiteDatabase = new MySQLiteDatabase(getActivity());
        //load my orders in array list
        if(HomeScreenActivity.myOrders == null || HomeScreenActivity.myOrders.size() == 0){
            Cursor cursor = mySQLiteDatabase.getMyOrders();
            if (cursor.moveToFirst()) {
                do {
                    CartProduct p = new CartProduct(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getBlob(7),cursor.getInt(8),cursor.getString(9),cursor.getString(10));
                    Log.e("ProfilePageFragment", "loading myorders list item " + cursor.getBlob(7));
                    UserOrder userOrder = new UserOrder(cursor.getString(11), p,cursor.getString(12),cursor.getString(13),cursor.getString(14),cursor.getString(15));
                    // Each row is inserted at the front, which reverses cursor order: rows A, B, C
                    // end up as [C, B, A].
                    HomeScreenActivity.myOrders.add(0,userOrder);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        myOrdersListAdapter = new MyOrdersListAdapter(getActivity(),HomeScreenActivity.myOrders);
        recyclerView_myOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView_myOrders.setAdapter(myOrdersListAdapter);
    }

    /**
     * The isReceiverRegistered check keeps unregisterReceiver from being called for a receiver
     * that was never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiverRegistered) getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * isRegistered decides which layout's views exist. button_become_influencer or signIn must be
     * assigned before this call, and both call sites assign them first.
     */
    private void changeUiToHindi(View v){
        if(isRegistered){
            button_become_influencer.setText(""+getResources().getString(R.string.become_influencer_button_hi));
            TextView textView_my_orders = v.findViewById(R.id.textView_account_order_label);
            textView_my_orders.setText(""+getResources().getString(R.string.my_orders_title_hi));
        }
        else{
            signIn.setText(" लॉग इन करें ");
        }

    }
}
