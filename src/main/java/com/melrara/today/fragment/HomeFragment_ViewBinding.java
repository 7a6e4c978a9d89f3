/*
 * Connects HomeFragment's view fields and click handlers to views in its layout, and undoes this
 * in unbind. The constructor assigns six typed views directly to fragment fields. It then installs
 * debouncing click listeners on four more views that the fragment never holds, keeping them
 * privately so unbind can remove the listeners. Two different invite ids both call onInvitClick.
 * unbind may be called only once.
 */
package com.melrara.today.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;
import com.melrara.today.views.CustomTextView;
import com.triggertrap.seekarc.SeekArc;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * viewFbInvite and viewFbInvit hold two separate invite views whose listeners both call
   * onInvitClick.
   */
  private View viewFbInvite;

  private View viewFbInvit;

  private View viewButtMeetNow;

  private View viewButtUserPrefs;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // These lookups throw if an id is missing or the view is not of the requested type, so the
    // layout must contain every one of them.
    target.cardSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'cardSearch'", RelativeLayout.class);
    target.cardNoUser = Utils.findRequiredViewAsType(source, R.id.layout_no_user, "field 'cardNoUser'", RelativeLayout.class);
    target.homeRecycler = Utils.findRequiredViewAsType(source, R.id.fg_home_recycler, "field 'homeRecycler'", RecyclerView.class);
    target.layoutTimer = Utils.findRequiredViewAsType(source, R.id.layout_timer, "field 'layoutTimer'", LinearLayout.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.fg_home_timer_progress, "field 'timer'", SeekArc.class);
    target.txtTimerLeft = Utils.findRequiredViewAsType(source, R.id.fg_home_txt_timer_left, "field 'txtTimerLeft'", CustomTextView.class);
    // Click-only bindings: the view is stored in a private field, not in the fragment, and its
    // listener calls the named fragment method.
    view = Utils.findRequiredView(source, R.id.fg_home_fb_invite, "method 'onInvitClick'");
    viewFbInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_home_fb_invit, "method 'onInvitClick'");
    viewFbInvit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_home_butt_meet_now, "method 'onButtMeetNow'");
    viewButtMeetNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtMeetNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_home_butt_user_prefs, "method 'onButtUserPref'");
    viewButtUserPrefs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtUserPref();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and then clearing target makes a repeated unbind throw instead of running twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardSearch = null;
    target.cardNoUser = null;
    target.homeRecycler = null;
    target.layoutTimer = null;
    target.timer = null;
    target.txtTimerLeft = null;

    // The listeners are removed after the fields are nulled because they capture the fragment;
    // clearing them lets the fragment be released.
    viewFbInvite.setOnClickListener(null);
    viewFbInvite = null;
    viewFbInvit.setOnClickListener(null);
    viewFbInvit = null;
    viewButtMeetNow.setOnClickListener(null);
    viewButtMeetNow = null;
    viewButtUserPrefs.setOnClickListener(null);
    viewButtUserPrefs = null;
  }
}
