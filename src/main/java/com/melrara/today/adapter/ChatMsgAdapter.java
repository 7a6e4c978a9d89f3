/*
 * Shows a conversation as a RecyclerView list, one row per Message in the list the caller passes
 * in. Each row is inflated from a layout that holds both a sent bubble and a received bubble.
 * Binding shows one bubble and hides the other by comparing the message's user id with the id of
 * the user held in AppGlobalVars. The list is kept by reference, so the owner must notify the
 * adapter after changing it.
 */
package com.melrara.today.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrara.today.R;
import com.melrara.today.models.Message;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Chat Messages Adapter display chat containt between two users.
 * 
 */
public class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.ViewHolder>{
	
	/**
	 * Messages in display order. getItemCount and binding read this same list, so they follow any
	 * change the owner makes to it.
	 */
	private ArrayList<Message> mDataValues;
	private Context mContext;

	/**
	 * Constructor to set data values.
	 * 
	 * @param listmsg Messages.
	 */
	public ChatMsgAdapter(ArrayList<Message> listmsg) {
		mDataValues = listmsg;
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_list_chat_item, parent, false);
		mContext = parent.getContext();
		return new ViewHolder(v);
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {

		Message msg = mDataValues.get(i);
		// The date text is the time elapsed since the message was created, as Utils formats it in
		// minute units.
		String msgDate = Utils.getDateDiffString(msg.getCreated_at(), TimeUnit.MINUTES);
		viewHolder.mTxtDate.setText(msgDate);

		// A message whose author id differs from the logged-in user's id goes on the received
		// side, and an equal id goes on the sent side. Both branches set the visibility of both
		// layouts, because a recycled row may still show the other side.
		if(msg.getUser_id() != AppGlobalVars.getUser().getId()){
			viewHolder.mReceivedLayout.setVisibility(View.VISIBLE);
			viewHolder.mSentLayout.setVisibility(View.GONE);
			viewHolder.mTxtReceivedMsg.setText(msg.getContent());
		}else{
			viewHolder.mReceivedLayout.setVisibility(View.GONE);
			viewHolder.mSentLayout.setVisibility(View.VISIBLE);
			viewHolder.mTxtSentMsg.setText(msg.getContent());
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		return mDataValues.size();
	}

	/**
	 * Looks up the row's views once, when the row is created, so binding does not search the view
	 * tree again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		public final RelativeLayout mSentLayout;
		public final ImageView mImgIsRead;
		public final TextView mTxtDate;
		public final TextView mTxtSentMsg;
		public final RelativeLayout mReceivedLayout;
		public final TextView mTxtReceivedMsg;

		public ViewHolder(View itemView) {
			super(itemView);
			mView = itemView;

			mSentLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout_sent);
			mImgIsRead = (ImageView) itemView.findViewById(R.id.item_img_read);
			mTxtDate = (TextView) itemView.findViewById(R.id.item_date);
			mTxtSentMsg = (TextView) itemView.findViewById(R.id.item_msg_sent);

			mReceivedLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout_received);
			mTxtReceivedMsg = (TextView) itemView.findViewById(R.id.item_msg_received);
		}
	}
}
