/*
 * Binds a RegPositionFragment's GPS button, position text, validate button, pin image and map
 * view, and attaches click handlers to the GPS and validate buttons. Each required lookup throws
 * if its id is absent from source, so the fragment's layout must contain all five ids. unbind
 * nulls the five fields, removes both listeners, then clears target so a repeated call throws.
 */
package com.melrara.today.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.melrara.today.R;

public class RegPositionFragment_ViewBinding<T extends RegPositionFragment> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept apart from the target's fields so unbind can detach their
   * listeners after those fields are nulled.
   */
  private View buttGpsView;
  private View buttValidateView;

  @UiThread
  public RegPositionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: after the GPS block it is reassigned to the validate button,
    // which is safe because each listener captures target, not view.
    View view;
    view = Utils.findRequiredView(source, R.id.position_gps, "field 'buttGps' and method 'buttGPSClick'");
    target.buttGps = Utils.castView(view, R.id.position_gps, "field 'buttGps'", ImageButton.class);
    buttGpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttGPSClick();
      }
    });
    target.mTxtPosition = Utils.findRequiredViewAsType(source, R.id.map_txt_posiiton, "field 'mTxtPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_pos_btn_validate, "field 'buttValidate' and method 'buttValidateClick'");
    target.buttValidate = Utils.castView(view, R.id.act_pos_btn_validate, "field 'buttValidate'", Button.class);
    buttValidateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttValidateClick();
      }
    });
    target.imgPin = Utils.findRequiredViewAsType(source, R.id.menu_profile_img, "field 'imgPin'", ImageView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttGps = null;
    target.mTxtPosition = null;
    target.buttValidate = null;
    target.imgPin = null;
    target.mMapView = null;

    // Listeners are cleared before the view references are set to null; the reverse order would
    // call setOnClickListener on null.
    buttGpsView.setOnClickListener(null);
    buttGpsView = null;
    buttValidateView.setOnClickListener(null);
    buttValidateView = null;

    this.target = null;
  }
}
