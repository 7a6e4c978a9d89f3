/*
 * Shows the conversation list, one row per Message. Each row has the other user's picture, name
 * and age, the message text and its date, and a countdown with a progress bar for the time left
 * before that user expires. Row taps go to OnMsgSelectedListner with the holder's current adapter
 * position. The message list is held by reference, so the owner must notify the adapter after
 * changing it.
 */
package com.melrara.today.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrara.today.R;
import com.melrara.today.interfaces.OnMsgSelectedListner;
import com.melrara.today.models.Message;
import com.melrara.today.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Display available messages.
 * 
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder>{

	private ArrayList<Message> items;
	private Context mContext;
	private OnMsgSelectedListner listner;

	/**
	 * Constructor to set data values.
	 * 
	 * @param item Messages.
	 * @param context Context.
	 * @param callBack Listner.
	 */
	public MessagesAdapter(ArrayList<Message> item, Context context, OnMsgSelectedListner callBack) {
		items = item;
		mContext = context;
		listner = callBack;
	}

	/**
	 * Each holder listens for taps on its whole row and handles them itself.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ImageView imgUser;
		public ProgressBar progress;
		public TextView txtTimer;
		public TextView txtAge;
		public TextView txtMsg;
		public TextView txtDate;

		public ViewHolder(View itemView) {
			super(itemView);
			imgUser = (ImageView) itemView.findViewById(R.id.item_img);
			progress = (ProgressBar) itemView.findViewById(R.id.item_progress);
			txtTimer = (TextView) itemView.findViewById(R.id.item_timer);
			txtAge = (TextView) itemView.findViewById(R.id.item_txt_age);
			txtMsg = (TextView) itemView.findViewById(R.id.item_txt_msg);
			txtDate = (TextView) itemView.findViewById(R.id.item_txt_date);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if(listner != null){
				// getAdapterPosition gives the row's position at tap time, which can differ from
				// the bind-time position if rows have moved since.
				listner.onMsgSelected(getAdapterPosition());
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_list_msg, parent, false);
		return new ViewHolder(v);
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		/* Set data */
		Message item = items.get(position);

		// A positive interval, in seconds, is shown as formatted time left; zero or a negative
		// value shows the expired text.
		if(item.getUser().getExpire_interval() > 0){
			holder.txtTimer.setText(Utils.convertSecondsToFormattedStr(item.getUser().getExpire_interval()));
		} else {
			holder.txtTimer.setText(mContext.getString(R.string.expired));
		}

		// The bar is set to the complement of the percentage Utils derives from the interval, so a
		// result of 30 fills 70.
		int progress = Utils.getProgressPercent(item.getUser().getExpire_interval());
		holder.progress.setProgress(100 - progress);

		/* Change the color of progressBar */
		if(item.getUser().getExpire_interval() < (60 * 60 * 2) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			holder.progress.setProgressTintList(ColorStateList.valueOf(
					mContext.getResources().getColor(R.color.red)));
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// A recycled row loses the red of the message it showed before.
			holder.progress.setProgressTintList(null);
		}

		/* Set age */
		String title = item.getUser().getFirstName();
		// Age is added only when it is set and non-zero, giving the first name followed by, for
		// example, " 31 ans".
		if(item.getUser().getAge() != null && item.getUser().getAge() != 0){
			title += " " + item.getUser().getAge() + " ans";
		}
		holder.txtAge.setText(title);

		/* Set msg */
		if(item.getContent() != null){
			holder.txtMsg.setText(item.getContent());
		} else {
			holder.txtMsg.setText("");
		}

		/* Set msg date */
		String msgDate = Utils.getDateDiffString(item.getCreated_at(), TimeUnit.MINUTES);
		holder.txtDate.setText(msgDate);

		/* Set image */
		if(item.getUser().getPictures() != null && !item.getUser().getPictures().isEmpty()){
			Picasso.with(mContext).load(item.getUser().getPictures().get(0).getThumbUrl())
			.placeholder(R.drawable.no_picture).into(holder.imgUser);
		} else {
			Picasso.with(mContext).cancelRequest(holder.imgUser);
			holder.imgUser.setImageResource(R.drawable.no_picture);
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}
}
