/*
 * Connects SettingsActivity to its layout: the constructor finds both switches and five clickable
 * views in source, assigns the switches to the activity's fields, and sends each view's clicks to
 * the matching activity method. Each clickable view is kept in a field so unbind can remove its
 * listener later. unbind then clears every field and the target, and a second call throws.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings were already released.
   */
  protected T target;

  private View view2131820725;

  private View view2131820826;

  private View view2131820827;

  private View view2131820828;

  private View view2131820829;

  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a Switch; the string
    // names the field in that error.
    target.mSwitchNotifMsg = Utils.findRequiredViewAsType(source, R.id.act_settings_switch_notif_msg, "field 'mSwitchNotifMsg'", Switch.class);
    target.mSwitchNotifNewChoice = Utils.findRequiredViewAsType(source, R.id.act_settings_switch_notif_new_choice, "field 'mSwitchNotifNewChoice'", Switch.class);
    view = Utils.findRequiredView(source, R.id.act_setings_close, "method 'buttCloseClick'");
    view2131820725 = view;
    // DebouncingOnClickListener drops a quick repeat click, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_settings_txt_contact, "method 'buttContactClick'");
    view2131820826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_settings_txt_cgu, "method 'buttCGUClick'");
    view2131820827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttCGUClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_settings_txt_logout, "method 'buttLogOutClick'");
    view2131820828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttLogOutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_settings_txt_delete, "method 'buttUnregisterClick'");
    view2131820829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is the only handler that passes the clicked view, which buttUnregisterClick needs
        // as the popup anchor.
        target.buttUnregisterClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checking a local copy makes a repeated unbind fail at once instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwitchNotifMsg = null;
    target.mSwitchNotifNewChoice = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    view2131820725.setOnClickListener(null);
    view2131820725 = null;
    view2131820826.setOnClickListener(null);
    view2131820826 = null;
    view2131820827.setOnClickListener(null);
    view2131820827 = null;
    view2131820828.setOnClickListener(null);
    view2131820828 = null;
    view2131820829.setOnClickListener(null);
    view2131820829 = null;

    this.target = null;
  }
}
