/*
 * Wires PositionActivity's views: it assigns the toolbar, the GPS button, the position text, the
 * validate button and the pin image fields. Click listeners call buttValidateClick and
 * buttCloseClick. The clicked views are kept so unbind can detach their listeners. unbind nulls
 * every field and throws if called twice.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;

public class PositionActivity_ViewBinding<T extends PositionActivity> implements Unbinder {
  protected T target;

  private View viewValidate;

  private View viewClose;

  @UiThread
  public PositionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.buttGps = Utils.findRequiredViewAsType(source, R.id.position_gps, "field 'buttGps'", ImageButton.class);
    target.mTxtPosition = Utils.findRequiredViewAsType(source, R.id.map_txt_posiiton, "field 'mTxtPosition'", TextView.class);
    View view;
    // One lookup serves both the buttValidate field and its click listener; castView checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.act_pos_btn_validate, "field 'buttValidate' and method 'buttValidateClick'");
    target.buttValidate = Utils.castView(view, R.id.act_pos_btn_validate, "field 'buttValidate'", Button.class);
    viewValidate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttValidateClick();
      }
    });
    // The pin image is read from the view with id menu_profile_img.
    target.imgPin = Utils.findRequiredViewAsType(source, R.id.menu_profile_img, "field 'imgPin'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.act_pref_close, "method 'buttCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views once they are unbound.
    target.toolbar = null;
    target.buttGps = null;
    target.mTxtPosition = null;
    target.buttValidate = null;
    target.imgPin = null;

    // Listeners are detached before the references are dropped, so the views no longer point back
    // at the activity.
    viewValidate.setOnClickListener(null);
    viewValidate = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
