/*
 * Feeds a RecyclerView of users, where each row shows the first picture's thumbnail inside a
 * circular progress ring, a linear progress bar and a countdown built from the user's expire
 * interval. Rows are inflated from item_pick and bound from the list given to the constructor. A
 * tap reports the row's adapter position to the optional OnChoiceSelectedListner. swap clears and
 * refills that same list in place and then redraws every row.
 */
package com.melrara.today.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrara.today.R;
import com.melrara.today.interfaces.OnChoiceSelectedListner;
import com.melrara.today.models.User;
import com.melrara.today.utils.Utils;
import com.squareup.picasso.Picasso;

import info.abdolahi.CircularMusicProgressBar;

import java.util.ArrayList;

public class PicksAdapter extends RecyclerView.Adapter<PicksAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so swap changes the caller's list too.
     */
    private ArrayList<User> items;
    private Context mContext;
    private OnChoiceSelectedListner listner;

    public PicksAdapter(ArrayList<User> items, Context context, OnChoiceSelectedListner callBack) {
        this.items = items;
        this.mContext = context;
        listner = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        User item = items.get(position);
        holder.txtTimer.setText(Utils.convertSecondsToFormattedStr(item.getExpire_interval()));
        // Only the first picture is shown. With no pictures, any pending Picasso load for this
        // recycled view is cancelled first, so an earlier row's image cannot arrive late and
        // replace the placeholder.
        if (item.getPictures() != null && !item.getPictures().isEmpty())
            Picasso.with(mContext).load(item.getPictures().get(0).getThumbUrl()).placeholder(R.drawable.no_picture).into(holder.imgUser);
        else {
            Picasso.with(mContext).cancelRequest(holder.imgUser);
            holder.imgUser.setImageResource(R.drawable.no_picture);
        }

        String timeLeft = Utils.convertSecondsToFormattedStr(item.getExpire_interval());
        holder.txtTimer.setText(timeLeft);
        // Both indicators show the share of time that remains. For example, progress 30 sets the
        // ring and the bar to 70. Progress 100 sets them to 0 and replaces the countdown with the
        // expired string.
        int progress = Utils.getProgressPercent(item.getExpire_interval());
        holder.imgUser.setValue(100 - progress);
        holder.progress.setProgress(100 - progress);
        if (progress == 100) {
            holder.txtTimer.setText(mContext.getString(R.string.expired));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three views of one row and turns a tap on the whole row into a listener call.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CircularMusicProgressBar imgUser;
        public ProgressBar progress;
        public TextView txtTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            imgUser = (CircularMusicProgressBar) itemView.findViewById(R.id.item_img);
            progress = (ProgressBar) itemView.findViewById(R.id.item_progress);
            txtTimer = (TextView) itemView.findViewById(R.id.item_timer);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listner != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the data is
                // changing, and the listener receives that value as is.
                listner.onChoiceSelected(getAdapterPosition());
            }
        }
    }

    /**
     * Clears first and then copies. If datas is the very same object as items, the clear also
     * empties datas, so the list ends up empty.
     */
    public void swap(ArrayList<User> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }
}
