/*
 * Shows today's users in a RecyclerView, one row per User, followed by a footer row while more
 * users may exist. Item rows show the name, age and first picture, and report button and picture
 * taps by position to the OnChoiceSelectedListner. The footer's load-more button asks the server
 * for the next page. A non-empty result is appended to the same list and the new range is
 * announced; an empty result switches the footer off. The page counter and the footer flag live in
 * the adapter and change only in that response callback.
 */
package com.melrara.today.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrara.today.R;
import com.melrara.today.interfaces.OnChoiceSelectedListner;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Display today choices.
 * 
 */
public class ChoicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * View type ids; getItemViewType returns only the item and footer types.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOTER = 2;

	private ArrayList<User> items;
	private Context mContext;
	/**
	 * While true, getItemCount adds one row after the users, and that last position is the footer.
	 * No code in this adapter sets it back to true once cleared.
	 */
	private boolean isShowFooter = true;
	public OnChoiceSelectedListner listner;
	/**
	 * Page index sent with the next load-more request. It starts at 0 and grows by one only after
	 * a request returns users.
	 */
	private int page = 0;

	/**
	 * Class to hold data.
	 * 
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imgUser;
		public ImageView imgOnline;
		public TextView text;
		public Button button;

		public ViewHolder(View itemView) {
			super(itemView);
			imgUser = (ImageView) itemView.findViewById(R.id.item_choice_img);
			imgOnline = (ImageView) itemView.findViewById(R.id.item_choice_img_online);
			text = (TextView) itemView.findViewById(R.id.item_choice_title);
			button = (Button) itemView.findViewById(R.id.item_choice_butt);
		}
	}

	/**
	 * Class to hold data for footer.
	 * 
	 */
	public static class FooterHolder extends RecyclerView.ViewHolder {
		public TextView textNextMeet;
		public Button buttLoadMore;
		public ProgressBar progressLoadMore;

		public FooterHolder(View itemView) {
			super(itemView);
			textNextMeet = (TextView) itemView.findViewById(R.id.item_choice_txt_more);
			buttLoadMore = (Button) itemView.findViewById(R.id.item_choice_butt_more);
			progressLoadMore = (ProgressBar) itemView.findViewById(R.id.item_choice_progress_more);
		}
	}

	/**
	 * Constructor to set data values.
	 * 
	 * @param item Choices.
	 * @param context Context.
	 * @param callBack Listner.
	 */
	public ChoicesAdapter(ArrayList<User> item, Context context, OnChoiceSelectedListner callBack) {
		items = item;
		mContext = context;
		this.listner = callBack;
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;

		if (viewType == TYPE_FOOTER) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_footer, parent, false);
			holder = new FooterHolder(v);
		} else if (viewType == TYPE_ITEM) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_choice, parent, false);
			holder = new ViewHolder(v);
		}
		return holder;
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof FooterHolder) {
			final FooterHolder footerHolder = (FooterHolder)holder;

			// The listener is set on every bind, replacing any earlier one. It passes this holder
			// so the request can swap its button and spinner.
			footerHolder.buttLoadMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					getMoreUsers(footerHolder);
				}
			});

			// The font is loaded from assets each time the footer is bound.
			Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamMedium.ttf");
			footerHolder.buttLoadMore.setTypeface(type);

			/* set text more */
			String txtNExtMeet = mContext.getString(R.string.next_selection_at) + 
					Utils.getRemainingTimeForMoreFooter(AppGlobalVars.getTimerInterval());
			// The label is the localized prefix followed by the remaining time, which Utils
			// formats from the interval held in AppGlobalVars.
			footerHolder.textNextMeet.setText(txtNExtMeet);

		} else if (holder instanceof ViewHolder) {
			// Any non-footer holder is at a position below items.size(), because the footer sits
			// at position items.size().
			User item = items.get(position);
			ViewHolder viewHolder = (ViewHolder)holder;
			/* Set title */
			String title = "";
			title += item.getFirstName();
			// Age is appended only when it is present and non-zero. For example, Anna aged 24
			// reads "Anna, 24 ans", and with no age just "Anna".
			if(item.getAge() != null && item.getAge() != 0){
				title += ", " + item.getAge() +" ans";
			}
			// Only male users get the cyan title colour; the gender match ignores case. A recycled
			// row gets the layout's pink back, and its picture goes.
			if(item.getGender() != null && "MALE".equalsIgnoreCase(item.getGender())){
				viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.blue_cyan));
			} else {
				viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.pink));
			}
			viewHolder.text.setText(title);
			// Only the thumbnail of the first picture is loaded.
			if(item.getPictures() != null && !item.getPictures().isEmpty()){
				Picasso.with(mContext).load(item.getPictures().get(0).getThumbUrl())
				.into(viewHolder.imgUser);
			} else {
				Picasso.with(mContext).cancelRequest(viewHolder.imgUser);
				viewHolder.imgUser.setImageResource(R.drawable.no_picture);
			}
			
			// The button label is the localized choice text, a space, then the first name.
			if(item.getFirstName() != null){
				viewHolder.button.setText(mContext.getString(R.string.btn_choice_user) + " " +
						item.getFirstName());
			}
			/* Handel clicks */
			viewHolder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The listener receives the position captured at bind time, which is the index
					// into items as of that bind.
					if (listner != null) {
						listner.onChoiceSelected(position);
					}
				}
			});

			viewHolder.imgUser.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					/* Show user infos */
					if(listner != null){
						listner.onChoiceShowInfos(position);
					}
				}
			});

			// The bound User is kept as the row's tag, so code holding the view can get back to
			// it.
			viewHolder.itemView.setTag(item);
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		// For example, 5 users with the footer shown give 6 rows: positions 0 to 4 for users and 5
		// for the footer.
		return (isShowFooter) ? items.size() + 1 : items.size();
	}

	/**
	 * True only for the position just past the last user. getItemViewType also checks
	 * isShowFooter, because without the footer that position does not exist.
	 */
	private boolean isPositionFooter (int position){
		if(position == items.size()){
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		if (isShowFooter && isPositionFooter(position)) {
			return TYPE_FOOTER;
		}
		return TYPE_ITEM;
	}

	/**
	 * Request webservice to get more contact.
	 * 
	 * @param holder Footer holder.
	 */
	private void getMoreUsers(final FooterHolder holder){
		// The button is hidden and the spinner shown while the request runs, so the button cannot
		// be pressed again. Both callbacks restore them.
		holder.buttLoadMore.setVisibility(View.GONE);
		holder.progressLoadMore.setVisibility(View.VISIBLE);

		// The Retrofit client comes from ApiClient, and a service is created for each request.
		Retrofit retrofit = ApiClient.getClient(mContext);
		ApiInterface service = retrofit.create(ApiInterface.class);

		Call<ResponseBody> call = service.getMoreUsers(page);
		call.enqueue(new Callback<ResponseBody>() {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(response != null && response.body() != null){
					if(response != null && response.body() != null) {
						WsResponse wsResp = RetrofitParser.parseChoicesResponse(response.body());

						// A response flagged as an error leaves the list, page and footer
						// unchanged; only the button comes back.
						if(!wsResp.isHasError()){
							// This is the index of the last user before the append, so the new
							// rows start right after it. With 5 users, 3 new ones are announced at
							// 5 to 7, which pushes the footer to 8.
							int position = items.size() - 1;
							ArrayList<User> moreUsers = (ArrayList<User>) wsResp.getData();
							if(moreUsers != null && !moreUsers.isEmpty()){
								page ++;
								items.addAll(moreUsers);
								notifyItemRangeInserted(position + 1, moreUsers.size());
							} else {
								// An empty or missing page ends paging. The flag is cleared and
								// the row at items.size(), where the footer was, is announced as
								// removed.
								isShowFooter = false;
								notifyItemRemoved(items.size());
							}
						}
					}
				}
				holder.buttLoadMore.setVisibility(View.VISIBLE);
				holder.progressLoadMore.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// A network failure is only logged. The footer returns to its button so the user
				// can retry the same page.
				Log.d("onFailure", t.toString());
				holder.buttLoadMore.setVisibility(View.VISIBLE);
				holder.progressLoadMore.setVisibility(View.GONE);
			}
		});
	}
}
