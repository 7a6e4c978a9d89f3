/*
 * Binds the views of an InitPositionActivity's layout into the activity's fields and wires the
 * validate button to its click handler, while unbind reverses this. The constructor must run once
 * the layout exists under source, because each required lookup throws when its id is missing.
 * unbind nulls the target's view fields, detaches the one listener it set, then clears target, so
 * a second call fails.
 */
package com.melrara.today.position;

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

public class InitPositionActivity_ViewBinding<T extends InitPositionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the same view after the target's buttValidate
   * field has been nulled.
   */
  private View buttValidateView;

  @UiThread
  public InitPositionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.buttGps = Utils.findRequiredViewAsType(source, R.id.position_gps, "field 'buttGps'", ImageButton.class);
    target.mTxtPosition = Utils.findRequiredViewAsType(source, R.id.map_txt_posiiton, "field 'mTxtPosition'", TextView.class);
    // One lookup serves both the field and the click handler, so the cast and the listener act on
    // the same view.
    view = Utils.findRequiredView(source, R.id.act_pos_btn_validate, "field 'buttValidate' and method 'buttValidateClick'");
    target.buttValidate = Utils.castView(view, R.id.act_pos_btn_validate, "field 'buttValidate'", Button.class);
    buttValidateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttValidateClick();
      }
    });
    // buttGps, bound above, gets a field only and no click listener here.
    target.buttExit = Utils.findRequiredViewAsType(source, R.id.act_pref_close, "field 'buttExit'", ImageView.class);
    target.imgPin = Utils.findRequiredViewAsType(source, R.id.menu_profile_img, "field 'imgPin'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.buttGps = null;
    target.mTxtPosition = null;
    target.buttValidate = null;
    target.buttExit = null;
    target.imgPin = null;

    buttValidateView.setOnClickListener(null);
    buttValidateView = null;

    this.target = null;
  }
}
