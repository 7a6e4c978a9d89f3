/*
 * Binds the photo image of a RegPhotoFragment and routes its clicks to buttImgClick through a
 * listener that filters rapid repeats; unbind detaches that listener and drops every reference it
 * set.
 */
package com.melrara.today.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;

public class RegPhotoFragment_ViewBinding<T extends RegPhotoFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear the listener on the exact view that received it.
   */
  private View userImgView;

  @UiThread
  public RegPhotoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fg_reg_img, "field 'userImg' and method 'buttImgClick'");
    target.userImg = Utils.castView(view, R.id.fg_reg_img, "field 'userImg'", ImageView.class);
    userImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the final constructor parameter captured by this listener, not through the
        // target field.
        target.buttImgClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userImg = null;

    userImgView.setOnClickListener(null);
    userImgView = null;

    this.target = null;
  }
}
