/*
 * Lists FbAlbum entries as rows showing the album name, its picture count and a cover image. The
 * cover URL is built from a string resource filled with the album id and the current Facebook
 * access token. Rows are recycled through convertView with a ViewHolder kept in the view's tag. A
 * null album list becomes an empty one.
 */
package com.melrara.today.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.melrara.today.R;
import com.melrara.today.models.FbAlbum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListAlbumsAdapter extends BaseAdapter{

	private Context mContext;
	protected LayoutInflater mInflater;
	private ArrayList<FbAlbum> mListAlbums;
	
	/**
	 * Caches the row's three views so a reused row is rebound without searching the view tree.
	 */
	class ViewHolder{
		ImageView imgThumbail;
		TextView titleAlbum;
		TextView nbrPics;
	}
	
	public ListAlbumsAdapter(Context context, ArrayList<FbAlbum> listAlbum){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListAlbums = listAlbum;
		
		if(mListAlbums == null){
			mListAlbums = new ArrayList<>();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mListAlbums.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public FbAlbum getItem(int i) {
		return mListAlbums.get(i);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_adapter_fb_albums_layout, null);
			holder = new ViewHolder();
			holder.imgThumbail = (ImageView) convertView.findViewById(R.id.adapter_listt_fb_a_img);
			holder.titleAlbum = (TextView) convertView.findViewById(R.id.adapter_listt_fb_a_title);
			holder.nbrPics = (TextView) convertView.findViewById(R.id.adapter_listt_fb_a_nbr_pic);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		FbAlbum albumItem = getItem(position);
		holder.titleAlbum.setText(albumItem.getName());
		// The count is joined to an empty string so setText gets a String. Passing the int alone
		// would be taken as a string resource id.
		holder.nbrPics.setText(albumItem.getCount()+"");
		
		// The token is read on each bind, so each URL uses whatever token is current when the row
		// appears.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
		// The fb_album_url resource needs two format slots, taking the album id first and the
		// token second.
		String amlbumPic = String.format(mContext.getResources().getString(R.string.fb_album_url), 
				albumItem.getId(), accessToken.getToken());
		Picasso.with(mContext).load(amlbumPic).into(holder.imgThumbail);

		return convertView;
	}
}
