/*
 * Shows stored messages one per page in a ViewPager, starting at the page index passed in the
 * launching intent, and records each page the user swipes to as read. onCreate loads either the
 * search results for a saved query or all messages, then reverses them. Each page fragment loads
 * the same list again and picks its entry by page index, so the two lists must match for a page
 * and its read receipt to refer to the same message. Selecting a page marks the message read
 * locally and, when online, saves a readMsg object to Parse unless one already exists for that
 * message and email. Back returns to HomeActivity and clears the saved search flag, and the banner
 * ad follows the activity lifecycle.
 */
package com.zenvovan.omegaplus.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsSlider extends FragmentActivity {
    AdView adView;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    ArrayList<NotificationPOJO> notifications;
    Bundle extras;
    /**
     * Both come from the intent extras and stay 0 when there are none; sizeExtras sets the page
     * count and positionExtras the first page shown.
     */
    int positionExtras, sizeExtras;
    String email;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifiations_slider);

        adView = (AdView) findViewById(R.id.admob_adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        cd = new ConnectionDetector(getApplicationContext());


        extras = getIntent().getExtras();
        if (extras != null) {
            positionExtras = extras.getInt("position");
            sizeExtras = extras.getInt("size");

        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // SEARCH_STATUS and SEARCH_QUERY pick which list is loaded. ScreenSlidePageFragment reads
        // the same keys, so the pager and its pages build the list in the same order.
        boolean searchStatus=preferences.getBoolean("SEARCH_STATUS", false);
        String searchQuery=preferences.getString("SEARCH_QUERY","") ;

        if (searchStatus){
            Log.e("search","i m called NS");
            notifications = DatabaseUtil.getSearchResultVt(NotificationsSlider.this, searchQuery);
            Collections.reverse(notifications);

        }else {
            Log.e("search","i m not called NS");
            notifications = DatabaseUtil.getAllMessages(NotificationsSlider.this);
            Collections.reverse(notifications);


        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The page listener is added after setCurrentItem, so opening at the start page does not
        // mark it read; only pages reached by a later selection are marked.
        mPager.setCurrentItem(positionExtras);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.e(position + "", "onPageSelected");
                Log.e("msgidString", " " + notifications.get(position).getMsgIDString());
                // Marks the message read in the local database by its string id (the returned int
                // is only logged), then saves its read receipt in Parse.
                int readRows = DatabaseUtil.setMessageRead(NotificationsSlider.this, notifications.get(position).getMsgIDString());
                Log.e("msgid read " +readRows, " " + notifications.get(position).getMsgIDString());
                // The message's id, location, vacancy and message become the receipt's id, sent
                // time, title and message.
                NotificationPOJO reached = notifications.get(position);
                UpdateReadMsg(reached.getMsgIdNP(), reached.getLocationNP(), reached.getVancancyNP(), reached.getMsgNP());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Pager adapter that creates one page fragment per message.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {


        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets only its index; the fragment reads its message from its own copy of
            // the list.
            return ScreenSlidePageFragment.create(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the intent's size extra, not from the loaded list, and is
            // 0 when the intent had no extras.
            return sizeExtras;
        }

    }


    /**
     * Writes one read receipt per message and user to the Parse class readMsg. Offline it does
     * nothing. Online it looks up an object with the same MsgId and email and creates one only
     * when the query succeeds with no match; a failed query is ignored, so no receipt is saved for
     * that selection.
     */
    public void UpdateReadMsg(final Integer MsgId, final String time,
                              final String title, final String message) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // email falls back to an empty string when no EMAIL_ID is stored, and that value is then
        // used in both the query and the new object.
        email = preferences.getString("EMAIL_ID", "");


        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("readMsg");
            query.whereEqualTo("MsgId", MsgId);
            query.whereEqualTo("email", email);

            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> readMsgs, ParseException e) {
                    if (e == null) {
                        if (readMsgs.size() > 0) {
                            Log.e("Already", "Present");
                        } else {

                            ParseObject readMsg = new ParseObject("readMsg");

                            // Each null argument is left off the object rather than stored.
                            if (email != null) {
                                readMsg.put("email", email);
                                Log.e("email", email);

                            }
                            if (message != null) {

                                readMsg.put("msg", message);
                                Log.e("msg", message);
                            }
                            if (title != null) {

                                readMsg.put("title", title);
                                Log.e("title", title);
                            }

                            if (MsgId != null) {

                                readMsg.put("MsgId", MsgId);
                                Log.e("MsgId", MsgId + "");
                            }

                            // Profile fields are read from preferences when the object is saved; a
                            // missing key stores an empty string.
                            readMsg.put("time", CurrentDate.getCurrentDate());
                            Log.e("time", CurrentDate.getCurrentDate());
                            readMsg.put("deviceId",
                                    preferences.getString("DEVICE_ID", ""));
                            Log.e("deviceId",
                                    preferences.getString("DEVICE_ID", ""));
                            readMsg.put("sentTime", time);
                            Log.e("sentTime", time);
                            readMsg.put("FullName",
                                    preferences.getString("USER_NAME", ""));
                            Log.e("FullName",
                                    preferences.getString("USER_NAME", ""));
                            readMsg.put("Phone",
                                    preferences.getString("PhoneNo", ""));
                            Log.e("Phone",
                                    preferences.getString("PhoneNo", ""));
                            readMsg.put("Address",
                                    preferences.getString("Addres", ""));
                            Log.e("Address",
                                    preferences.getString("Addres", ""));

                            readMsg.put("Area", preferences.getString("Area", ""));
                            Log.e("Area", preferences.getString("Area", ""));
                            readMsg.put("ITSId",
                                    preferences.getString("ITSId", ""));
                            Log.e("ITSId",
                                    preferences.getString("ITSId", ""));

                            Log.e("readmsg", "update");
                            // Saved in the background with no callback, so a failed save is not
                            // reported or retried here.
                            readMsg.saveInBackground();
                        }
                    }

                }
            });

        }

    }

    /**
     * super.onBackPressed is not called. Instead HomeActivity is started with extra C set to A,
     * and SEARCH_STATUS is cleared so the next slider or page load shows all messages.
     */
    @Override
    public void onBackPressed(){

        Intent intent = new Intent(this, HomeActivity.class);

        intent.putExtra("C","A");

        startActivity(intent);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SEARCH_STATUS", false);
        editor.apply();


    }
    @Override
    public void onPause() {
        // The ad is paused before the superclass pause, resumed after the superclass resume, and
        // destroyed before the activity's own teardown.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
