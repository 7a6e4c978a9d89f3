/*
 * Connects ContactActivity's form views and its send and close clicks to the inflated layout. The
 * constructor stores the looked-up views in the activity's fields and in two local fields for the
 * clickable ones. unbind nulls those fields and detaches the listeners.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;
import com.melrara.today.views.CustomTextView;

public class ContactActivity_ViewBinding<T extends ContactActivity> implements Unbinder {
  protected T target;

  /**
   * The send button is also a field on the activity, which toggles its visibility during a send.
   */
  private View view2131820757;

  /**
   * The close view has no activity field; this is the only reference unbind needs to detach it.
   */
  private View view2131820725;

  @UiThread
  public ContactActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editName = Utils.findRequiredViewAsType(source, R.id.contact_edit_name, "field 'editName'", EditText.class);
    target.editMail = Utils.findRequiredViewAsType(source, R.id.contact_edit_mail, "field 'editMail'", EditText.class);
    target.editMessage = Utils.findRequiredViewAsType(source, R.id.contact_edit_message, "field 'editMessage'", EditText.class);
    // Both the buttSend field and the sendMessage click come from this one lookup.
    view = Utils.findRequiredView(source, R.id.contact_butt_send, "field 'buttSend' and method 'sendMessage'");
    target.buttSend = Utils.castView(view, R.id.contact_butt_send, "field 'buttSend'", CustomTextView.class);
    view2131820757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.contact_progress, "field 'progressBar'", ProgressBar.class);
    // The close view's id has an act_setings prefix; the contact layout must contain that id or
    // binding throws.
    view = Utils.findRequiredView(source, R.id.act_setings_close, "method 'buttCloseClick'");
    view2131820725 = view;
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
    // Guards against a second unbind after target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editName = null;
    target.editMail = null;
    target.editMessage = null;
    target.buttSend = null;
    target.progressBar = null;

    // Clearing the listeners releases the anonymous classes that hold the activity.
    view2131820757.setOnClickListener(null);
    view2131820757 = null;
    view2131820725.setOnClickListener(null);
    view2131820725 = null;

    this.target = null;
  }
}
