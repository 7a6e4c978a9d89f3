/*
 * Connects HomeActivity to its layout. The constructor runs on the UI thread, writes the found
 * views into the activity's fields and wires the credits button. unbind() later nulls those fields
 * and detaches the listener, leaving this binding unusable.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;
import com.melrara.today.views.CustomTextView;

/**
 * Binds HomeActivity's pager, tabs and credits text, and sends clicks on the credits button to
 * buttMsgClick with the clicked view. unbind() may run only once.
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind() can take the listener off the same view it was set on.
   */
  private View creditsView;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If an id is missing or the view has another type, this throws, and the quoted text names the
    // field in the message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.txtCredits = Utils.findRequiredViewAsType(source, R.id.act_home_txt_credits, "field 'txtCredits'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.act_home_butt_credits, "method 'buttMsgClick'");
    creditsView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap calls buttMsgClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttMsgClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabLayout = null;
    target.txtCredits = null;

    // Removing the listener also drops its captured reference to the activity.
    creditsView.setOnClickListener(null);
    creditsView = null;

    this.target = null;
  }
}
