package com.zenvovan.omegaplus.main;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Value of the "C" extra from the launching intent. onCreate compares it only with "B" (start
     * an incremental sync once the layout is ready) and "A" (show the interstitial as soon as it
     * loads); any other value does neither.
     */
    private String C;
    /**
     * List currently bound to listView. The click and swipe-menu listeners index straight into it
     * with the row position, so it has to be replaced together with the adapter whenever the list
     * is reloaded or searched.
     */
    ArrayList<NotificationPOJO> notifications;
    List<Integer> array = new ArrayList<Integer>();
    NotificationsAdapter notificationsAdapter;
    SwipeMenuListView listView;
    /**
     * Size of notifications at the last reload or search; passed to NotificationsSlider as "size"
     * next to the tapped position.
     */
    int notificationListSize = 0;
    FloatingActionButton Feedbackfbtn,PostJobsfbtn,Sharefbtn;
    FloatingActionButton Updatedfbtn;
    FloatingActionMenu materialDesignFAM;
    ViewPager premiumAdvertisementsPager = null;
    private Handler mUiHandler = new Handler();
    /**
     * Images for the advertisement pager. Each loader assigns a fresh list before its query and
     * builds the adapter from it when the query returns, so whichever callback finishes last
     * decides what the pager shows. Being static, it outlives this activity instance.
     */
    public static ArrayList<PremuimPojo> premuimList;
    Timer timer;
    /**
     * Next page index the rotation timer selects; runs 0 to 5 and then wraps back to 0.
     */
    int count = 0;
    /**
     * Back presses since the last exit: 0 means the next press only warns, 1 means the next press
     * leaves to the home screen.
     */
    int backButtonCount=0;
    String device_id, email, msg, welcomeMsgString, Area;
    String LAST_DATES;
    /**
     * Tap counter read from the CLICK_COUNT preference; it alternates between 0 and 1 so every
     * second item tap attempts an interstitial.
     */
    Integer clickCount;
    /**
     * PNG of the sponsor drawable built by getDefaultImage. Both advertisement loaders add it to
     * premuimList, so getDefaultImage has to run before either of them.
     */
    ParseFile defaultfile;
    /**
     * Copies of preference flags taken in onCreate to choose the startup requests. The stored
     * values are changed by the sync tasks, dialogs and ad loaders through the editor, not through
     * these fields.
     */
    boolean firstAdsStatus,dbstatus, adsStatus, appUpdateStatus, impMsgStatus, whatNewStatus, objIdStatus;
    ConnectionDetector cd;
    /**
     * Last result of ConnectionDetector.isConnectingToInternet. Most request methods re-check it
     * right before starting a task, because the value taken in onCreate can be stale by then.
     */
    Boolean isInternetPresent = false;
    /**
     * Filled from the app-update reply in getAppUpdated.onPostExecute and read by
     * UpdatedAlertDialog.
     */
    String onlineUpdatedDialogMsg, onlineVersionName;
    int onlineVersionCode;
    /**
     * Installed versionCode, read in AppUpdated. It stays 0 if the package lookup fails, and then
     * any positive online code counts as newer.
     */
    int localVersionCode;
    String localVersionName;
    /**
     * Title and body for ImpAlertDialog, set per reply row immediately before that dialog is
     * built.
     */
    String impAlertTitle, impAlertMsg;
    /**
     * True between registerReceiver in onResume and unregisterReceiver in onPause; onPause checks
     * it so the receiver is unregistered only while registered.
     */
    boolean isRegistered = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Application context rather than the activity. The broadcast receiver is registered and
     * unregistered on it, and both calls need this same object.
     */
    Context context;

    private InterstitialAd interstitialAd;
    String TAG = "HOME";

    AdView adView;

    /**
     * Binds views and listeners, then picks the startup work from stored flags. Order matters
     * here: the "C" extra is read before anything compares it, getDefaultImage runs before any
     * advertisement loader, and the C "B" sync is posted to swipeRefreshLayout so it runs after
     * layout, when the refresh spinner can be shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        premiumAdvertisementsPager = (ViewPager) findViewById(R.id.premiumAdsPager);
        listView = (SwipeMenuListView) findViewById(R.id.list_item);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.menu1);
        Feedbackfbtn = (FloatingActionButton) findViewById(R.id.feedback);
        PostJobsfbtn = (FloatingActionButton) findViewById(R.id.postJobs);
        Sharefbtn = (FloatingActionButton) findViewById(R.id.share);

        // Rotate the premium advertisement pages
        timer = new Timer();
        // First tick after 1000 ms, then every 5000 ms on the timer's own thread; the page change
        // is posted with runOnUiThread because the ViewPager may only be touched on the main
        // thread. Trace: ticks select pages 0, 1, 2, 3, 4, 5 and leave count at 6; the next tick
        // resets count and selects 0, the following one selects 0 again and sets count to 1, so
        // page 0 stays for two ticks per cycle.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               if (getApplicationContext()!=null) {
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           if (count <= 5) {
                                               premiumAdvertisementsPager.setCurrentItem(count);
                                               count++;
                                           } else {
                                               count = 0;
                                               premiumAdvertisementsPager.setCurrentItem(count);
                                           }
                                       }
                                   });
                               }
                           }
                       }
                , 1000, 5000);

        // Returning false leaves each touch unconsumed, so the pager still handles swipes itself.
        premiumAdvertisementsPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // Each floating button starts another screen or a share chooser without finishing this
        // activity, so back returns here.
        Feedbackfbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,ContactUsActivity.class);
                startActivity(intent);
            }
        });

        PostJobsfbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,ProfileActivity.class);
                startActivity(intent);
            }
        });

        Sharefbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plain-text ACTION_SEND wrapped in a chooser. If nothing can handle it,
                // startActivity throws ActivityNotFoundException and a toast is shown in place of
                // a crash.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Omega Plus");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download Omega Plus on your phone from http://link.example/app from the Android Store or http://link.example/app-ios for IOS.");
                try {
                    startActivity(Intent.createChooser(sendIntent, "Share this app"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(HomeActivity.this, "There is no sms clients", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Precondition: the launching intent carries an extras bundle holding a "C" string,
        // because C is dereferenced with equals below.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        C = extras.getString("C");
        context = getApplication();
        swipeRefreshLayout.setOnRefreshListener(this);
        // Deferred until swipeRefreshLayout is attached, so the spinner turned on by
        // getMessageAfterId is visible. DB_STATUS is re-read from preferences at that moment; only
        // an existing database together with C equal to "B" starts an incremental sync.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                boolean dbstatus = preferences.getBoolean("DB_STATUS", false);
                if (dbstatus) {
                    if (C.equals("B")) {
                        getMessageById();
                    }
                }
                else {
                    Log.e("do","nothing");
                }

            }
        });

        // One AdRequest is built and used for both the banner and the interstitial. The load-time
        // listener is attached only for C equal to "A", so only that launch shows the interstitial
        // as soon as it is ready.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        adView = (AdView) findViewById(R.id.admob_adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd.loadAd(adRequest);
        if(C.equals("A")) {
            interstitialAd.setAdListener(new AdListener() {
                /**
                 * Called when an ad is loaded.
                 */
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }

            });
        }


        // Snapshot of the startup flags. All default to false, so a fresh install seeds the
        // database, shows the what's-new dialog, checks the installation id and fetches
        // advertisements.
        cd = new ConnectionDetector(getApplicationContext());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        dbstatus = preferences.getBoolean("DB_STATUS", false);
        Area = preferences.getString("Area","");
        adsStatus = preferences.getBoolean("ADS_STATUS", false);
        appUpdateStatus = preferences.getBoolean("APP_STATUS", false);
        impMsgStatus = preferences.getBoolean("IMP_MSG_STATUS", false);
        firstAdsStatus = preferences.getBoolean("FIRST_ADS_STATUS",false);
        whatNewStatus = preferences.getBoolean("WHAT_NEW_STATUS", false);
        objIdStatus = preferences.getBoolean("ObjectId_NotFound_STATUS", false);


        isInternetPresent = cd.isConnectingToInternet();
        // Must come before the advertisement loaders below, which append defaultfile to the pager
        // list.
        getDefaultImage();
        // No database yet: seed it through getWelcomeMsg, whose reply chains into getFirstTime.
        // With a database, show the stored list and whatever advertisements are already pinned
        // locally.
        if (!dbstatus) {
            if (isInternetPresent) {
                Log.e("in else", "dbstatus false");
                getWelcomeMsg();
            } else {
                Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("in if", "dbstatus true");
            getNotificationsList();
            getAdvertisements();
        }
        // WHAT_NEW_STATUS is set when the dialog is shown, so it appears only until that first
        // showing.
        if (!whatNewStatus) {
            WhatNewAlertDialog();
        }
        // All remote checks need a connection. An exception from any of them is logged and the
        // rest of onCreate, including the list listeners, still runs.
        try {
            if (isInternetPresent) {
                    if(!objIdStatus)
                    {
                        checkObjId();
                    }

                // ADS_STATUS is raised by a synced row with NewAds "T". getAds refreshes the
                // pinned copies from the server, while getAdvertisements shows the current local
                // pins right away; both replace premuimList and set the pager adapter when they
                // return.
                if (adsStatus) {
                    Log.e("in if", "adsStatus true");
                    getAds();
                    getAdvertisements();
                }
                // APP_STATUS comes from a synced row with AppUpdate "T"; the version check it
                // starts clears the flag again in UpdatedAlertDialog.
                if (appUpdateStatus) {
                    Log.e("in if", "appStatus true");
                    AppUpdated();
                }
                // IMP_MSG_STATUS comes from a synced row with ImpMsg "T"; ImpAlertDialog clears it
                // when it shows.
                if (impMsgStatus) {
                    Log.e("in if", "impStatus true");
                    ImpAlertUpdated();
                }
                // Until a successful remote fetch sets FIRST_ADS_STATUS, every start with a
                // connection fetches advertisements. If ADS_STATUS is also true, both blocks run
                // and the pair of requests is issued twice.
                if (!firstAdsStatus) {
                    Log.e("in if", "firstAds false");
                    getAds();
                    getAdvertisements();

                }
            } else {
                Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception e) {
            Log.e("OMG","OMG" +e.toString());

        }

        // One swipe action per row, 90 dp wide with the delete icon; it is index 0, which the
        // click listener below handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(234, 230,230)));
                openItem.setWidth(dp2px(90));
                openItem.setIcon(R.drawable.delete);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is delete: DatabaseUtil.setMessageStatus flags the row by its id string,
                // then the list is reloaded from the database. The position refers to the list as
                // shown before that reload.
                switch (index) {
                    case 0:
                        // delete
                        int deletedRows = DatabaseUtil.setMessageStatus(HomeActivity.this, notifications.get(position).getMsgIDString());
                        Log.e("msgid deleted " + String.valueOf(deletedRows), " " + notifications.get(position).getMsgIDString());
                        Toast.makeText(HomeActivity.this, "Deleted Successfully", Toast.LENGTH_LONG).show();
                        getNotificationsList();

                        break;

                }
                return false;
            }
        });
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

            @Override
            public void onMenuOpen(int position) {
            }
            @Override
            public void onMenuClose(int position) {
            }
        });


        // A tap counts toward the interstitial, marks the message read and opens
        // NotificationsSlider at that position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // CLICK_COUNT toggles: a stored 0 becomes 1, a stored 1 tries an interstitial and
                // goes back to 0. Example: taps read 0, 1, 0, 1, so taps two and four attempt an
                // ad, which appears only if it has finished loading.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                SharedPreferences.Editor editor = preferences.edit();
                clickCount = preferences.getInt("CLICK_COUNT", 0);
                Log.e("CC ",""+clickCount);

                if(clickCount.intValue() == 1)
                {
                    interstitialAd.setAdListener(new AdListener() {
                        /**
                         * Called when an ad is loaded.
                         */
                        @Override
                        public void onAdLoaded() {
                            displayInterstitial();
                        }

                    });
                    // The interstitial loaded in onCreate does not call a listener set afterwards.
                    displayInterstitial();
                    // apply writes to disk asynchronously but updates the in-memory preferences at
                    // once, so the read right after already returns 0.
                    editor.putInt("CLICK_COUNT",0);
                    editor.apply();
                    int newClickCount = preferences.getInt("CLICK_COUNT",0);
                    Log.e("NC4 ",String.valueOf(newClickCount));
                }
                else
                {
                    // The Integer is unboxed, incremented and reboxed; from 0 it stores 1, so the
                    // next tap takes the branch above.
                    clickCount++;
                    Log.e("CC+ ",String.valueOf(clickCount));
                    editor.putInt("CLICK_COUNT",clickCount);
                    editor.apply();
                }

                Log.e("msgidString", " " + notifications.get(position).getMsgIDString());
                // Marks the tapped message read before opening the slider. The slider gets the
                // position in the currently shown, possibly filtered, list and the size from the
                // last reload or search.
                int readRows = DatabaseUtil.setMessageRead(HomeActivity.this, notifications.get(position).getMsgIDString());
                Log.e("msgid read " + String.valueOf(readRows), " " + notifications.get(position).getMsgIDString());

                Intent intent = new Intent(HomeActivity.this, NotificationsSlider.class);
                intent.putExtra("position", position);
                intent.putExtra("size", notificationListSize);
                startActivity(intent);

            }
        });

    }

    /**
     * Shows the interstitial only once it has finished loading and does nothing otherwise, so
     * callers may call it at any moment.
     */
    public void displayInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Inflates the action bar menu and wires its SearchView to filter the notification list from
     * the database.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Retrieve the SearchView and listen for queries
        final MenuItem searchViewItem = menu.findItem(R.id.action_search);
        // The action view of the search item must be a support SearchView for this cast and for
        // the listener below.
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat
                .getActionView(searchViewItem);

            searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {


                    // Submitting replaces the shown list with DatabaseUtil.getSearchResultVt,
                    // reversed like the full list. Both branches store the query in SEARCH_QUERY,
                    // and SEARCH_STATUS records whether it matched anything.
                    notifications = DatabaseUtil.getSearchResultVt(HomeActivity.this,query);
                    Collections.reverse(notifications);
                    notificationListSize = notifications.size();
                    Log.e("size", "" + notificationListSize);
                    Log.e("getNotificationsList", "" + notifications.toString());

                    // No match: tell the user, fall back to all messages and store SEARCH_STATUS
                    // false. Example: a query with zero hits leaves the full list on screen with
                    // the toast naming the query.
                    if(notificationListSize == 0)
                    {
                        Toast.makeText(getApplicationContext(), "Whoops! We didn't find anything for \""+query+"\"", Toast.LENGTH_LONG).show();
                        notifications = DatabaseUtil.getAllMessages(HomeActivity.this);
                        Collections.reverse(notifications);
                        notificationListSize = notifications.size();
                        listView.setAdapter(new NotificationsAdapter(HomeActivity.this, notifications));
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("SEARCH_QUERY", query);
                        editor.putBoolean("SEARCH_STATUS", false);
                        Log.e("getfalse", "false");
                        editor.apply();
                    }
                    else
                    {
                        Log.e("inseaarch", "" + query);
                        listView.setAdapter(new NotificationsAdapter(HomeActivity.this, notifications));
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("SEARCH_QUERY", query);
                        editor.putBoolean("SEARCH_STATUS", true);
                        Log.e("gettrue", "true");
                        editor.apply();
                    }
                    return true;
                }

                // Fires on every edit, including clearing the field. Each call reloads the full
                // list and resets the stored search to a single space with SEARCH_STATUS false;
                // returning false lets the SearchView apply its default handling.
                @Override
                public boolean onQueryTextChange(String newText) {

                    getNotificationsList();
                    Log.e("hi","i m close" );
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("SEARCH_QUERY", " ");
                        editor.putBoolean("SEARCH_STATUS", false);
                        Log.e("getfalse", "false");
                        editor.apply();

                    return false;
                }
            });

        return super.onCreateOptionsMenu(menu);
    }



    /**
     * True only when both Utility checks pass, storage and phone state. Sync and advertisement
     * paths test it first and show a permissions toast when it fails.
     */
    public boolean isValid()
    {
        boolean status = false;
        if((Utility.checkPermissionGallery(this)) && (Utility.checkPermissionPHONE_STATE(this))) {
            status = true;
            boolean perStorage = Utility.checkPermissionGallery(this);
            boolean perPhone = Utility.checkPermissionPHONE_STATE(this);
            Log.e("Home Per Storage",""+perStorage);
            Log.e("Home Per Phone",""+perPhone);

        }

        return status;
    }
    /**
     * Incremental sync entry point for pull-to-refresh, the broadcast receiver and the C "B"
     * start. Each failure path turns the refresh spinner off itself, because getMessageAfterId,
     * which would otherwise do it, never starts.
     */
    public void getMessageById() {
        if(isValid()) {
            isInternetPresent = cd.isConnectingToInternet();
            Log.e("internet check", "" + isInternetPresent);
            if (isInternetPresent) {
                getAfterId();
            } else {
                Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        else {
            Toast.makeText(this, "Please Provide Permissions to Omega Plus", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reads the installed versionCode and versionName before starting the request, so
     * UpdatedAlertDialog later compares against current values. A failed lookup is only printed
     * and the request still runs.
     */
    public void AppUpdated(){
        isInternetPresent = cd.isConnectingToInternet();
        Log.e("internet check", "" + isInternetPresent);
        if (isInternetPresent) {
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
                localVersionCode = pinfo.versionCode;
                localVersionName = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            getAppUpdated();

        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Starts the important-message fetch only when a connection is present; otherwise only a toast
     * is shown and IMP_MSG_STATUS stays set for the next start.
     */
    public  void ImpAlertUpdated(){
        isInternetPresent = cd.isConnectingToInternet();
        Log.e("internet check", "" + isInternetPresent);
        if (isInternetPresent) {
            getImpMsgAlert();

        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds a title-less dialog from alert_dialog_box with the text set by getImpMsgAlert.
     * IMP_MSG_STATUS is cleared as soon as the dialog is shown, not when OK is tapped, so the
     * alert is not fetched again on the next start however it is closed.
     */
    public void ImpAlertDialog() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = preferences.edit();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.alert_dialog_box, null);
        TextView title = (TextView) customView.findViewById(R.id.titleAlert);
        TextView msg_detail = (TextView) customView.findViewById(R.id.msgAlert);
        ImageView ok = (ImageView) customView.findViewById(R.id.okAlert);

        Typeface titleTypeFaceB = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        title.setTypeface(titleTypeFaceB);
        title.setText(impAlertTitle);

        Typeface titleTypeFace = Typeface.createFromAsset(getAssets(), "SourceSansPro-Light.ttf");
        msg_detail.setTypeface(titleTypeFace);
        msg_detail.setText(impAlertMsg);
        msg_detail.setMovementMethod(new ScrollingMovementMethod());

        // requestWindowFeature has to happen before show. setLayout takes pixels, so 800 by 800
        // covers a different share of the screen on each screen density.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setView(customView);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(800, 800);

        mDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }

        });
        editor.putBoolean("IMP_MSG_STATUS", false);
        editor.apply();
    }


    /**
     * Shows the update dialog only when the installed versionCode is below the server's. Example:
     * local 12 against online 14 shows it, 14 against 14 skips it. APP_STATUS is cleared in both
     * branches, so the check does not repeat on later starts until a sync raises the flag again.
     */
    public void UpdatedAlertDialog() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        if(localVersionCode < onlineVersionCode) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.alert_dialog_box, null);
            TextView title = (TextView) customView.findViewById(R.id.titleAlert);
            TextView msg_detail = (TextView) customView.findViewById(R.id.msgAlert);
            ImageView ok = (ImageView) customView.findViewById(R.id.okAlert);

            Typeface titleTypeFaceB = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
            title.setTypeface(titleTypeFaceB);
            title.setText("Update Available");

            Typeface titleTypeFace = Typeface.createFromAsset(getAssets(), "SourceSansPro-Light.ttf");
            msg_detail.setTypeface(titleTypeFace);
            msg_detail.setText(onlineUpdatedDialogMsg);
            msg_detail.setMovementMethod(new ScrollingMovementMethod());

            final AlertDialog mDialog = new AlertDialog.Builder(this).create();
            mDialog.setView(customView);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            mDialog.getWindow().setLayout(800, 800);

            mDialog.show();
            // OK opens the store listing for this package through a market URI; if no app handles
            // that, a toast is shown. The dialog itself stays open.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + "com.zenvovan.omegaplus.main"));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(HomeActivity.this, "There are no Play store installed", Toast.LENGTH_SHORT).show();
                        }


                }

            });
            editor.putBoolean("APP_STATUS", false);
            editor.apply();
        }
        else{
            editor.putBoolean("APP_STATUS", false);
            editor.apply();
        }
    }

    /**
     * Reloads every stored message, reverses the order DatabaseUtil returns and binds a fresh
     * adapter. The list field and its size change together, so positions from the click and swipe
     * listeners match the rows shown.
     */
    public void getNotificationsList() {
        notifications = DatabaseUtil.getAllMessages(this);
        Collections.reverse(notifications);
        notificationListSize = notifications.size();
        Log.e("size", "" + notificationListSize);
        Log.e("getNotificationsList", "" + notifications.toString());
        listView.setAdapter(new NotificationsAdapter(HomeActivity.this, notifications));
    }

    /**
     * Even positions give false, odd positions give true: 0 and 2 return false, 1 and 3 return
     * true.
     */
    public boolean getSwipEnableByPosition(int position){
        if(position % 2 == 0){
            return false;
        }
        return true;
    }

    /**
     * Converts dp to pixels with the display density and truncates. At density 2.0, 90 dp gives
     * 180 px; at 1.5 it gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Pull-to-refresh runs the same incremental sync as the broadcast receiver; the spinner is
     * turned off by the task or by the failure paths in getMessageById.
     */
    @Override
    public void onRefresh() {
        getMessageById();
    }

    /**
     * Two-step exit: the first press shows a toast and arms the counter, the second launches the
     * home screen as a new task, which leaves this activity in the back stack instead of finishing
     * it. The counter has no timeout, so any later press after the toast exits.
     */
    @Override
    public void onBackPressed() {
        if (backButtonCount >= 1)
        {
            backButtonCount=0;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else
        {
            Toast.makeText(this,"Press again to exit.",Toast.LENGTH_LONG).show();
            backButtonCount++;
        }
    }

    /**
     * Reloads the list so database changes made while the activity was hidden appear, then
     * registers for the "unique_name_o" broadcast that triggers an incremental sync while visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        getNotificationsList();
        context.registerReceiver(mMessageReceiver, new IntentFilter("unique_name_o"));
        isRegistered = true;

    }

    /**
     * Pauses the banner and unregisters the receiver, so broadcasts arriving while the activity is
     * hidden start no sync.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if(isRegistered)
        {
            context.unregisterReceiver(mMessageReceiver);
            isRegistered = false;
        }

    }
    /**
     * Any broadcast with that action starts getMessageById; the "message" extra is read but the
     * sync does not depend on it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            getMessageById();

        }
    };

    /**
     * Shows approved advertisements already pinned in the Parse local datastore, most recently
     * updated first, with the default image appended last. An empty result still yields a one-page
     * pager holding only the default image; on a query error the progress dialog closes and the
     * pager keeps its previous adapter.
     */
    public void getAdvertisements() {
        Log.e(TAG,"getAdvertisements called");
        if(isValid()) {
            premuimList = new ArrayList<>();
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Getting Advertisements For You");
            pd.show();
            ParseQuery<ParseObject> query = ParseQuery.getQuery("PremiumAdvertisements");
            query.orderByDescending("updatedAt");
            query.whereEqualTo("Approved", true);
            query.fromLocalDatastore();
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {

                    if (e == null) //Set Premiumlist for displaying advertisements
                    {
                        if (parseObjects.size() > 0) {
                            for (ParseObject temp : parseObjects) {
                                ParseFile parseFile = temp.getParseFile("Images");
                                premuimList.add(new PremuimPojo(parseFile));
                            }
                            Log.e("LpremuimSize", "" + premuimList.size());
                            premuimList.add(new PremuimPojo(defaultfile));
                            PremuimAdsAdapter adapter = new PremuimAdsAdapter(HomeActivity.this, premuimList.size(), premuimList);
                            premiumAdvertisementsPager.setAdapter(adapter);
                            premiumAdvertisementsPager.setCurrentItem(0);
                            pd.dismiss();
                        } else {
                            Log.e("LpremuimSize", "" + premuimList.size());
                            premuimList.add(new PremuimPojo(defaultfile));
                            PremuimAdsAdapter adapter = new PremuimAdsAdapter(HomeActivity.this, premuimList.size(), premuimList);
                            premiumAdvertisementsPager.setAdapter(adapter);
                            premiumAdvertisementsPager.setCurrentItem(0);
                            pd.dismiss();
                        }
                    } else {
                        pd.dismiss();
                    }
                }
            });
        }
        else {
            Toast.makeText(this, "Please Provide Permissions to Omega Plus", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches approved advertisements from the server, pins them locally for getAdvertisements and
     * fills the pager with the default image first and the fetched images after it. Any successful
     * reply, even an empty one, sets FIRST_ADS_STATUS true and ADS_STATUS false; on an error both
     * flags stay as they were, so the next start tries again.
     */
    public void storeOnlineDataLocallyAdvertisements() {
        Log.e(TAG,"storeOnlineDataLocallyAdvertisements called");
        if(isValid()) {
            premuimList = new ArrayList<>();
            Log.e("method", "storeOnlineDataLocallyAdvertisements");
            premuimList.add(new PremuimPojo(defaultfile));
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
            final SharedPreferences.Editor editor = preferences.edit();
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Please wait");
            pd.show();
            ParseQuery<ParseObject> query = ParseQuery.getQuery("PremiumAdvertisements");
            query.orderByDescending("updatedAt");
            query.whereEqualTo("Approved", true);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {

                    if (e == null) //Set Premiumlist for displaying advertisements
                    {
                        if (parseObjects.size() > 0) {
                            // Pinning makes these objects visible to the fromLocalDatastore query
                            // in getAdvertisements on later starts.
                            ParseObject.pinAllInBackground(parseObjects);
                            for (ParseObject temp : parseObjects) {
                                ParseFile parseFile = temp.getParseFile("Images");
                                premuimList.add(new PremuimPojo(parseFile));
                            }

                            Log.e("Premuim", "" + premuimList.size());
                            PremuimAdsAdapter adapter = new PremuimAdsAdapter(HomeActivity.this, premuimList.size(), premuimList);
                            premiumAdvertisementsPager.setAdapter(adapter);
                            premiumAdvertisementsPager.setCurrentItem(0);
                            pd.dismiss();
                            editor.putBoolean("FIRST_ADS_STATUS", true);
                            editor.putBoolean("ADS_STATUS", false);
                            editor.apply();
                            Log.e("Premuim", "Refreshed");
                        } else {

                            pd.dismiss();
                            editor.putBoolean("FIRST_ADS_STATUS", true);
                            editor.putBoolean("ADS_STATUS", false);
                            editor.commit();
                        }
                    } else {
                        pd.dismiss();
                    }
                }
            });
        }
        else {
            Toast.makeText(this, "Please Provide Permissions to Omega Plus", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Cancelling the timer stops further page-rotation tasks from running against this activity's
     * pager after it is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if (adView != null) {
            adView.destroy();
        }
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Queries every PremiumAdvertisements object regardless of approval, unpins them from the
     * local datastore, then hands over to storeOnlineDataLocallyAdvertisements for the approved
     * set. If this query fails, nothing further happens.
     */
    public void getAds() {
        Log.e(TAG,"getAds Called");
        if(isInternetPresent) {
            ParseQuery<ParseObject> queryUnPin = ParseQuery.getQuery("PremiumAdvertisements");
            queryUnPin.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {
                    if (e == null) {
                        ParseObject.unpinAllInBackground(parseObjects);
                        Log.e("parse Objects", "Unpining the data from local data store");
                        storeOnlineDataLocallyAdvertisements();
                    }
                }
            });
        }
        else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Decodes the sponsor drawable and re-encodes it as PNG into an in-memory ParseFile. PNG is
     * lossless, so the quality argument of 100 has no effect on the bytes.
     */
    public void getDefaultImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.sponser);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] image = stream.toByteArray();
        defaultfile = new ParseFile("omegaplus.png", image);
    }

    /**
     * Shows the fixed what's-new text in the shared alert layout and sets WHAT_NEW_STATUS true at
     * once, so onCreate shows it only while that flag is unset.
     */
    public void WhatNewAlertDialog() {
        String WhatNewTitle = "What's New?";
        String WhatNewMsg = "A lightweight widget that can sit on your phone's home screen. Ideal for message previews.\n\n\n\n";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = preferences.edit();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.alert_dialog_box, null);
        TextView title = (TextView) customView.findViewById(R.id.titleAlert);
        TextView msg_detail = (TextView) customView.findViewById(R.id.msgAlert);
        ImageView ok = (ImageView) customView.findViewById(R.id.okAlert);

        Typeface titleTypeFaceB = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        title.setTypeface(titleTypeFaceB);
        title.setText(WhatNewTitle);

        Typeface titleTypeFace = Typeface.createFromAsset(getAssets(), "SourceSansPro-Light.ttf");
        msg_detail.setTypeface(titleTypeFace);
        msg_detail.setText(WhatNewMsg);
        msg_detail.setMovementMethod(new ScrollingMovementMethod());

        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setView(customView);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(800, 800);

        mDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }

        });
        editor.putBoolean("WHAT_NEW_STATUS", true);
        editor.apply();
    }

    /**
     * A non-empty installation object id marks the check done silently. A null or empty id, or any
     * exception while reading it, shows the notice dialog, which also marks it done; either way
     * ObjectId_NotFound_STATUS becomes true and onCreate skips this check afterwards.
     */
    public void checkObjId(){
        try{
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
            SharedPreferences.Editor editor = preferences.edit();
            ParseInstallation inst = ParseInstallation.getCurrentInstallation();
            String objId = inst.getObjectId();
            if((objId != null) && (objId.length() > 0)){
                editor.putBoolean("ObjectId_NotFound_STATUS",true);
                editor.apply();
            }
            else {
                ObjectIdNotFoundAlertDialog();
            }

        }catch(Exception e) {
                e.printStackTrace();
                ObjectIdNotFoundAlertDialog();
        }

    }


    public void ObjectIdNotFoundAlertDialog() {
        String ObjectIdNotFoundMsg = "You might not be getting notifications on Omega Plus. Please UNINSTALL this version, and INSTALL FRESH from the Play Store.\nUse the link http://link.example/app \n\n\n";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = preferences.edit();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.alert_dialog_box, null);
        TextView title = (TextView) customView.findViewById(R.id.titleAlert);
        TextView msg_detail = (TextView) customView.findViewById(R.id.msgAlert);
        ImageView ok = (ImageView) customView.findViewById(R.id.okAlert);

        Typeface titleTypeFaceB = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        title.setTypeface(titleTypeFaceB);
        title.setText("Imp Alert");

        Typeface titleTypeFace = Typeface.createFromAsset(getAssets(), "SourceSansPro-Light.ttf");
        msg_detail.setTypeface(titleTypeFace);
        msg_detail.setText(ObjectIdNotFoundMsg);
        msg_detail.setMovementMethod(new ScrollingMovementMethod());

        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setView(customView);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(800, 800);

        mDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }

        });
        // Set when the dialog is shown, not on OK, so the notice appears at most on this start.
        editor.putBoolean("ObjectId_NotFound_STATUS", true);
        editor.apply();
    }

    /**
     * The body is a fixed {"message":"DP"}. The length test skips the request only if that put
     * failed and left the object empty.
     */
    public void getAppUpdated(){
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("message", "DP");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jObject.length() > 0)
                new getAppUpdated().execute(String.valueOf(jObject));
        }
    }

    /**
     * Same fixed body as getAppUpdated; the reply rows carry the alert text rather than depending
     * on the request.
     */
    public void getImpMsgAlert() {
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("message", "DP");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jObject.length() > 0)
                new getImpMsgAlert().execute(String.valueOf(jObject));
        }
    }


    /**
     * Requests every message for the saved Area, with only the area in the body; FIRST_MSG_ID is
     * read for the log line alone. It runs from getWelcome's reply once the welcome row is stored.
     */
    public void getFirstTime() {
        if(isValid()) {
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                int LastMessageIdArea = preferences.getInt("FIRST_MSG_ID",0);
                Area = preferences.getString("Area","");

                Log.e(Area,"AreaMsgId "+ LastMessageIdArea);
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("area", Area);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jObject.length() > 0)
                    new getAllMessage().execute(String.valueOf(jObject));
            }
        }
        else {
            Toast.makeText(this, "Please Provide Permissions to Omega Plus", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests messages after LAST_MSG_ID for the saved Area. Example: after a load that ended at
     * id 43 the body carries msgid 43; with no stored id it carries 0. getMessageById checks
     * permissions before calling this.
     */
    public void getAfterId() {
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                int LastMessageIdArea = preferences.getInt("LAST_MSG_ID",0);
                Area = preferences.getString("Area","");

            Log.e(Area,"AreaMsgId "+ LastMessageIdArea);
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("area", Area);
                jObject.put("msgid", LastMessageIdArea);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jObject.length() > 0)
                new getMessageAfterId().execute(String.valueOf(jObject));
        }
    }

    /**
     * First-run entry point: with permissions and a connection it starts getWelcome, whose reply
     * chains into the full message load.
     */
    public void getWelcomeMsg() {
            if(isValid()) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put("message", "Dp");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jObject.length() > 0)
                        new getWelcome().execute(String.valueOf(jObject));
                }
            }
        else {
                Toast.makeText(this, "Please Provide Permissions to Omega Plus", Toast.LENGTH_SHORT).show();
            }
    }


    /**
     * First-run seed: fetches the welcome text, stores it as a local message whose id is
     * LAST_MSG_ID (0 on a fresh install), sets DB_STATUS, then starts getFirstTime to load the
     * area's messages. All of this runs once per row in the reply's requestDetails.
     */
    class getWelcome extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        /**
         * Set by doInBackground only for a non-empty reply; onPostExecute reads this field rather
         * than its argument, which carries the same value.
         */
        String JsonResponse = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog keeps the user on this screen until onPostExecute dismisses
            // it.
            dialog = new ProgressDialog(HomeActivity.this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Runs off the main thread: POSTs the JSON string as UTF-8 with JSON content headers and
         * collects the reply line by line, each line followed by a newline. An HTTP error status
         * makes getInputStream throw, which lands in the IOException branch and yields null, as
         * does an empty body. The connection is disconnected and the reader closed in finally on
         * every path.
         */
        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(NetworkUtils.url("http://backend.example/Oplus/Fetch_WelcomeMsg.php"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                Log.e("Response", "" + JsonResponse);

                writer.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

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

            return null;
        }

        /**
         * Runs on the main thread, so it may update views and start further tasks. A reply whose
         * "msg" is not "Success", or malformed JSON, is dropped after the dialog closes.
         */
        @Override
        protected void onPostExecute(String s) {
            Log.e("in", "post");
            dialog.dismiss();
            if (JsonResponse != null) {

                try {
                    JSONObject userdetails = new JSONObject(JsonResponse);
                    msg = userdetails.getString("msg");
                    if (msg.equals("Success")) {
                        Log.e("s", "" + msg);
                        JSONArray jsonArray = userdetails.getJSONArray("requestDetails");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            Log.e("obj", "" + jsonObject);
                            welcomeMsgString=jsonObject.getString("msg");
                            Log.e("MSG"," "+welcomeMsgString);
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                            SharedPreferences.Editor editor = preferences.edit();
                            // The welcome row takes its date from CurrentDate in the location
                            // field, a blank date and contact, and read status "T" like synced
                            // rows.
                            NotificationPOJO notification = new NotificationPOJO();
                            notification.setMsgNP(welcomeMsgString);
                            notification.setVancancyNP("Welcome to Omega Plus");
                            notification.setType(0);
                            notification.setDateNP(" ");
                            notification.setLocationNP(CurrentDate.getCurrentDate());
                            notification.setMsgIDString(String.valueOf(preferences.getInt("LAST_MSG_ID", 0)));
                            notification.setMsgIdNP(preferences.getInt("LAST_MSG_ID", 0));
                            notification.setMsgContactNP(" ");
                            notification.setMsgStatus("T");
                            // DB_STATUS is set before the insert, so the next onCreate takes the
                            // stored-list path even if the full load that follows fails.
                            editor.putBoolean("DB_STATUS", true);
                            editor.apply();

                            Log.e("KEY_LAST_MSG_ID",""+preferences.getInt("LAST_MSG_ID", 0));
                            DatabaseUtil.insertMessageUpdate(getApplicationContext(), notification);

                            // Chained here so the full load starts only after the welcome reply
                            // arrived; one full load is started per reply row.
                            getFirstTime();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Full load for a new database: every returned row is inserted locally, the startup flags it
     * carries are raised, and the list is shown when the reply was a success.
     */
    class getAllMessage extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        String JsonResponse = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(HomeActivity.this);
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
                URL url = new URL(NetworkUtils.url("http://backend.example/Oplus/getAllMessage.php"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                Log.e("Response", "" + JsonResponse);

                writer.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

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

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("in", "post");
            dialog.dismiss();
            if (JsonResponse != null) {

                try {
                    JSONObject userdetails = new JSONObject(JsonResponse);
                    msg = userdetails.getString("msg");
                    if (msg.equals("Success")) {
                        Log.e("s", "" + msg);
                        JSONArray jsonArray = userdetails.getJSONArray("requestDetails");

                        // Each row is stored with read status "T" and its MsgId both as number and
                        // as string; the string form is what delete and mark-read pass to
                        // DatabaseUtil. LAST_MSG_ID is overwritten per row, so it ends as the last
                        // row's id. Example: rows 41, 42, 43 leave 43, and the next getAfterId
                        // asks for messages after 43.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            Log.e("obj", "" + jsonObject);
                            NotificationPOJO notification = new NotificationPOJO();
                            notification.setMsgNP(jsonObject.getString("message"));
                            notification.setDateNP(" ");
                            notification.setType(0);
                            notification.setLocationNP(jsonObject.getString("inserttime"));
                            notification.setVancancyNP(jsonObject.getString("title"));
                            notification.setMsgIdNP(jsonObject.getInt("MsgId"));
                            notification.setMsgContactNP(" ");

                            notification.setMsgIDString(String.valueOf(jsonObject.getInt("MsgId")));

                            notification.setMsgStatus("T");
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("LAST_MSG_ID",jsonObject.getInt("MsgId"));
                            Log.e("LMsgID",""+jsonObject.getInt("MsgId"));
                            // A "T" in AppUpdate, NewAds or ImpMsg raises APP_STATUS, ADS_STATUS
                            // or IMP_MSG_STATUS; any other value leaves the flag untouched, so a
                            // raised flag stays until its handler clears it. A row missing one of
                            // these keys throws JSONException, ending the loop with earlier rows
                            // already inserted.
                            if(("T").equals(jsonObject.getString("AppUpdate"))) {
                                editor.putBoolean("APP_STATUS", true);
                                Log.e("get", "App update");
                            }
                            if(("T").equals(jsonObject.getString("NewAds"))) {
                                editor.putBoolean("ADS_STATUS", true);
                                Log.e("get", "Ads new");
                            }
                            if(("T").equals(jsonObject.getString("ImpMsg"))) {
                                editor.putBoolean("IMP_MSG_STATUS", true);
                                Log.e("get", "special msg");
                            }
                            editor.apply();

                            DatabaseUtil.insertMessageUpdate(getApplicationContext(), notification);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Checked outside the try, so a reply that failed part way still marks the
                // database present and shows the rows inserted before the failure.
                if("Success".equals(msg)) {
                    Log.e("msg", "" + msg);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("DB_STATUS", true);
                    editor.apply();
                    getNotificationsList();
                }

            }


        }

    }

    /**
     * Incremental sync shown through the refresh spinner rather than a dialog: onPreExecute turns
     * it on and onPostExecute turns it off before parsing, even when the request failed. Rows are
     * stored and flags raised the same way as in getAllMessage.
     */
    class getMessageAfterId extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        String JsonResponse = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(NetworkUtils.url("http://backend.example/Oplus/getMessageAfterId.php"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                Log.e("Response", "" + JsonResponse);

                writer.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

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

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("in", "post");
            swipeRefreshLayout.setRefreshing(false);
            if (JsonResponse != null) {

                try {
                    JSONObject userdetails = new JSONObject(JsonResponse);
                    msg = userdetails.getString("msg");
                    if (msg.equals("Success")) {
                        Log.e("s", "" + msg);
                        JSONArray jsonArray = userdetails.getJSONArray("requestDetails");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            Log.e("obj", "" + jsonObject);
                            NotificationPOJO notification = new NotificationPOJO();
                            notification.setMsgNP(jsonObject.getString("message"));
                            notification.setDateNP(" ");
                            notification.setType(0);
                            notification.setLocationNP(jsonObject.getString("inserttime"));
                            notification.setVancancyNP(jsonObject.getString("title"));
                            notification.setMsgIdNP(jsonObject.getInt("MsgId"));
                            notification.setMsgContactNP(" ");

                            notification.setMsgIDString(String.valueOf(jsonObject.getInt("MsgId")));

                            notification.setMsgStatus("T");
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                            SharedPreferences.Editor editor = preferences.edit();
                            // Overwritten per row, so after this reply LAST_MSG_ID holds the id of
                            // the last row, the starting point for the next sync.
                            editor.putInt("LAST_MSG_ID",jsonObject.getInt("MsgId"));

                            Log.e("getLASTMSG"," "+jsonObject.getInt("MsgId"));
                            if(("T").equals(jsonObject.getString("AppUpdate"))) {
                                editor.putBoolean("APP_STATUS", true);
                                Log.e("get", "App update");
                            }
                            if(("T").equals(jsonObject.getString("NewAds"))) {
                                editor.putBoolean("ADS_STATUS", true);
                                Log.e("get", "Ads new");
                            }
                            if(("T").equals(jsonObject.getString("ImpMsg"))) {
                                editor.putBoolean("IMP_MSG_STATUS", true);
                                Log.e("get", "special msg");
                            }
                            editor.apply();
                            DatabaseUtil.insertMessageUpdate(getApplicationContext(), notification);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // As in getAllMessage, success is judged after the loop; commit writes
                // synchronously before the list is reloaded.
                if("Success".equals(msg)) {
                    Log.e("msg", "" + msg);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("DB_STATUS", true);
                    editor.commit();
                    getNotificationsList();
                }

            }


        }

    }

    /**
     * Each reply row overwrites impAlertTitle and impAlertMsg and opens its own dialog, so several
     * rows stack several dialogs with the last one on top.
     */
    class getImpMsgAlert extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        String JsonResponse = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(HomeActivity.this);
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
                URL url = new URL(NetworkUtils.url("http://backend.example/Oplus/Fetch_ImpMsgAlert.php"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                Log.e("Response", "" + JsonResponse);

                writer.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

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

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("in", "post");
            dialog.dismiss();
            if (JsonResponse != null) {

                try {
                    JSONObject userdetails = new JSONObject(JsonResponse);
                    msg = userdetails.getString("msg");
                    if (msg.equals("Success")) {
                        Log.e("s", "" + msg);
                        JSONArray jsonArray = userdetails.getJSONArray("requestDetails");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            Log.e("obj", "" + jsonObject);
                            impAlertTitle = jsonObject.getString("Title");
                            impAlertMsg = jsonObject.getString("Msg");
                            ImpAlertDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each reply row sets the online version fields and runs UpdatedAlertDialog. The comparison
     * uses localVersionCode, which AppUpdated reads before starting this task.
     */
    class getAppUpdated extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        String JsonResponse = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(HomeActivity.this);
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
                URL url = new URL(NetworkUtils.url("http://backend.example/Oplus/Fetch_AppUpdate.php"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonDATA);
                Log.e("Response", "" + JsonResponse);

                writer.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;

                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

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

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("in", "post");
            dialog.dismiss();
            if (JsonResponse != null) {

                try {
                    JSONObject userdetails = new JSONObject(JsonResponse);
                    msg = userdetails.getString("msg");
                    if (msg.equals("Success")) {
                        Log.e("s", "" + msg);
                        JSONArray jsonArray = userdetails.getJSONArray("requestDetails");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            Log.e("obj", "" + jsonObject);
                            Log.e("VersionName", jsonObject.getString("VersionName"));
                            // getInt accepts a number or a numeric string; a missing or
                            // non-numeric VersionCode throws JSONException and no dialog is shown
                            // for that row.
                            onlineVersionCode = jsonObject.getInt("VersionCode");
                            onlineVersionName = jsonObject.getString("VersionName");
                            onlineUpdatedDialogMsg = jsonObject.getString("UpdateMsg");
                            UpdatedAlertDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
