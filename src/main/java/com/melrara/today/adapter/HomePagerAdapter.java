/*
 * Supplies the three pages of the home screen's pager: account, home and messages, in that order.
 * It also loads one icon per page in the same order.
 */
package com.melrara.today.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.melrara.today.R;
import com.melrara.today.fragment.AccountFragment;
import com.melrara.today.fragment.HomeFragment;
import com.melrara.today.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Icons indexed by page position; the order in the constructor must match the cases in
	 * getItem.
	 */
	private final List<Drawable> mFragmentIcons = new ArrayList<>();
	
	public HomePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		mFragmentIcons.add(context.getResources().getDrawable(R.drawable.icon_myaccount));
		mFragmentIcons.add(context.getResources().getDrawable(R.drawable.logo_120));
		mFragmentIcons.add(context.getResources().getDrawable(R.drawable.icon_message));
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		// Position 0 is the account page and 1 the home page. Any other position, which with a
		// count of 3 means 2, gives the messages page.
		switch (index) {
		case 0:
			fragment = AccountFragment.newInstance("", "");
			break;
			
		case 1:
			fragment = new HomeFragment();
			break;
			
		default:
			fragment = new MessageFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Generate title based on item position

	    Drawable image = mFragmentIcons.get(position);
	    // Bounds must be set before the drawable goes into an ImageSpan, because a drawable with
	    // empty bounds draws at zero size.
	    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());

	    SpannableString sb = new SpannableString(" ");
	    ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
	    // The span covers the single space character, so the icon takes its place.
	    sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	    return null;
	}
}
