/*
 * Shows the influencer's profile screen: header details, sales statistics, a sideways list of
 * social platforms, and actions to copy the store link, edit the profile, open help, switch
 * language and request a wallet withdrawal. onCreateView binds the views, applies the
 * pending-withdraw and language state held in InfluencerHomeActivity, and wires the listeners.
 * onResume then fills the text from shared preferences and the static influencer object, and loads
 * the saved profile image from app storage. A withdrawal passes through a bottom dialog with local
 * checks and a confirm alert, then the DeductInfluencerMoney task POSTs the request; on a reply
 * containing "success" it lowers the wallet in the shared influencer object and on the home
 * fragment.
 */
package com.ij.shopcom.Influencer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ij.shopcom.HomeScreens.HelpPageFragment;
import com.ij.shopcom.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InfluencerShopcomFragment extends Fragment {

    private String TAG = "InfluencerShopcomFrag";



    RecyclerView recyclerView;

    CircleImageView circleImageView_profilePic;
    /**
     * Public and static, so this one reference points at the name view of the most recently
     * created instance, and other code can reach it without holding the fragment.
     */
    public static TextView textView_name;
    TextView textView_number;
    TextView textView_storeLink;
    TextView textView_earnedMoney;
    TextView textView_itemSold;
    CircleImageView circleImageView_edit_profile;
    TextView textView_requestWithdraw;
    TextView textView_helpsupport;
    TextView textView_changeLanguage;


    /**
     * Reads the "UserAdvanced" preferences (influencer name and user name), while spuser reads
     * "UserDetails" (phone number); both are assigned in onCreateView before onResume reads them.
     */
    SharedPreferences sp;
    SharedPreferences spuser;



    /**
     * Parallel arrays: entry i of image_platform is paired with entry i of text_platform by the
     * adapter, so both must keep the same length and order.
     */
    Integer[] image_platform={R.drawable.ic_new_tiktok, R.drawable.ic_new_instagram, R.drawable.ic_new_youtube};
    String[] text_platform={"tik-tok","Instagram","Youtube"};



    public InfluencerShopcomFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both preference handles are fetched first because setupDataToUiElements, run from
        // onResume, reads them.
        sp=getActivity().getSharedPreferences("UserAdvanced",Context.MODE_PRIVATE);
        spuser=getActivity().getSharedPreferences("UserDetails",Context.MODE_PRIVATE);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_influencer_shopcom, container, false);


        // Views must be looked up before the withdraw state, the language labels and the listeners
        // touch them.
        setupUiElements(rootView);

        // The comparison ignores case, so "Yes" or "YES" also disables the request; a null
        // influencer skips the check and the request stays enabled.
        if(InfluencerHomeActivity.influencer != null && InfluencerHomeActivity.influencer.getPendingWithdrawRequest().toLowerCase().equals("yes")){
            textView_requestWithdraw.setText("last withdraw request pending");
            textView_requestWithdraw.setEnabled(false);
        }

        // In Hindi mode changeUiToHindi replaces every static label, the language toggle included;
        // otherwise only the toggle is set, to the Hindi-suffixed string, which offers the switch.
        if(InfluencerHomeActivity.isHindi)
            changeUiToHindi(rootView);
        else{
            textView_changeLanguage.setText(getResources().getString(R.string.influencer_profile_language_hi));
        }

        // Listeners are attached after the pending check; a disabled view does not deliver taps,
        // so the withdraw dialog cannot be opened while a request is pending.
        setupListeners();





        // Horizontal, non-reversed layout, so the platform entries scroll sideways in array order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
        InfluencerPlatformAdapter platformAdapter=new InfluencerPlatformAdapter(getActivity(),image_platform,text_platform);
        recyclerView.setAdapter(platformAdapter);




        return rootView;
    }

    private void setupUiElements(View view){
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView_layout_influencer_shopcom_platforms);

        //UI elements
     circleImageView_profilePic=(CircleImageView) view.findViewById(R.id.imageView_layout_influencer_shopcom_profilePic);
     textView_name=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_name);
     textView_number=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_phone);
     textView_storeLink=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_platform_details_storeLink);
     textView_earnedMoney=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_statistics_summary_rupee_earned_value);
     textView_itemSold=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_statistics_summary_items_sold_value);
     textView_requestWithdraw=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_requestWithdraw);
     circleImageView_edit_profile=(CircleImageView) view.findViewById(R.id.imageView_layout_influencer_shopcom_image_edit);
     textView_helpsupport=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_helpSupport);
     textView_changeLanguage=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_changeLanguage);
    }

    /**
     * Fills the fields in two passes: first from preferences, with "Enter Name" as the default
     * name, then from InfluencerHomeActivity.influencer. If that object is null the first
     * dereference throws; onResume's catch logs it and the preference values remain, while
     * earnings and items sold keep their layout text.
     */
    private void setupDataToUiElements()throws Exception{
        // Concatenating with "" turns a missing key's null default into the text "null" instead of
        // throwing.
        textView_number.setText(""+spuser.getString("userPhoneNumber",null));
        textView_storeLink.setText(""+sp.getString("InfluencerUserName",null)); //store link
        textView_name.setText(""+sp.getString("InfluencerName","Enter Name"));
        // A name stored as the literal "null" in any case is replaced in the shared object by the
        // "Enter Name" placeholder, which the name tap listener treats as a prompt to edit.
        if(InfluencerHomeActivity.influencer.getName().toLowerCase().equals("null"))
          InfluencerHomeActivity.influencer.setName("Enter Name");

        textView_name.setText(""+InfluencerHomeActivity.influencer.getName());
        textView_storeLink.setText(""+InfluencerHomeActivity.influencer.getStoreLink());
        textView_itemSold.setText(""+InfluencerHomeActivity.influencer.getTotalProductSold());

        textView_number.setText(""+InfluencerHomeActivity.influencer.getPhone());
        textView_earnedMoney.setText(""+InfluencerHomeActivity.influencer.getEarnings());
    }

    /**
     * Wires the name, store link, edit icon, withdraw, help and language views; every handler runs
     * on the main thread when the view is tapped.
     */
    private void setupListeners(){


        textView_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the placeholder text triggers editing, and tapping a real name does
                // nothing. callOnClick runs the edit icon's listener, so both routes open the same
                // edit screen.
                if(textView_name.getText().toString().toLowerCase().equals("enter name")) {
                    circleImageView_edit_profile.callOnClick();
                }
            }
        });

        textView_storeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently shown, under the clip label "label", and confirms with
                // a short snackbar anchored to the tapped view.
                final ClipData clip = ClipData.newPlainText("label",""+textView_storeLink.getText().toString());
                clipboard.setPrimaryClip(clip);
                Snackbar.make(view, "store Link Copied to Clipboard", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        });

        circleImageView_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this fragment in the activity container and adds it to the back stack
                // under "profileEdit", so Back returns here and onResume refreshes the fields from
                // the shared object.
                FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container_influencer_home_activity,new InfluencerProfileEditFragment());
                fragmentTransaction.addToBackStack("profileEdit");
                fragmentTransaction.commit();
            }});

        // The fields of this anonymous listener hold the views of the current dialog, and each tap
        // builds a new dialog and rebinds them. Its textView_requestWithdraw shadows the fragment
        // field and means the dialog's submit button.
        textView_requestWithdraw.setOnClickListener(new View.OnClickListener() {
            EditText editText_amount;
            EditText editText_paytmNumber;
            TextView textView_influencerMoney;
            TextView textView_requestWithdraw;

            @Override
            public void onClick(View view) {

                final Dialog dg=new Dialog(getActivity());
                dg.setTitle("Request Withdraw");
                dg.setContentView(R.layout.layout_influencer_add_payout_details);
                dg.setCanceledOnTouchOutside(false);
                // A transparent window background, bottom gravity and full width make the dialog
                // slide up as a bottom panel using the DialogAnimation style.
                dg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams wlp = dg.getWindow().getAttributes();
                wlp.windowAnimations = R.style.DialogAnimation;
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dg.getWindow().setAttributes(wlp);

                setupUIelementsOfDialog(dg);

                // If the wallet string can't be parsed or the influencer is null, the catch logs
                // it and the dialog still shows, but without the balance text and without a
                // listener on its submit button.
                try {
                    //fetch influencer total money;
                    final double influencerTotalMoney=getInfluencerTotalMoney();
                    textView_influencerMoney.setText("Balance: ₹"+influencerTotalMoney);

                    textView_requestWithdraw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Disabling the button blocks double submission. Every early return
                            // re-enables it, and on the confirm path the alert's dismiss listener
                            // does so, whichever way the alert closes.
                            view.setEnabled(false);
                            double amount = 0;
                            try{
                                // Integer parsing rejects decimals: "1500" becomes 1500.0, while
                                // "1500.5" or an empty field shows the error.
                                amount = Integer.parseInt(editText_amount.getText().toString());
                            }catch (NumberFormatException nfe){
                                editText_amount.setError("please enter Integer amount");
                                editText_amount.requestFocus();
                                view.setEnabled(true);
                                return;
                            }
                            final double moneyToWithdraw = amount;
                            final String paytmNumber=editText_paytmNumber.getText().toString();

                            // Checks run in order: the 1000 minimum, then the balance, then a
                            // 10-character number. With a balance of 1200, an amount of 1500
                            // passes the minimum but fails the balance check with a toast. The
                            // number is checked only for length.
                            if(moneyToWithdraw<1000){
                                editText_amount.setError("minimum withdrawal amount ₹1000");
                                editText_amount.requestFocus();
                                view.setEnabled(true);
                                return;
                            }
                            else if(moneyToWithdraw>influencerTotalMoney){
                                Toast.makeText(getActivity(), "Amount Exceed Balance", Toast.LENGTH_SHORT).show();
                                view.setEnabled(true);
                                return;
                            }
                            else if(paytmNumber.length()!=10){
                                editText_paytmNumber.setError("invalid mobile number");
                                editText_paytmNumber.requestFocus();
                                view.setEnabled(true);
                                return;
                            }else{
                                // The alert repeats the number so it can be checked. Only Confirm
                                // closes the withdraw dialog and starts the task; Cancel returns
                                // to the still-open dialog for changes.
                                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                                builder.setTitle("Confirm");
                                builder.setMessage("please check your number \n"+paytmNumber+"\npress cancel to change number or cancel request");
                                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The withdraw dialog is closed before the task starts,
                                        // and the task's own progress dialog covers the request.
                                        dg.dismiss();
                                        new DeductInfluencerMoney(moneyToWithdraw,paytmNumber).execute();
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        view.setEnabled(true);
                                    }
                                });
                                builder.show();

                            }
                        }
                    });
                }catch (Exception e){
                    Log.e("DialogRequestWithdraw","unable to fetch data , "+e.getMessage());
                }
                dg.show();
            }

            // Must run after setContentView, because a Dialog's findViewById searches the content
            // set there.
            private void setupUIelementsOfDialog(Dialog dg) {
                textView_influencerMoney=(TextView) dg.findViewById(R.id.textView_layout_influencer_main_page_rupees);
                editText_amount=(EditText) dg.findViewById(R.id.editText_influencer_add_payout_details_amount);
                editText_paytmNumber=(EditText) dg.findViewById(R.id.editText_influencer_add_payout_details_paytm_number);
                textView_requestWithdraw=(TextView) dg.findViewById(R.id.textView_influencer_add_payout_details_requestWithdraw);
            }

            // The wallet string is parsed again each time the dialog opens, so it reflects any
            // lowered balance written by onPostExecute.
            private double getInfluencerTotalMoney(){
                return Double.parseDouble(InfluencerHomeActivity.influencer.getWallet());
            }
        });

        // Opens the help page in the same container with fade animations for both entering and
        // popping back, so Back returns here.
        textView_helpsupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out);
                fragmentTransaction.replace(R.id.container_influencer_home_activity,new HelpPageFragment("influencerPage"));
                fragmentTransaction.addToBackStack("help");
                fragmentTransaction.commit();
            }
        });



        textView_changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The launch intent for this app's own package is used to restart from the launcher
               // activity after the "setLanguage" flag in UserDetails preferences is written.
               AlertDialog.Builder dalog= new AlertDialog.Builder(getActivity());
                 Intent intent =getActivity().getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
                if(InfluencerHomeActivity.isHindi){
                    dalog.setTitle("Change Language");
                    dalog.setMessage("do you want to change your language to English?");
                    dalog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Writes false for "setLanguage", the value used when switching to
                            // English.
                            getActivity().getSharedPreferences("UserDetails",Context.MODE_PRIVATE).edit().putBoolean("setLanguage",false).apply();
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Only the switch to English resets
                            // InfluencerHomeDealAdapter.lastResult to "-1" before the restart.
                            InfluencerHomeDealAdapter.lastResult="-1";
                            // Finishing the activity, starting the launch intent in a new task and
                            // then calling System.exit ends the process, so static state such as
                            // InfluencerHomeActivity.isHindi and influencer starts over.
                            getActivity().finish();
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    dalog.setNegativeButton("वापस जाए", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                }else {
                    dalog.setTitle("भाषा बदले");
                    dalog.setMessage("क्या आप अपनी भाषा को हिंदी में बदलना चाहते हैं?");
                    dalog.setPositiveButton("ठीक", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Writes true for "setLanguage", the value used when switching to
                            // Hindi.
                            getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit().putBoolean("setLanguage", true).apply();
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // This path also adds FLAG_ACTIVITY_CLEAR_TASK, so the existing task
                            // is cleared before the launch activity starts.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().finish();
                            startActivity(intent);
                            System.exit(0);

                        }
                    });
                    dalog.setNegativeButton("Go back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                }
                dalog.show();
            }
        });
    }

    private boolean verifyPhoneNumber(String phoneNumber){
        if(phoneNumber.length()<10) {
            Toast.makeText(getActivity(), "invalid number", Toast.LENGTH_SHORT).show();
            return false;
        }

        return false;
    }


    /**
     * Runs each time the fragment becomes visible, including after returning from the edit and
     * help screens, which is why the data and image are loaded here rather than in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        //setup data to each elements
        try {
        setupDataToUiElements();
        }catch (Exception e){
            Log.e("InfluencerShopcomFrag","falied to set data to Ui elements : "+e.getMessage());
        }

        try {
        //Setup Image
        FileInputStream fis = getActivity().openFileInput("InfluencerImageBytes");
        Bitmap b = BitmapFactory.decodeStream(fis);
        circleImageView_profilePic.setImageBitmap(b);
        fis.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"unable to load profile image : "+e.getMessage());
        }

    }

    /**
     * Looks up the labels used only in Hindi mode and sets every static label to its _hi string.
     * The toggle gets the string without the _hi suffix, the opposite of the English path in
     * onCreateView.
     */
    private void changeUiToHindi(View view) {
        TextView textView_bankDetails=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_level_bank_details);
        TextView textView_storeStatistics=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_statistics_summary);
        TextView textView_itemsSoldAndEarned=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_statistics_details);
        TextView textView_moneyEarned=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_statistics_summary_rupee_earned);
        TextView textView_itemsSold=(TextView) view.findViewById(R.id.textView_layout_influencer_shopcom_statistics_summary_items_sold);

        //String
        Resources resources=getActivity().getResources();

        textView_changeLanguage.setText(resources.getString(R.string.influencer_profile_language));
        textView_requestWithdraw.setText(resources.getString(R.string.influencer_profile_requestWithdraw_hi));
        textView_helpsupport.setText(resources.getString(R.string.influencer_profile_helpandsupport_hi));
        textView_storeStatistics.setText(resources.getString(R.string.influencer_profile_storestatistics_hi));
        textView_itemsSoldAndEarned.setText(resources.getString(R.string.influencer_profile_itemssummary_hi));
        textView_moneyEarned.setText(resources.getString(R.string.influencer_profile_earned_hi));
        textView_itemsSold.setText(resources.getString(R.string.influencer_profile_itemssold_hi));
        textView_bankDetails.setText(resources.getString(R.string.influencer_profile_accountsettings_hi));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends one withdrawal request. onPreExecute shows the progress dialog on the main thread,
     * doInBackground POSTs on a worker thread, and onPostExecute applies the reply on the main
     * thread. The amount and number are fixed per task by the constructor.
     */
    private class DeductInfluencerMoney extends AsyncTask<String,String,String>{

        String paytmNumber;
        double moneyToDeduct;
        ProgressDialog pd;

        public DeductInfluencerMoney(double amount,String ptmNum){
            paytmNumber=ptmNum;
            moneyToDeduct=amount;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd=new ProgressDialog(getActivity());
            pd.setTitle("Do not Exit");
            pd.setMessage("Hold on, Processing...");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.e("InfluencerProfileEdit","save details to server");
            // Starts empty so that any caught failure returns "", which onPostExecute treats as
            // failure because it lacks "success".
            String result="";

            HttpURLConnection conn=null;
            try {
                URL url=new URL("https://www.sample-store.example/transaction/influencerwithdrawlrequest.php");
                conn=(HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 15 s to connect and 10 s per read. Exceeding them
                // throws SocketTimeoutException, an IOException caught below.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);



                // Local device time formatted as year-month-day hour:minute:second with zero
                // padding. Calendar.MONTH is zero-based, hence the +1: month index 2 prints "03",
                // and hour 9, minute 7 print "09:07".
                Calendar cal = Calendar.getInstance();
                String dateTime = String.format(
                        "%04d-%02d-%02d",
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH)) + " " + String.format(
                        "%02d:%02d:%02d",
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        cal.get(Calendar.SECOND));

                List<NameValuePair> params=new ArrayList<>();
                // The double is sent in Java's default text form, so an amount of 1500 goes as
                // "1500.0".
                params.add(new BasicNameValuePair("wa",moneyToDeduct+""));//withdraw amount
                params.add(new BasicNameValuePair("iid",InfluencerHomeActivity.influencer.getId()+""));
                params.add(new BasicNameValuePair("time",dateTime+""));
                params.add(new BasicNameValuePair("ptmnum",paytmNumber+""));

                Log.e("InflunecerHomeActivity","withdrawal request , iid = "+InfluencerHomeActivity.influencer.getId()
                        +"\ntime = "+dateTime);

                // Writing and closing the output stream sends the body, and getInputStream then
                // reads the reply. For an HTTP error status HttpURLConnection throws IOException
                // there, which lands in the catch.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                InputStream in=new BufferedInputStream(conn.getInputStream());


                result=readStream(in);

            }catch(MalformedURLException e){
                e.printStackTrace();
                Log.e("InfluencerProfileEdit","malformed url, unalble to open "+e.getMessage());
            }
            catch(IOException e){
                e.printStackTrace();
                Log.e("InfluencerProfileEdit","io exception, unalble to open "+e.getMessage());

            }finally {
                // Runs on both success and failure, so the connection is always released.
                if(conn!=null)
                    conn.disconnect();
            }


            Log.e("InfluencerProfileEdit","withdrawal request, result =  "+result);
            return result;
        }

        /**
         * Joins lines with no separator, so a reply of "a" and "b" on two lines becomes "ab".
         * Try-with-resources closes the reader and the stream under it.
         */
        private String readStream(InputStream is) throws IOException {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
        }
        /**
         * Builds an application/x-www-form-urlencoded body: "&" only between pairs, with each name
         * and value UTF-8 URL-encoded. The space in the time becomes "+", and "09:07:03" becomes
         * "09%3A07%3A03".
         */
        private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
        {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            for (NameValuePair pair : params)
            {
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A substring test, so any reply containing "success" counts. On success the wallet
            // string is parsed and reduced: "5000" minus 1500.0 gives "3500.0". That value goes to
            // the shared object and the home fragment, and "isWithdrawalRequestSent" is set in
            // UserAdvanced preferences.
            if(s.contains("success")){

                //deduct amount locally and update UI
                String newAmount=""+(Double.parseDouble(InfluencerHomeActivity.influencer.getWallet())-moneyToDeduct);
                InfluencerHomeActivity.influencer.setWallet(""+newAmount);
                InfluencerHomePageFragment.updateWallet(""+newAmount);//update homefragment amount text view

                //Save prefs
                getActivity().getSharedPreferences("UserAdvanced",Context.MODE_PRIVATE).edit().putBoolean("isWithdrawalRequestSent",true).apply();


                Toast.makeText(getActivity(), "request received, amount deducted", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), "transaction failed", Toast.LENGTH_SHORT).show();
            }

            // Dismissed on both branches, ending the non-cancelable wait started in onPreExecute.
            pd.dismiss();
        }
    }


}
