/*
 * Shows one message on a page of the message slider. create stores the page index in the
 * fragment's arguments, and onCreate reads it back. onCreateView loads its own list of messages,
 * from the saved search or from all messages and reversed like the slider's list. It then fills
 * the title, message and location fields from the entry at that index and sets up a share button.
 * Because the index is kept in the arguments, a fragment the system recreates through the empty
 * constructor still finds its page.
 */
package com.zenvovan.omegaplus.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class ScreenSlidePageFragment extends Fragment {
    public static final String ARG_PAGE = "page";
    private int mPageNumber;
    ArrayList<NotificationPOJO> notifications;

    /**
     * Use this instead of the constructor: the index goes into the arguments Bundle, which the
     * framework keeps when it rebuilds the fragment.
     */
    public static ScreenSlidePageFragment create(int pageNumber) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);

        Log.e("ARG Page",pageNumber+"");
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Must stay public and empty so the framework can recreate the fragment; all state comes from
     * its arguments.
     */
    public ScreenSlidePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by create; an instance made with the bare constructor has
        // none.
        mPageNumber = getArguments().getInt(ARG_PAGE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_screen_slide_page, container, false);

        TextView message = (TextView) rootView.findViewById(R.id.message);
        TextView location = (TextView) rootView.findViewById(R.id.location);
        TextView vacancy = (TextView) rootView.findViewById(R.id.vacancy);
        ImageView share = (ImageView) rootView.findViewById(R.id.imageShare);


        vacancy.setMovementMethod(new ScrollingMovementMethod());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean searchStatus=preferences.getBoolean("SEARCH_STATUS", false);
        String searchQuery=preferences.getString("SEARCH_QUERY","") ;

        // Reads the same preference keys as NotificationsSlider so both build the list in the same
        // order; mPageNumber is an index into the reversed list.
        if (searchStatus){
            Log.e("search","i m called");
            notifications = DatabaseUtil.getSearchResultVt(getActivity(), searchQuery);
            Collections.reverse(notifications);

        }else {
            Log.e("search","i m not called ");
             notifications = DatabaseUtil.getAllMessages(getActivity());
            Collections.reverse(notifications);


        }
        // Regular is used for the vacancy title, Light for the message and location.
        Typeface titleTypeFace = Typeface.createFromAsset(getActivity().getAssets(),"SourceSansPro-Regular.ttf");
        Typeface titleTypeFaceB = Typeface.createFromAsset(getActivity().getAssets(),"SourceSansPro-Light.ttf");
        Typeface titleTypeFaceI = Typeface.createFromAsset(getActivity().getAssets(),"SourceSansPro-Light.ttf");
        if (vacancy != null) {
            vacancy.setTypeface(titleTypeFace);
        }
        if (message != null) {
            message.setTypeface(titleTypeFaceB);
        }
        if (location != null) {
            location.setTypeface(titleTypeFaceI);
        }
        vacancy.setText(notifications.get(mPageNumber).getVancancyNP());
        message.setText(notifications.get(mPageNumber).getMsgNP());
        location.setText(notifications.get(mPageNumber).getLocationNP());


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Message on Omega Plus.");
                // The location is sent under the Dated label, and a null field appears as the text
                // null in the shared message.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Message on Omega Plus." +"\nTitle: "
                        + notifications.get(mPageNumber).getVancancyNP() + "\nDated: "
                        + notifications.get(mPageNumber).getLocationNP()+ "\nMessage: "
                        + notifications.get(mPageNumber).getMsgNP()+"\n\nDownload Omega Plus on your phone from http://app-download.example/android from the Android Store or http://app-download.example/ios for IOS.");

                try {
                    startActivity(Intent.createChooser(sendIntent, "Share this Message"));
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "There is no sms clients", Toast.LENGTH_SHORT).show();
                }



            }
        });

        return rootView;
    }

    /**
     * Returns the index this page was created with.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
