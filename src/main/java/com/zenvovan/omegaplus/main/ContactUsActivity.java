/*
 * Runs a contact form that validates user input, adds app and device details, and posts it as JSON
 * to a server. onCreate loads a banner ad, builds the device text once through AllDetail, and sets
 * up the views and send button. Each tap runs isValid, which both checks the fields and refreshes
 * the four input strings. It then checks the network, builds the JSON and runs InsertContactUs.
 * That task shows a blocking dialog, POSTs the body in the background, and on the UI thread closes
 * the screen only when the reply's "msg" is exactly "Success".
 */
package com.zenvovan.omegaplus.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends ActionBarActivity {
    /**
     * Filled again from the EditTexts by isValid on every tap, and read right after by the click
     * handler.
     */
    String fullName, contactNumber, subject, message;
    TextView btnSend;
    EditText editFullName, editContactNumber, editSubject, editMessage;
    TextView textView1, textView2, textView3, textView4;
    /**
     * Holds the "msg" value of the latest server reply, set in onPostExecute.
     */
    String msg;
    SharedPreferences preferences;
    NetworkUtils checkNet;
    private InterstitialAd interstitialAd;
    int localVersionCode;
    String localVersionName;
    String manufacturer;
    String model;
    String PhoneModel;
    String AndroidVersion;
    /**
     * Multi-line app and device summary built by AllDetail and appended to every outgoing message.
     */
    String allDetails;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        getSupportActionBar().hide();

        interstitialAd= new InterstitialAd(ContactUsActivity.this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");//Admob
        // The banner loads by itself here; the interstitial above is only shown through
        // displayInterstitial.
        AdView adView = (AdView) this.findViewById(R.id.admob_adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        // Must run before any send; if the package lookup fails, allDetails stays null and "null"
        // is appended to the message.
        AllDetail();

        editFullName = (EditText) findViewById(R.id.editFullName);
        editContactNumber = (EditText) findViewById(R.id.editContactNumber);
        editSubject = (EditText) findViewById(R.id.editSubject);
        editMessage = (EditText) findViewById(R.id.editMessage);
        btnSend = (TextView) findViewById(R.id.btnSendContctUs);

        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        textView4 = (TextView) findViewById(R.id.text4);

        // Private preference file read at send time for the account email and ID number.
        preferences = getSharedPreferences("OmegaPlusPreference", Context.MODE_PRIVATE);


        //------Change--text---font------
        Typeface titleTypeFace = Typeface.createFromAsset(this.getAssets(), "SourceSansPro-Regular.ttf");
        editContactNumber.setTypeface(titleTypeFace);
        editFullName.setTypeface(titleTypeFace);
        editSubject.setTypeface(titleTypeFace);
        editMessage.setTypeface(titleTypeFace);

        textView1.setTypeface(titleTypeFace);
        textView2.setTypeface(titleTypeFace);
        textView3.setTypeface(titleTypeFace);
        textView4.setTypeface(titleTypeFace);

        checkNet = new NetworkUtils();


        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isValid has to run first, because it refreshes fullName, contactNumber, subject
                // and message from the inputs.
                if (isValid()) {
                    if (checkNet.isNetworkConnectionOn(ContactUsActivity.this)) {
                        JSONObject jObject = new JSONObject();
                        try {

                            jObject.put("Name", fullName);
                            jObject.put("PhoneNo", contactNumber);
                            jObject.put("Subject", subject);
                            // For an entry of "Hi", the message becomes "Hi", a newline, then the
                            // multi-line device summary.
                            jObject.put("Message", message+"\n"+allDetails);
                            // The email defaults to null when nothing is stored, and org.json's
                            // put with a null value removes the key. In that case the body carries
                            // no Email at all, while Itsid is always present, defaulting to "".
                            jObject.put("Email", preferences.getString(Constants.KEY_AccountEmail, null));
                            jObject.put("Time", CurrentDate.getCurrentDate());
                            jObject.put("Itsid", preferences.getString(Constants.KEY_iTSNumber, ""));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If a JSONException happens midway, the keys already put are still sent;
                        // the request is skipped only when the object is empty. String.valueOf
                        // gives the object's JSON text.
                        if (jObject.length() > 0)
                            new InsertContactUs().execute(String.valueOf(jObject));

                    } else
                        Toast.makeText(ContactUsActivity.this,"Omega Plus needs active Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows the interstitial only once it reports loaded; otherwise the call does nothing.
     */
    public void displayInterstitial()
    {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * Checks the fields in a fixed order: name, contact number, length, subject, then message. It
     * stops at the first failure and shows that field's toast, and returns true only when every
     * check passes.
     */
    public boolean isValid() {
        boolean isOK = false;
        fullName = editFullName.getText().toString();
        contactNumber = editContactNumber.getText().toString();
        subject = editSubject.getText().toString();
        message = editMessage.getText().toString();
        if (fullName != null && fullName.length() > 0) {
            if (contactNumber != null && contactNumber.length() > 0) {
                // The two bounds require exactly 10 characters, whatever they are. "9876543210"
                // passes, "987654321" (9) fails, and "98765 4321" also passes because the space
                // counts.
                if (contactNumber.length() >= 10 && contactNumber.length() <= 10) {
                    if (subject != null && subject.length() > 0) {
                        if (message != null && message.length() > 0) {
                            isOK = true;
                        } else {
                            Toast.makeText(ContactUsActivity.this, "Please Enter Your Message", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ContactUsActivity.this, "Please Enter Subject", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ContactUsActivity.this, "Mobile Number Not Proper", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ContactUsActivity.this, "Please Enter Your Contact Number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ContactUsActivity.this, "Please Enter Your Full Name", Toast.LENGTH_SHORT).show();
        }
        return isOK;
    }
    /**
     * Builds allDetails from the package's version code and name plus Build fields. Each item goes
     * on its own line, labelled "App version code = ..." and so on. Model and Phone Model both
     * come from Build.MODEL, so the model appears twice.
     */
    public void AllDetail(){
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            localVersionCode = pinfo.versionCode;
            localVersionName = pinfo.versionName;
             manufacturer = Build.MANUFACTURER;
             model = Build.MODEL;
            PhoneModel=Build.MODEL;
             AndroidVersion = Build.VERSION.RELEASE;
            allDetails= " App version code = " + localVersionCode + "\n App Version Name = " + localVersionName + "\n " + "Manufacturer = " + manufacturer + "\n " + "Model = " + model + "\n " + "Phone Model = " + PhoneModel + "\n " + "Android Versions = " + AndroidVersion ;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the JSON text as its single argument and posts it off the UI thread. It hands the raw
     * reply body to onPostExecute, or null on any failure.
     */
    class InsertContactUs extends AsyncTask<String, String, String> {

        /**
         * Not cancelable, so the form stays blocked until onPostExecute dismisses it.
         */
        ProgressDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute.
         */
        String JsonResponse = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ContactUsActivity.this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(NetworkUtils.url("https://api.example/Oplus/Insert_ContactUs.php"));
                urlConnection = (HttpURLConnection) url.openConnection();
                // Enables a request body; together with POST, the JSON is sent as that body.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // The body is encoded as UTF-8. Closing the writer flushes and ends it, which must
                // happen before getInputStream reads the reply.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                Log.e("Response", "" + JsonResponse);
                writer.close();
                // HttpURLConnection's getInputStream throws an IOException for error statuses such
                // as 404 or 500. That goes to the catch below and ends in a null result.
                InputStream inputStream = urlConnection.getInputStream();

                //Create a stream to receive entire response
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Each line gets a trailing "\n", so a one-line reply {"msg":"Success"} becomes
                // that text plus a newline, which JSONObject still parses.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                // An empty body counts as a failure, the same as no stream.
                if (buffer.length() == 0) {
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.e("Response", "" + JsonResponse);

                Log.i("Tag", JsonResponse);
                return JsonResponse;

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e("Tag", "Error closing stream", e);
                    }
                }
            }
            // Reached only after an IOException, giving onPostExecute a null result and the
            // "please try again" path.
            return null;
        }

        /**
         * Reads the JsonResponse field rather than the argument; both hold the same body or null.
         * Null, or a body without "msg" (JSONException), asks to try again.
         */
        protected void onPostExecute(String Json) {
            Log.e("in", "post");
            // The dialog is dismissed first, so the form is usable again whatever the outcome.
            dialog.dismiss();
            if (JsonResponse != null) {
                try {
                    JSONObject userdetails = new JSONObject(JsonResponse);
                    msg = userdetails.getString("msg");
                    // The comparison is exact and case-sensitive. Any other value, such as
                    // "success", keeps the form open so the user can send again.
                    if (msg.equals("Success")) {
                        Log.e("s", "" + msg);
                        Toast.makeText(ContactUsActivity.this, "Your communication has been saved", Toast.LENGTH_SHORT).show();
                        // Closing the activity on success prevents the same message from being
                        // submitted a second time from this screen.
                        ContactUsActivity.this.finish();
                    } else {
                        Toast.makeText(ContactUsActivity.this, "please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactUsActivity.this, "please try again", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(ContactUsActivity.this, "please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
