/*
 * Binds and clears the three view fields of FbGridPicturesActivity. The constructor looks up each
 * view by id inside the source view and stores it, cast to its type, in the target's field, and
 * unbind nulls those fields and drops the target.
 */
package com.melrara.today.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.today.R;

public class FbGridPicturesActivity_ViewBinding<T extends FbGridPicturesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FbGridPicturesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a view with this id is absent.
    target.gridViewPictures = Utils.findRequiredViewAsType(source, R.id.fb_album_grid_view, "field 'gridViewPictures'", GridView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fb_album_progress, "field 'progressBar'", ProgressBar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.grid_pic_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridViewPictures = null;
    target.progressBar = null;
    target.txtTitle = null;

    this.target = null;
  }
}
