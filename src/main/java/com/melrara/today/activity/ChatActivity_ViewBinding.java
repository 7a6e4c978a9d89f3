/*
 * Wires ChatActivity's views and click handlers from an inflated view tree, then tears them down
 * again. The constructor looks up each required view by id, assigns it to the activity's field,
 * and for clickable views stores the view locally and attaches a debounced listener that calls an
 * activity method. unbind reverses this: it nulls the activity's fields, detaches every stored
 * listener and clears the target. Calling unbind twice throws, so the binder owns one bind/unbind
 * cycle.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.melrara.today.R;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  /**
   * Activity whose view fields are filled in; set to null by unbind to mark the bindings as
   * cleared.
   */
  protected T target;

  /**
   * Each clickable view is kept in its own field so that unbind can remove the listener it
   * attached.
   */
  private View view2131820731;

  private View view2131820739;

  private View view2131820729;

  private View view2131820730;

  private View view2131820727;

  @UiThread
  public ChatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has another type, so a layout change surfaces at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_msg_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.fg_msg_progress, "field 'mProgress'", ProgressBar.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeLayout'", SwipeRefreshLayout.class);
    // One lookup serves both the field and the click handler; the description string names both so
    // a lookup failure points at each.
    view = Utils.findRequiredView(source, R.id.act_chat_img_profil, "field 'mImgProfil' and method 'onProfilShorcutClick'");
    target.mImgProfil = Utils.castView(view, R.id.act_chat_img_profil, "field 'mImgProfil'", CircularImageView.class);
    view2131820731 = view;
    // DebouncingOnClickListener drops further clicks until the next frame, so a double tap does
    // not open the profile twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfilShorcutClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.act_chat_butt_send, "field 'mButtSend' and method 'onSendMsgClick'");
    target.mButtSend = Utils.castView(view, R.id.act_chat_butt_send, "field 'mButtSend'", ImageButton.class);
    view2131820739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMsgClick();
      }
    });
    target.progressTimer = Utils.findRequiredViewAsType(source, R.id.act_chat_progress, "field 'progressTimer'", ProgressBar.class);
    target.txtTimerLeft = Utils.findRequiredViewAsType(source, R.id.act_chat_timer, "field 'txtTimerLeft'", TextView.class);
    // The name text, the age text and the profile image all route to onProfilShorcutClick, so the
    // whole header acts as one shortcut.
    view = Utils.findRequiredView(source, R.id.act_chat_name, "field 'mTxtName' and method 'onProfilShorcutClick'");
    target.mTxtName = Utils.castView(view, R.id.act_chat_name, "field 'mTxtName'", TextView.class);
    view2131820729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfilShorcutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_chat_age, "field 'mTxtAge' and method 'onProfilShorcutClick'");
    target.mTxtAge = Utils.castView(view, R.id.act_chat_age, "field 'mTxtAge'", TextView.class);
    view2131820730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfilShorcutClick();
      }
    });
    target.mImgOnline = Utils.findRequiredViewAsType(source, R.id.act_chat_img_online, "field 'mImgOnline'", ImageView.class);
    target.mEditMsg = Utils.findRequiredViewAsType(source, R.id.act_chat_edit_msg, "field 'mEditMsg'", EditText.class);
    // Only the click is bound here; the close view is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.act_chat_close, "method 'buttCloseClick'");
    view2131820727 = view;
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
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgress = null;
    target.swipeLayout = null;
    target.mImgProfil = null;
    target.toolbar = null;
    target.mButtSend = null;
    target.progressTimer = null;
    target.txtTimerLeft = null;
    target.mTxtName = null;
    target.mTxtAge = null;
    target.mImgOnline = null;
    target.mEditMsg = null;

    // Removing the listeners drops the anonymous classes, which hold the final target, so the
    // views no longer keep the activity alive.
    view2131820731.setOnClickListener(null);
    view2131820731 = null;
    view2131820739.setOnClickListener(null);
    view2131820739 = null;
    view2131820729.setOnClickListener(null);
    view2131820729 = null;
    view2131820730.setOnClickListener(null);
    view2131820730 = null;
    view2131820727.setOnClickListener(null);
    view2131820727 = null;

    // Cleared last, after the fields and listeners, so a second call is detected by the check
    // above.
    this.target = null;
  }
}
