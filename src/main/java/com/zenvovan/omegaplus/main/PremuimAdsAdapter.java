/*
 * Backs a ViewPager of sponsor images, with one fresh ImageView per page filled from the ParseFile
 * of the PremuimPojo at that position. The page count is fixed at construction and is not taken
 * from the list, so the caller must pass a count no larger than premuimList's size, or get fails
 * in instantiateItem.
 */
package com.zenvovan.omegaplus.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.util.ArrayList;

/**
 * Pager of the sponsor images, one ImageView per PremuimPojo.
 */
public class PremuimAdsAdapter extends PagerAdapter {
    Context context;
    int count;
    ArrayList<PremuimPojo> premuimList;

    public PremuimAdsAdapter(Context context, int count, ArrayList<PremuimPojo> premuimList) {
        this.context = context;
        this.count = count;
        this.premuimList = premuimList;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page whose PremuimPojo has a null file gets no image at all.
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The view is added before its bitmap arrives, and the download callback later fills this
        // same ImageView.
        container.addView(imageView);
        ParseFile file = premuimList.get(position).getImageFile();
        if (file != null && file.isDirty()) {
            // An unsaved file is HomeActivity's default image; this SDK cannot read back its bytes.
            imageView.setImageResource(R.drawable.sponser);
        } else if (file != null) {
            // Parse runs the callback on the main thread.
            file.getDataInBackground(new GetDataCallback() {
                @Override
                public void done(byte[] data, ParseException e) {
                    // On an error or null data the page stays blank, without the default drawable.
                    if (e == null && data != null) {
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                    }
                }
            });
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the ImageView returned by instantiateItem, so it is removed directly.
        container.removeView((View) object);
    }
}
