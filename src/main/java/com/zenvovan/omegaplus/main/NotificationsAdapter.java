/*
 * Binds a list of NotificationPOJO items to rows built from notification_row_item. getView reuses
 * rows through a ViewHolder kept in each row's tag. It sets a read or unread icon from the item's
 * type, fills three text fields with their own fonts, and wires a share button that sends the
 * item's text through a chooser. The adapter keeps the list reference it was given, so changes the
 * owner makes to that list show up on the next bind.
 */
package com.zenvovan.omegaplus.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter {
    Context context;
    /**
     * Shared with the caller; getCount, getItem and getView all index this list directly.
     */
    ArrayList<NotificationPOJO> notifications;

    public NotificationsAdapter(Context context, ArrayList<NotificationPOJO> notifications) {
        this.context = context;
        this.notifications = notifications;


    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first element equal to the item at position. That is position
        // itself unless an earlier element compares equal, in which case both rows get the same
        // id.
        return notifications.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        NotificationsAdapter.ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once and cached in a holder stored as the view's tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.notification_row_item, null);
            holder = new NotificationsAdapter.ViewHolder();

            holder.readImg = (ImageView) vi.findViewById(R.id.imageForRead);
            holder.vacancy = (TextView) vi.findViewById(R.id.notifications_Vacancy);
            holder.location = (TextView) vi.findViewById(R.id.notifications_Location);
            holder.msg = (TextView) vi.findViewById(R.id.notifications_Msg);

            holder.share = (ImageView) vi.findViewById(R.id.imageShare);

            vi.setTag(holder);
        } else {
            holder = (NotificationsAdapter.ViewHolder) vi.getTag();
        }


        int type=notifications.get(position).getType();
        // Type 0 shows the unread icon; any other value, such as 1, shows the read icon.
        if (type==0){
            holder.readImg.setImageResource(R.drawable.unread_icon);
        }
        else{
            holder.readImg.setImageResource(R.drawable.read_icon);
        }
        // A null field clears the view's text, which on a recycled row belongs to an earlier item.
        if (notifications.get(position).getVancancyNP() != null)
        {
            // The font is loaded from assets again on every bind of a non-null field.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SourceSansPro-Regular.ttf");
            holder.vacancy.setTypeface(typeface);
            holder.vacancy.setText(notifications.get(position).getVancancyNP());
        }
        else{
            holder.vacancy.setText("");
        }
        if (notifications.get(position).getLocationNP() != null)
        {  Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SourceSansPro-Light.ttf");
            holder.location.setTypeface(typeface);
            holder.location.setText(notifications.get(position).getLocationNP());
        }
        else{
            holder.location.setText("");
        }
        if (notifications.get(position).getMsgNP() != null)
        {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SourceSansPro-Light.ttf");
            holder.msg.setTypeface(typeface);
            holder.msg.setText(notifications.get(position).getMsgNP());
        }
        else{
            holder.msg.setText("");
        }

        // The listener is replaced on every bind, so a recycled row's button shares the item now
        // at this position, not the one the row showed before.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Message on Omega Plus.");
                // The text joins the three fields with fixed labels. The location field goes under
                // the Dated label, and a null field appears as the word null.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Message on Omega Plus." + "\nTitle: "
                        + notifications.get(position).getVancancyNP() + "\nDated: "
                        + notifications.get(position).getLocationNP() + "\nMessage: "
                        + notifications.get(position).getMsgNP()+"\n\nDownload Omega Plus on your phone " +
                        "from http://app-download.example/android from the Android Store or http://app-download.example/ios for IOS.");

                // ActivityNotFoundException is caught so that, when nothing can handle the
                // chooser, the user sees a short toast instead of a crash.
                try {
                    context.startActivity(Intent.createChooser(sendIntent, "Share this Message"));
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "There is no sms clients", Toast.LENGTH_SHORT).show();
                }



            }
        });
        return vi;
    }

    public static class ViewHolder{
        TextView vacancy,location,msg;
        ImageView readImg,share;
    }
}
