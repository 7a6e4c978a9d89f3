/*
 * Shows the user's pictures in a RecyclerView, each with a badge for its status. Tapping a picture
 * opens a dialog whose choice goes to OnPhotoDeleteListner as either delete or favourite for that
 * position. The Context used for images and for the dialog is taken from the parent in
 * onCreateViewHolder, so it is set before any row is bound or tapped. The picture list is held by
 * reference.
 */
package com.melrara.today.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrara.today.R;
import com.melrara.today.interfaces.OnPhotoDeleteListner;
import com.melrara.today.models.Picture;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter to dispaly selected images.
 * 
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		public final View mView;
		public final ImageView mImgState;
		public final ImageView mImgView;
		

		public ViewHolder(View itemView) {
			super(itemView);
			mView = itemView;
			// The whole row is the tap target, and the holder itself is the listener.
			mView.setOnClickListener(this);

			mImgState = (ImageView) itemView.findViewById(R.id.item_img_state);
			mImgView = (ImageView) itemView.findViewById(R.id.item_img);
			
			
		}

		@Override
		public void onClick(View view) {
			// The position is read at tap time, so the dialog acts on the row's current index.
			showPhotoOptionDialog(getPosition());
		}
	}

	private List<Picture> mDataValues;
	private OnPhotoDeleteListner callBack;

	private Context mContext;

	/**
	 * Constructor to set values
	 * 
	 * @param listPics Images.
	 * @param listner Listner.
	 */
	public PhotoAdapter(List<Picture> listPics, OnPhotoDeleteListner listner) {
		mDataValues = listPics;
		this.callBack = listner;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_photo_item, parent, false);
		// The Context is kept from the parent because the constructor does not take one; binding
		// and the dialog both need it.
		mContext = parent.getContext();
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {
		Log.d("Picture Status ", " "+ mDataValues.get(i).getStatus());
		// ONLINE shows the accepted badge and REFUSED the refused badge. Any other value,
		// including null, shows the waiting badge. The match is case-sensitive.
		if(mDataValues.get(i).getStatus() != null && mDataValues.get(i).getStatus().equals("ONLINE")){
			viewHolder.mImgState.setImageResource(R.drawable.bg_accepted_circle);
		} else if(mDataValues.get(i).getStatus() != null && mDataValues.get(i).getStatus().equals("REFUSED")){
			viewHolder.mImgState.setImageResource(R.drawable.bg_refused_circle);
		} else {
			viewHolder.mImgState.setImageResource(R.drawable.bg_waiting_circle);
		}

		/* Set image */
		if(mDataValues.get(i).getThumbUrl() != null && !mDataValues.get(i).getThumbUrl().isEmpty()){
			String pic = mDataValues.get(i).getThumbUrl();
			Picasso.with(mContext).load(pic).placeholder(R.drawable.no_picture).into(viewHolder.mImgView);
		}
	}

	@Override
	public int getItemCount() {
		return mDataValues.size();
	}
	
	/**
	 * Show photo options: delete or set as favorite.
	 * 
	 * @param position Selected index.
	 */
	private void showPhotoOptionDialog(final int position) {
		// Dialog entries come from the photo_option array. Index 0 means delete and every other
		// index means favourite, so the array's order must match.
		String[] photoOptions = mContext.getResources().getStringArray(R.array.photo_option);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(photoOptions, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0){
					callBack.onPhotoDeleted(position);
				} else  {
					callBack.onPhotoFaorite(position);
				}
			}
		});

		AlertDialog dialog = builder.create();
		// The animation style is set on the window before show, so the dialog opens with it.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.show();
	}
}
