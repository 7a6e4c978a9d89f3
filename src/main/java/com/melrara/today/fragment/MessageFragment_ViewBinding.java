/*
 * Connects MessageFragment's six annotated view fields to views in the inflated layout, and clears
 * them again. The constructor looks up each id in source and assigns it to the matching field on
 * the target. unbind nulls every field and then drops the target, so the fragment's null checks
 * see the views as gone, and a second unbind throws.
 */
package com.melrara.today.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.today.R;
import com.melrara.today.views.CustomTextView;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view has a different type.
    target.msgProgress = Utils.findRequiredViewAsType(source, R.id.fg_msg_progress, "field 'msgProgress'", ProgressBar.class);
    target.recyclerViewPicks = Utils.findRequiredViewAsType(source, R.id.fg_msg_recycler_picks, "field 'recyclerViewPicks'", RecyclerView.class);
    target.recyclerViewMsgs = Utils.findRequiredViewAsType(source, R.id.fg_msg_recycler_msgs, "field 'recyclerViewMsgs'", RecyclerView.class);
    target.txtNbrPicks = Utils.findRequiredViewAsType(source, R.id.fg_msg_txt_nbr_picks, "field 'txtNbrPicks'", CustomTextView.class);
    target.layoutPicks = Utils.findRequiredViewAsType(source, R.id.fg_msg_layout_picks, "field 'layoutPicks'", LinearLayout.class);
    target.layoutNoContacts = Utils.findRequiredViewAsType(source, R.id.fg_chat_no_user, "field 'layoutNoContacts'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against double unbinding; target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgProgress = null;
    target.recyclerViewPicks = null;
    target.recyclerViewMsgs = null;
    target.txtNbrPicks = null;
    target.layoutPicks = null;
    target.layoutNoContacts = null;

    // Clearing target is what marks these bindings as released.
    this.target = null;
  }
}
