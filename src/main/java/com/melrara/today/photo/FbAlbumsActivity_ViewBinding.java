/*
 * Looks up FbAlbumsActivity's album list and progress bar by id in the constructor and stores them
 * on the activity; unbind() nulls them again.
 */
package com.melrara.today.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.today.R;

/**
 * Binds the album list and its progress bar. There are no click handlers, so unbind() only clears
 * the fields.
 */
public class FbAlbumsActivity_ViewBinding<T extends FbAlbumsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FbAlbumsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // If an id is missing or the view has another type, this throws, naming the field in the
    // message.
    target.listViewAlbums = Utils.findRequiredViewAsType(source, R.id.fb_album_list_view, "field 'listViewAlbums'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fb_album_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listViewAlbums = null;
    target.progressBar = null;

    // Cleared last, so the check above catches any later call.
    this.target = null;
  }
}
