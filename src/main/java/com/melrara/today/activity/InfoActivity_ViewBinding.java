/*
 * Connects InfoActivity to its layout: the constructor looks up the version text view and four
 * clickable views. Each click goes to the matching activity method through a debouncing listener.
 * unbind undoes this by clearing the listeners, the view references and the target, and it may run
 * only once.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;

public class InfoActivity_ViewBinding<T extends InfoActivity> implements Unbinder {
	protected T target;

	/**
	 * Each click view is kept so unbind can remove its listener.
	 */
	private View view2131820725;

	private View view2131820784;

	private View view2131820785;

	private View view2131820783;

	@UiThread
	public InfoActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// A required lookup throws if the id is missing from the layout; the string names the
		// field or method in that error.
		target.txtVersion = Utils.findRequiredViewAsType(source, R.id.info_txt_version, "field 'txtVersion'", TextView.class);
		view = Utils.findRequiredView(source, R.id.act_setings_close, "method 'buttCloseClick'");
		view2131820725 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.buttCloseClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.info_cgu, "method 'buttCGUClick'");
		view2131820784 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.buttCGUClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.info_contact, "method 'buttInfoClick'");
		view2131820785 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.buttInfoClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.info_txt_google_play, "method 'buttEvaluateClick'");
		view2131820783 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.buttEvaluateClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first one set the target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.txtVersion = null;

		// Listeners are removed before the references are dropped, so the views no longer point
		// back to the activity.
		view2131820725.setOnClickListener(null);
		view2131820725 = null;
		view2131820784.setOnClickListener(null);
		view2131820784 = null;
		view2131820785.setOnClickListener(null);
		view2131820785 = null;
		view2131820783.setOnClickListener(null);
		view2131820783 = null;

		this.target = null;
	}
}
