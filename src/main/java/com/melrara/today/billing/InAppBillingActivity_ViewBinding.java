/*
 * Connects InAppBillingActivity to its inflated layout. It assigns the product RecyclerView and
 * wires the cancel and invite buttons to onButtCancelClick and onButtoInvitClick through
 * debouncing click listeners. The constructor looks up each view by id and fails if one is
 * missing. unbind reverses all of this and may be called only once.
 */
package com.melrara.today.billing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;

public class InAppBillingActivity_ViewBinding<T extends InAppBillingActivity> implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View buttCancelView;

  private View buttInvitView;

  @UiThread
  public InAppBillingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_products_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dialog_butt_cancel, "method 'onButtCancelClick'");
    buttCancelView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap runs the action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onButtCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_butt_invit, "method 'onButtoInvitClick'");
    buttInvitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onButtoInvitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field and the listeners stops the views from keeping references to the
    // activity.
    target.mRecyclerView = null;

    buttCancelView.setOnClickListener(null);
    buttCancelView = null;
    buttInvitView.setOnClickListener(null);
    buttInvitView = null;

    this.target = null;
  }
}
