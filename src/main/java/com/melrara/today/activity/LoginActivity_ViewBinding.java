/*
 * Wires LoginActivity's views: it assigns the Facebook login button field and attaches click
 * listeners that call buttCGUClick, buttInfoClick and buttDigitsClick. The clicked views are kept
 * so unbind can detach their listeners and drop all references. A second unbind throws.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.melrara.today.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View viewCgu;

  private View viewInfo;

  private View viewRegister;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The quoted description names the field in the error ButterKnife raises when the view is
    // missing from the layout.
    target.mButtLoginFb = Utils.findRequiredViewAsType(source, R.id.fb_login_button, "field 'mButtLoginFb'", LoginButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.act_login_cgu, "method 'buttCGUClick'");
    viewCgu = view;
    // The debouncing listener drops a repeat click that arrives right after the first, so one tap
    // cannot start the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttCGUClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_log_butt_info, "method 'buttInfoClick'");
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_login_register, "method 'buttDigitsClick'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttDigitsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mButtLoginFb = null;

    viewCgu.setOnClickListener(null);
    viewCgu = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;

    this.target = null;
  }
}
