/*
 * Drives a screen where a bottom navigation bar swaps one of two fragments into a single
 * container. Background tasks post form-encoded requests to server scripts and fill static state
 * that those fragments read. On creation it resets the shared product lists and starts two tasks.
 * One appends the influencer's store products to influencerProducts and asks the home fragment to
 * refresh its list; the other builds the static influencer profile and pushes its wallet value to
 * the home fragment. Shared preferences supply the influencer id and the language flag, and
 * receive a page-open flag and the fetched id. A dialog opened through showdialog returns address,
 * pincode and phone to applyTexts, which posts them and restarts the activity.
 */
package com.ij.shopcom.Influencer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ij.shopcom.Exampledialog;
import com.ij.shopcom.Influencer.CreateContent.PictureActivity;
import com.ij.shopcom.Influencer.Structures.Influencer;
import com.ij.shopcom.Influencer.Structures.InfluencerProduct;
import com.ij.shopcom.Influencer.Structures.Products;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.Product;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements Exampledialog.ExampleDialogListener so the dialog can hand edited details back
 * through applyTexts, and InfluencerHomeDealAdapter.Ishowdialog so the adapter can ask this
 * activity to open that dialog through showdialog.
 */
public class InfluencerHomeActivity extends AppCompatActivity implements
                            Exampledialog.ExampleDialogListener, InfluencerHomeDealAdapter.Ishowdialog  {
    /**
     * Read in onCreate from the UserAdvanced key InfluencerUserName, and null if that key was
     * never written. LoadInfluencerStore and FetchInfluencerProfileFromServer send the id they are
     * given as iid, while CheckPendingWithdrawalRequest and Backgroundtask read this field.
     */
    String influencerId;
    /**
     * Static so other classes can read the language choice. It is refreshed on every onCreate from
     * the UserDetails setLanguage preference and defaults to false.
     */
    public static boolean isHindi;

    /** this variable will determine sync
     * between store fragment & data fetched
     * */
    static boolean isMyStoreProductLoaded;

    /**
     * Written by getDataFromResult on a worker thread, and only when a returned record's
     * influencer_id matches. Otherwise it stays null, or keeps the object from an earlier load, so
     * readers must allow for both.
     */
    public static Influencer influencer;

    /** declrations of influencer add products page */
    public static ArrayList<InfluencerProduct> influencerProducts;
    public static ArrayList<InfluencerProduct> influencerBuyableProducts;

    /**
     * Read by onBackPressed to decide whether back changes tab or leaves the screen.
     */
    BottomNavigationView navigation;
    /**
     * Assigned only inside the navigation listener. onBackPressed relies on onCreate's
     * setSelectedItemId having run that listener first, so the field is set by then.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared before the store task starts. LoadInfluencerStore sets it again only in its
        // post-execute step, so readers can tell whether the store load has finished.
        isMyStoreProductLoaded = false;
        // Fresh list and a Volley queue bound to this activity, both used by sendRequest.
        productss = new ArrayList<>();
        personUtilsList=new ArrayList<>();
        rq= Volley.newRequestQueue(InfluencerHomeActivity.this);
        isHindi = getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getBoolean("setLanguage",false);

        isBackPressed = false;

        // The layout must be in place before findViewById looks up the navigation view below.
        setContentView(R.layout.activity_influencer_home);
        // Sets Calligraphy's default font. attachBaseContext wraps the context so that views
        // inflated later pick it up.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/QuicksandRegular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        Window window = getWindow();
        // let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color to black
        window.setStatusBarColor(Color.BLACK);

        // set influencer page opened to true;
        getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).edit()
                .putBoolean("isInfluencerPage", true).apply();

        influencerId = getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE)
                .getString("InfluencerUserName", null);

        // These lists are static and outlive the activity, so they are replaced on every creation.
        // Without this, a restart such as the one in applyTexts would append the store's products
        // after the old entries.
        influencerProducts = new ArrayList<>();
        influencerBuyableProducts = new ArrayList<>();

        // Plain execute uses AsyncTask's serial executor, so the store load finishes before the
        // profile fetch begins. Both onPreExecute steps run now on the main thread, so each shows
        // its own non-cancelable progress dialog.
        new LoadInfluencerStore(influencerId).execute();
        new FetchInfluencerProfileFromServer(influencerId).execute();


        navigation = (BottomNavigationView) findViewById(R.id.navigation_influencer);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting the home item runs the listener, which puts the home fragment in the container
        // and assigns fragmentManager. It must come after the listener is attached.
        navigation.setSelectedItemId(R.id.navigation_influencer_home);

        // Runs after navigation is found, because changeUiToHindi edits that view's menu.
        if(isHindi) {
            changeUiToHindi();
        }
    }
     ArrayList<Products> productss;
     /**
      * Receives one Product per element of the sendRequest response, appended in response order.
      */
     List<Product> personUtilsList;
    RequestQueue rq;
     /**
      * getData writes total_barter into this static object, so it must be non-null by the time
      * that runs.
      */
     public static Product product;
    /**
     * Queues a Volley GET for URLstring. Volley parses the body as a JSON array and calls the
     * listener on the main thread, where each element becomes a Product holding its product_id and
     * total_barter.
     */
    private void sendRequest() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, URLstring, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    Product personUtils = new Product();
                    JSONObject responseObjects = null;
                    try {
                        responseObjects = response.getJSONObject(i);
                        personUtils.setProduct_id(responseObjects.getString("product_id"));
                        Log.e("Valuee",personUtils.getProduct_id().toString());
                        personUtils.setTotalbarter(responseObjects.getInt("total_barter"));
                        Log.e("Dataaa",String.valueOf(personUtils.getTotalbarter()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The Product is created before parsing, so an element with a missing key is
                    // still added, keeping only the fields set before the JSONException.
                    personUtilsList.add(personUtils);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure of the whole request is only logged, and personUtilsList is left
                // unchanged.
                Log.i("Volley Error: ", String.valueOf(error));

            }
        });

        rq.add(jsonArrayRequest);
    }

    /**
     * Loads the typeface from assets on every call and applies it to a single title view. That
     * view must be in the current layout, or findViewById returns null.
     */
    private void setFontTypeFace() {

        TextView myProfileTV = findViewById(R.id.textView_layout_influencer_main_page_mystore);

        Typeface myFont =  Typeface.createFromAsset(getAssets(),"fonts/myFont.ttf");
        myProfileTV.setTypeface(myFont);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts while layouts are inflated. This
        // step runs before onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase
        ));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 12 a toast is shown only when the result is RESULT_OK.
        if(resultCode==RESULT_OK && requestCode == 12){
            Toast.makeText(this, "file selected", Toast.LENGTH_SHORT).show();
        }

        // Request code 13 does not check resultCode. If data is null, the NullPointerException
        // from getStringExtra is caught below and shown as a toast.
        if (requestCode == 13) {
            /* pass the received url to picture activity,
             * to show it in the editable format
             */
            try {
                String url = data.getStringExtra("url");
                // An absent or empty url opens nothing; otherwise the url goes on to
                // PictureActivity under the same extra name.
                if (url != null && !url.equals("")) {
                    Intent i = new Intent(this, PictureActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                }
            } catch (NullPointerException ex) {
                Toast.makeText(this, "null pointer exception", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {

        // On the profile tab with no back-stack entries, back switches to the home tab instead of
        // closing. The listener's transactions are not added to the back stack, so they never
        // raise this count.
        if ((navigation.getSelectedItemId() == R.id.navigation_influencer_profile) &&
                fragmentManager.getBackStackEntryCount() == 0) {
            navigation.setSelectedItemId(R.id.navigation_influencer_home);
        } else {
            super.onBackPressed();
        }
    }

    private void changeUiToHindi(){
        // Items are addressed by position, so the menu order decides which title goes where: item
        // 0 gets the home title and item 1 the profile title.
        navigation.getMenu().getItem(0).setTitle(""+getResources().getString(R.string.title_home_hi));
        navigation.getMenu().getItem(1).setTitle(""+getResources().getString(R.string.title_profile_hi));
    }


    /**
     * Each selection builds a new fragment instance and replaces whatever is in the content
     * container. Returning true marks the item selected; any other id returns false and leaves the
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_influencer_home:

                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.layout_content_influencer_homescreen_activity
                            , new InfluencerHomePageFragment());
                    fragmentTransaction.commit();
                    return true;

                case R.id.navigation_influencer_profile:
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.layout_content_influencer_homescreen_activity
                            , new InfluencerShopcomFragment());
                    fragmentTransaction.commit();

                    return true;
            }
            return false;
        }
    };


    /**
     * Posts the influencer's updated address, phone and pincode, with action=update and the iid,
     * as a form-encoded body. The arguments must arrive in the order address, pincode, phone,
     * which is how applyTexts passes them.
     */
    class Backgroundtask extends AsyncTask<String,Void,String>{

        String add_info_url;
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // Set in onPreExecute, which runs on the main thread before doInBackground reads the
            // field.
            add_info_url = "https://market.example/datafetch/influencerdetailsfetcher.php";

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(InfluencerHomeActivity.this,result,Toast.LENGTH_SHORT).show();

        }

        @Override
        protected String doInBackground(String... args) {
            String address = args[0];
            String pincode = args[1];
            String phone = args[2];

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(add_info_url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                // Example: address "A B", pincode "1" and phone "2" give
                // action=update&iid=ID&address=A+B&phone=2&pincode=1. URLEncoder.encode throws on
                // a null influencerId, which the outer catch turns into the error toast.
                String post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode("update", "UTF-8")+"&"
                        +URLEncoder.encode("iid", "UTF-8") + "=" + URLEncoder.encode(influencerId, "UTF-8")+"&"

                        +URLEncoder.encode("address", "UTF-8")+"="+URLEncoder.encode(address,"UTF-8")+"&"
                        +URLEncoder.encode("phone", "UTF-8")+"="+URLEncoder.encode(phone,"UTF-8")+"&"
                        +URLEncoder.encode("pincode", "UTF-8")+"="+URLEncoder.encode(pincode,"UTF-8")
                      ;

                Log.e("Detailssss", post_data.toString());

                try {
                    // The JSON object and array are built only for logging; the body actually
                    // written to the connection is post_data.
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("action","update");

                    jsonObject.put("iid", influencerId);
                    jsonObject.put("address", address);
                    jsonObject.put("phone", phone);
                    jsonObject.put("pincode", pincode);


                    Log.e("Json Details..........",jsonObject.toString());
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);
                    System.out.println("Array is: " + jsonArray);
                    Log.e("Array Details..........",jsonArray.toString());

                    bufferedWriter.write(post_data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    // Asking for the input stream makes HttpURLConnection send the buffered
                    // request and wait for the reply. Without it the body may never reach the
                    // server.
                    httpURLConnection.getInputStream().close();
                    httpURLConnection.disconnect();
                    // This text becomes the toast in onPostExecute; every failure path returns
                    // null instead.
                    return "Data Succesfully Inserted...";
                }
                catch (Exception e){
                    // toasts must be shown on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InfluencerHomeActivity.this, "Something wrong....", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InfluencerHomeActivity.this, "Error........", Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }
    }


    /** sends the updated address, pincode and phone
     * to the server and restarts the activity
     */

    @Override
    public void applyTexts(String address, String pincode, String phone) {
     // The task starts before finish, so it keeps running while the activity is recreated from its
     // own intent. The new instance reloads the store and profile in its onCreate.
     new Backgroundtask().execute(address,pincode,phone);
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void showdialog() {
        // The tag "example dialog" names this fragment in the support fragment manager. The
        // dialog's result comes back through applyTexts.
        Exampledialog exampledialog = new Exampledialog();
        exampledialog.show(getSupportFragmentManager(),"example dialog");
    }
    boolean isBackPressed;
    InputStream is = null;
    /**
     * Parses a JSON array of profile records and builds influencer from the first record whose
     * influencer_id equals the given id, then stops. Each listed key must be present, otherwise
     * getString throws JSONException partway through. The fields read so far stay set, and the
     * error is only logged.
     */
    private void getDataFromResult(String result, String influencerId) {

        Log.e("InfluencerHomeActivity","starting getting data");

        try
        {
            // trying to parse the json string
            JSONArray jsonArray = new JSONArray(result);
            Log.e("InfluencerHomeActivity","jsonArray length is "+jsonArray.length());
            for(int i = 0; i<jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if(jsonObject.getString("influencer_id").equals(influencerId)){
                    influencer = new Influencer(influencerId,jsonObject.getString("influencer_store_link"),
                            jsonObject.getString("influencer_name"));
                    influencer.setAbout(jsonObject.getString("influencer_about"));
                    influencer.setEmail(jsonObject.getString("influencer_email"));
                    influencer.setCity(jsonObject.getString("influencer_city"));
                    influencer.setAddress(jsonObject.getString("influencer_delivery_address"));
                    influencer.setState(jsonObject.getString("influencer_state"));
                    influencer.setPincode(jsonObject.getString("influencer_pincode"));
                    influencer.setMobileno(jsonObject.getString("influencer_phone"));
                    influencer.setFollowers(jsonObject.getString("influencer_followers"));
                    influencer.setDateofbirth(jsonObject.getString("influencer_dob"));
                    influencer.setInstaAc(jsonObject.getString("instagram_account_link"));
                    influencer.setYoutubeAc(jsonObject.getString("youtube_account_link"));
                    influencer.setTiktokAc(jsonObject.getString("tiktok_account_link"));
                    influencer.setProfilePic(jsonObject.getString("influencer_prof_pic"));
                    influencer.setBankDetails(jsonObject.getString("influencer_bank_details"));
                    // Count fields arrive as strings and are converted with Integer.parseInt.
                    influencer.setTotalProductSold(Integer.parseInt(jsonObject.getString("influencer_tot_prod_sold")));
                    influencer.setWallet(jsonObject.getString("influencer_wallet"));
                    Log.e("InfluencerHomeActivity","wallet = "+influencer.getWallet());
                    influencer.setEarnings(jsonObject.getString("influencer_earnings"));
                    // influencer_followers is read twice: once as text for setFollowers and once
                    // as a number here.
                    influencer.setTotalFollowers(Integer.parseInt(jsonObject.getString("influencer_followers")));
                    influencer.setTotalFollowings(Integer.parseInt(jsonObject.getString("influencer_followings")));
                    influencer.setPendingWithdrawRequest(jsonObject.getString("pending_withdrawl_request"));
                    break;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("InfluencerHomeActivity","JSONexception in getDataFromResult: online data fetching: failed: "+e.getMessage()+"\n"+e.getCause());
        }
    }


    /**
     * Posts action=fetch with the activity's influencer id to the store script and appends the
     * returned products to influencerProducts. It then decides from the response text whether a
     * withdrawal is still pending.
     */
    private class CheckPendingWithdrawalRequest extends AsyncTask<String, String ,String> {
        ProgressDialog pd;
        String iid;

        public CheckPendingWithdrawalRequest(String iid){
            this.iid = iid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(InfluencerHomeActivity.this);
            pd.setMessage("checking your pending transaction...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String url = "https://www.market.example/datafetch/influencerstore.php";
            String result="";

            //Set SubThread Priority
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            HttpURLConnection conn = null;

            try {
                URL url2 = new URL(url);
                conn = (HttpURLConnection) url2.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "fetch"));
                // The empty-string concatenation turns a null id into the text "null" instead of
                // throwing inside getQuery.
                params.add(new BasicNameValuePair("iid", ""+InfluencerHomeActivity.this.influencerId));
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                InputStream instr= new BufferedInputStream(conn.getInputStream());
                // readStream joins the reply's lines with no separator.
                result = readStream(instr);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("InflunecerHomeActivity","malformed url, unalble to open "+e.getMessage());
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e("InflunecerHomeActivity","io exception, unalble to open "+e.getMessage());
            }
            finally {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }

            // result is never null here and is empty after a failed request. An empty string makes
            // the JSONArray constructor throw, which loadInfluencerStore catches and logs, leaving
            // the list unchanged.
            if(result!=null)
                loadInfluencerStore(result);

            Log.e("InflunecerHomeActivity","request withdrawal status, result =  "+result);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A response without this fixed marker string is treated as settled: it shows "amount
            // credited" and clears isWithdrawalRequestSent. With the marker present, it reports
            // the request as pending.
            if(!result.contains("1993-11-11")){
                Toast.makeText(InfluencerHomeActivity.this, "amount credited", Toast.LENGTH_SHORT).show();
                InfluencerHomeActivity.this.getSharedPreferences("UserAdvanced",Context.MODE_PRIVATE).edit()
                        .putBoolean("isWithdrawalRequestSent",false).apply();
            }
            else{
                Toast.makeText(InfluencerHomeActivity.this, "request pending", Toast.LENGTH_SHORT).show();
            }

            // The progress dialog from onPreExecute is dismissed last, after the toast and the
            // preferences write.
            pd.dismiss();
        }
    }

    /** this class will help to load data
     * inside the store fragment of influencer account
     * */
    private class LoadInfluencerStore extends AsyncTask<String, String ,String> {
        ProgressDialog pd;
        String influencerId;
        String url = "";

        public LoadInfluencerStore(String influencerId){
            // The id is captured when the task is built. onCreate passes the value read from
            // preferences, which may be null.
            this.influencerId = influencerId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(InfluencerHomeActivity.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends the same request as CheckPendingWithdrawalRequest. The reply is parsed on this
            // worker thread by loadInfluencerStore before onPostExecute runs.
            String url = "https://www.market.example/datafetch/influencerstore.php";
            String result="";

            //Set SubThread Priority
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            HttpURLConnection conn = null;

            try {
                URL url2 = new URL(url);
                conn = (HttpURLConnection) url2.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "fetch"));
                params.add(new BasicNameValuePair("iid", ""+influencerId));
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                InputStream instr= new BufferedInputStream(conn.getInputStream());
                result = readStream(instr);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("InflunecerHomeActivity","malformed url, unalble to open "+e.getMessage());
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e("InflunecerHomeActivity","io exception, unalble to open "+e.getMessage());
            }
            finally {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }

            // As in CheckPendingWithdrawalRequest, an empty result from a failed request is caught
            // and logged inside loadInfluencerStore.
            if(result!=null)
                loadInfluencerStore(result);


            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Set after loading and parsing end, even if the request failed, so it marks
            // completion rather than success.
            isMyStoreProductLoaded = true;
        }
    }


    /**
     * Posts action=fetch and the id to the profile script and fills influencer through
     * getDataFromResult on the worker thread. Back on the main thread it may show a
     * pending-withdrawal alert, then updates the home fragment's wallet and saves the id.
     */
    private class FetchInfluencerProfileFromServer extends AsyncTask<String, String ,String> {
        ProgressDialog pd;
        String influencerId;

        public FetchInfluencerProfileFromServer(String influencerId){
            this.influencerId = influencerId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(InfluencerHomeActivity.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String url = "https://market.example/datafetch/influencerdetailsfetcher.php";
            String result="";


            HttpURLConnection conn = null;

            try {
                URL url2 = new URL(url);
                conn = (HttpURLConnection) url2.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "fetch"));
                params.add(new BasicNameValuePair("iid", ""+influencerId));
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                InputStream instr= new BufferedInputStream(conn.getInputStream());
                result = readStream(instr);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("InflunecerHomeActivity","malformed url, unalble to open "+e.getMessage());
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e("InflunecerHomeActivity","io exception, unalble to open "+e.getMessage());
            }
            finally {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }

            if(result!=null)
                getDataFromResult(result,influencerId);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("InfluencerHomeActivity","postExecute, fetched profile data , result = "+result);
            try {
                // If no record matched, influencer may still be null. The resulting exception
                // skips the alert, the wallet update and the preference write; it is caught and
                // logged, and the dialog is still dismissed. The "yes" comparison ignores case
                // through toLowerCase.
                if (influencer.getPendingWithdrawRequest().toLowerCase().equals("yes")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(InfluencerHomeActivity.this);
                    alertDialogBuilder.setTitle("Withdraw request alert");
                    alertDialogBuilder
                            .setMessage("your request still pending")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // The handler is empty, so OK only closes the alert.
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                // Concatenating with an empty string hands the fragment a String even when the
                // wallet value is null.
                InfluencerHomePageFragment.updateWallet("" + influencer.getWallet());
                // Stored under influencerId, a different key from the InfluencerUserName that
                // onCreate reads.
                getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).edit()
                        .putString("influencerId", influencer.getId()).apply();
            }
            catch (Exception ex){
                Log.e("InfluencerHomeActivity", "data fetching failed "+ex.getMessage());
            }
            pd.dismiss();
        }
    }

    /**
     * Reads the stream to the end with the default charset and concatenates lines without
     * separators, so "a\nb" yields "ab". try-with-resources closes the reader and the wrapped
     * stream, even when an IOException is thrown.
     */
    private String readStream(InputStream is) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        }
    }
    /**
     * Joins pairs as name=value with & between them, URL-encoding both sides in UTF-8. Example:
     * action/fetch and iid/"ab c" give action=fetch&iid=ab+c, and an empty list gives an empty
     * string.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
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
    private ListView listView;

    /**
     * Downloads the body at URLstring with a plain GET on an AsyncTask. Back on the main thread it
     * lists each element's product_name through loadIntoListView.
     */
    public void getdata(final String URLstring) {
        class GetJSON extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // A failed request gives null, which has nothing to list.
                    if (s != null)
                        loadIntoListView(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                HttpURLConnection con = null;
                try {
                    URL url = new URL(URLstring);
                    con = (HttpURLConnection) url.openConnection();
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        // Lines are rejoined with newlines and the result is trimmed, so the
                        // parser gets the body minus surrounding whitespace.
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    return sb.toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (con != null)
                        con.disconnect();
                }
            }
        }
        GetJSON getJSON = new GetJSON();
        getJSON.execute();
    }

    private void loadIntoListView(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        // Holds one name per array element, in array order. A missing product_name throws
        // JSONException, which GetJSON's onPostExecute catches and prints.
        String[] productNames = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            productNames[i] = obj.getString("product_name");
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, productNames);
        listView.setAdapter(arrayAdapter);
    }

    /**
     * Compared against each record's product_id in getData.
     */
    String productId;
    /**
     * Posts action=fetch with a product id to the products script and writes the matching record's
     * total_barter through getData on the worker thread. It then runs the same profile follow-up
     * as FetchInfluencerProfileFromServer.
     */
    private class ProfileDetails extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String ProductId;
        public ProfileDetails( String s) {
            ProductId =s;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(InfluencerHomeActivity.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = "https://market.example/datafetch/influencerproductsfetcher.php";
            String result="";


            HttpURLConnection conn = null;

            try {
                URL url2 = new URL(url);
                conn = (HttpURLConnection) url2.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "fetch"));
                params.add(new BasicNameValuePair("product_id", ""+productId));
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                InputStream instr= new BufferedInputStream(conn.getInputStream());
                result = readStream(instr);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("InflunecerHomeActivity","malformed url, unalble to open "+e.getMessage());
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e("InflunecerHomeActivity","io exception, unalble to open "+e.getMessage());
            }
            finally {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }

            // Runs on the worker thread, so getData writes to product before onPostExecute is
            // called.
            if(result!=null)
                getData(result);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("InfluencerHomeActivity","postExecute, fetched profile data , result = "+result);
            try {
                // The alert, wallet update and preference write all depend on influencer being
                // set. Any exception is caught and logged, and the dialog is still dismissed.
                if (influencer.getPendingWithdrawRequest().toLowerCase().equals("yes")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(InfluencerHomeActivity.this);
                    alertDialogBuilder.setTitle("Withdraw request alert");
                    alertDialogBuilder
                            .setMessage("your request still pending")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                InfluencerHomePageFragment.updateWallet("" + influencer.getWallet());
                getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).edit()
                        .putString("influencerId", influencer.getId()).apply();
            }
            catch (Exception ex){
                Log.e("InfluencerHomeActivity", "data fetching failed "+ex.getMessage());
            }
            pd.dismiss();
        }
    }
    /**
     * Scans every record without stopping at a match and sets total_barter for each record whose
     * product_id equals productId. The last match wins: matches holding 3 and then 5 leave 5.
     */
    private void getData(String result) {
        Log.e("InfluencerHomeActivity","starting getting data");
        try
        {
            // trying to parse the json string
            JSONArray jsonArray = new JSONArray(result);
            Log.e("InfluencerHomeActivity","jsonArray length is "+jsonArray.length());
            for(int i = 0; i<jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if(jsonObject.getString("product_id").equals(productId)){
                    product.setTotalbarter(jsonObject.getInt("total_barter"));
                    Log.e("Dataaaaa",String.valueOf(product.getTotalbarter()));
                }



            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("InfluencerHomeActivity","JSONexception in getDataFromResult: online data fetching: failed: "+e.getMessage()+"\n"+e.getCause());
        }
    }

    /** updating influencer products to recycler view
     * coming from server
     */
    private static void loadInfluencerStore(String result){
        // Static, so it only touches the static lists and the fragment's static refresh method. It
        // runs on whichever worker thread called it.
        try
        {
            // trying to parse the json string
            JSONArray jsonArray = new JSONArray(result);
            Log.e("InfluencerHomeActivity","get_product_from_json size is = "+jsonArray.length() );
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every element must carry product_details, product_images and precreated_contents
                // objects. A missing one throws, ends the loop and keeps the products already
                // added.
                JSONObject product = jsonObject.getJSONObject("product_details");
                JSONObject productImages = jsonObject.getJSONObject("product_images");
                JSONObject precreatedContents = jsonObject.getJSONObject("precreated_contents");

                ArrayList<String> productImageUrls = new ArrayList<>();
                /*
                adding images    to  product images*/
                productImageUrls.add(productImages.getString("main_image"));
                // Image keys are main_image followed by image2 up to imageN, where N is the number
                // of keys. With 3 keys it reads main_image, image2 and image3; any other naming
                // throws.
                for(int imageIndex = 2; imageIndex <= productImages.length(); imageIndex++)
                    productImageUrls.add(productImages.getString("image"+imageIndex));


                Product personUtils = new Product(
                        product.getString("product_name"),
                        product.getString("product_id"),
                        product.getString("seller_id"),
                        product.getString("seller_name"),
                        product.getString("seller_name"),
                        product.getString("seller_name"),
                        product.getString("seller_name"),
                        product.getString("seller_name"),
                        product.getString("product_max_retail_price"),
                        product.getString("product_selling_price"),
                        product.getString("product_video_link"),
                        productImageUrls.get(0));

                // The full URL list is kept beside the first image passed to the constructor.
                personUtils.pImageURLs = productImageUrls;
                personUtils.productCategory = product.getString("product_category");

                influencerProducts.add(new InfluencerProduct(personUtils));
                // Pre-created contents use keys precreated_content1 to precreated_contentN, N
                // being the key count. They and the fields below are written to the list element
                // at the loop index i.
                for(int pi = 1; pi<=precreatedContents.length();pi++)
                    influencerProducts.get(i).preCreatedContents.add(precreatedContents.getString("precreated_content"+pi));
                influencerProducts.get(i).orderedTime = jsonObject.getString("date_of_purchase");
                influencerProducts.get(i).setEarnableMoney(jsonObject.getString("influencer_earning_per_sale"));
                influencerProducts.get(i).itemHeading = product.getString("product_brand");
            }
            // Called once after the whole array has been added, not once per product. A
            // JSONException skips it.
            InfluencerHomePageFragment.updateProductListView();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("InfluencerHomeActivity","JSONexception in getProductFromResult: online data fetching failed: "+e.getMessage()+"\n"+e.getLocalizedMessage());
        }
    }


    /** rough */
    private String URLstring = "https://market.example/datafetch/influencerproductsfetcher.php";
    /**
     * Ten background colours here and, in the instance initializer below, ten drawables. All the
     * deal arrays in this block hold ten entries, so any index from 0 to 9 is valid in each.
     */
    Integer[] deal_Images, deal_Image_Back = {R.color.colorQatarMehroon, R.color.colorIndigoHemant, R.color.colorMaterialDesignGold
            , R.color.light_red_color,R.color.back_net_banking,R.color.colorIndigo,R.color.colorCraneMehroonDark, R.color.colorBackWannabeBlue,
            R.color.colorFortNightlyBlue, R.color.colorCraneMehroonLightest};
    {
        deal_Images = new Integer[]{R.drawable.random1, R.drawable.random2, R.drawable.random1, R.drawable.random2,
                R.drawable.random1, R.drawable.random2, R.drawable.random1, R.drawable.random2, R.drawable.random1,
                R.drawable.random2};
    }
    String[] item_heading = new String[]{"Ven Huesen", "Adidas", " Waman","Naruto Uzumaki"
            ,"Timbaktu","Switzerland", "Narak Ladka", "Captain America", "Mogli", "Yo Yo Honey Singh"};
    String[] item_description = new String[]{"beat the heat", "just for you", "tired of waiting","all is well",
            "play it cool","beat the heat", "just for you", "tired of waiting","all is well","play it cool" };
    String[] deal_Rupee = new String[]{"5", "10", "8", "9", "6", "15", "12", "4", "16", "10"};
    String[] deal_earnableCoins = new String[]{"5", "10", "15", "20", "25", "30", "35", "40", "45", "50"};
    String[] deal_earnableMoney = new String[]{"50", "100", "80", "90", "60", "150", "120", "40", "160", "100"};
    String[] deal_Mysto = new String[]{"50", "100", "115", "120", "125", "310", "135", "140", "451", "500"};
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // InfluencerHomeDealAdapter's isDataEnded and lastResult are static and outlive this
        // activity, so they are reset here to keep a later screen from inheriting them.
        InfluencerHomeDealAdapter.isDataEnded = false;
        InfluencerHomeDealAdapter.lastResult="-1";
    }
    @Override
    protected void onResume() {
        // The same reset runs on every return to the screen, before super.onResume, not only when
        // the activity is created.
        InfluencerHomeDealAdapter.isDataEnded = false;
        InfluencerHomeDealAdapter.lastResult="-1";
        super.onResume();
    }
}
