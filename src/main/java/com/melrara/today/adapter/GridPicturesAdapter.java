/*
 * Feeds a grid with one cell per FbPicture, loading each picture's source URL into the cell's
 * image with Picasso. Cells are reused through convertView, with a ViewHolder stored as the view's
 * tag. A null list is replaced by an empty one, so the count starts at zero instead of failing.
 */
package com.melrara.today.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrara.today.R;
import com.melrara.today.models.FbPicture;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridPicturesAdapter extends BaseAdapter {

	private Context mContext;
	protected LayoutInflater mInflater;
	private ArrayList<FbPicture> mListPictures;
	
	/**
	 * Holds the cell's image view so a reused cell skips the findViewById lookup.
	 */
	class ViewHolder{
		ImageView imgThumbail;
	}
	
	public GridPicturesAdapter(Context context, ArrayList<FbPicture> listPhotoAlbum){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListPictures = listPhotoAlbum;
		
		if(mListPictures == null){
			mListPictures = new ArrayList<>();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mListPictures.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public FbPicture getItem(int i) {
		return mListPictures.get(i);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int i) {
		// Every item reports id 0.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView == null){
			// A cell is inflated only when the grid offers none to reuse. Its holder is attached
			// as the tag so later calls can take it back from convertView.
			convertView = mInflater.inflate(R.layout.grid_adapter_picture_layout, null);
			holder = new ViewHolder();

			holder.imgThumbail = (ImageView) convertView.findViewById(R.id.grid_adapter_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		FbPicture pictureItem = getItem(position);
		String urlPhoto = pictureItem.getSource();
		// Pictures without a source skip loading, and the cell drops the image it last showed.
		if(pictureItem.getSource() != null){
			Picasso.with(mContext).load(urlPhoto).into(holder.imgThumbail);
		} else {
			Picasso.with(mContext).cancelRequest(holder.imgThumbail);
			holder.imgThumbail.setImageDrawable(null);
		}

		return convertView;
	}
}
