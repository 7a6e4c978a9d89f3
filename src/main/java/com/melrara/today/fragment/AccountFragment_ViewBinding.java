/*
 * Connects AccountFragment's view fields and click handlers to views in its layout, and later
 * disconnects them. The constructor finds each required view by id, casts it, and assigns it into
 * the fragment. For clickable views it adds a debouncing listener that calls a method on the
 * fragment, and keeps the view in a private field. unbind clears the fragment's fields, then
 * removes those listeners, and may run only once. The five match views all call buttMatchClick,
 * and the settings view has a click handler but no fragment field.
 */
package com.melrara.today.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.melrara.today.R;

public class AccountFragment_ViewBinding<T extends AccountFragment> implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the marker that the bindings are already cleared.
   */
  protected T target;

  /**
   * These private view fields keep each clicked view so unbind can remove its listener even after
   * the fragment's own fields are nulled.
   */
  private View viewImgUserProfile;

  private View viewTxtPresentation;

  private View viewTxtMatchImg;

  private View viewTxtMatchAge;

  private View viewTxtMatchHeight;

  private View viewTxtMatchEthnic;

  private View viewTxtMatchReligion;

  private View viewTxtSettings;

  @UiThread
  public AccountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws when the id is absent from the source, and the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.fg_account_img_user, "field 'imgUserProfile' and method 'images'");
    // castView checks the found view against the requested class and fails with the field
    // description if it does not match.
    target.imgUserProfile = Utils.castView(view, R.id.fg_account_img_user, "field 'imgUserProfile'", RoundedImageView.class);
    viewImgUserProfile = view;
    // The anonymous listener captures target, and DebouncingOnClickListener suppresses rapid
    // repeated clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.images();
      }
    });
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.fg_account_img_edit, "field 'imgEdit'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.fg_account_txt_name, "field 'txtName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fg_account_txt_presentation, "field 'txtPresentation' and method 'buttPresClick'");
    target.txtPresentation = Utils.castView(view, R.id.fg_account_txt_presentation, "field 'txtPresentation'", TextView.class);
    viewTxtPresentation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttPresClick();
      }
    });
    target.txtMatchLabel = Utils.findRequiredViewAsType(source, R.id.fg_account_txt_match_label, "field 'txtMatchLabel'", TextView.class);
    // This view and the age, height, ethnic and religion views below each get their own listener
    // but all call buttMatchClick, so tapping any match detail opens the same handler.
    view = Utils.findRequiredView(source, R.id.fg_account_imh_match, "field 'txtMatchImg' and method 'buttMatchClick'");
    target.txtMatchImg = Utils.castView(view, R.id.fg_account_imh_match, "field 'txtMatchImg'", TextView.class);
    viewTxtMatchImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttMatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_account_txt_match_age, "field 'txtMatchAge' and method 'buttMatchClick'");
    target.txtMatchAge = Utils.castView(view, R.id.fg_account_txt_match_age, "field 'txtMatchAge'", TextView.class);
    viewTxtMatchAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttMatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_account_txt_match_height, "field 'txtMatchHeight' and method 'buttMatchClick'");
    target.txtMatchHeight = Utils.castView(view, R.id.fg_account_txt_match_height, "field 'txtMatchHeight'", TextView.class);
    viewTxtMatchHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttMatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_account_txt_match_ethnic, "field 'txtMatchEthnic' and method 'buttMatchClick'");
    target.txtMatchEthnic = Utils.castView(view, R.id.fg_account_txt_match_ethnic, "field 'txtMatchEthnic'", TextView.class);
    viewTxtMatchEthnic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttMatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_account_txt_match_religion, "field 'txtMatchReligion' and method 'buttMatchClick'");
    target.txtMatchReligion = Utils.castView(view, R.id.fg_account_txt_match_religion, "field 'txtMatchReligion'", TextView.class);
    viewTxtMatchReligion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttMatchClick();
      }
    });
    target.txtUserLabel = Utils.findRequiredViewAsType(source, R.id.fg_account_img_user_label, "field 'txtUserLabel'", TextView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.fg_layout_user_info, "field 'layoutInfo'", LinearLayout.class);
    // Settings binds only a method, so the fragment never receives this view and viewTxtSettings
    // is its only reference here.
    view = Utils.findRequiredView(source, R.id.fg_account_txt_settings, "method 'settingsClick'");
    viewTxtSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so this.target can be cleared at once, making any
    // second unbind hit the exception below.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to views from a layout that is
    // going away.
    target.imgUserProfile = null;
    target.imgEdit = null;
    target.txtName = null;
    target.txtPresentation = null;
    target.txtMatchLabel = null;
    target.txtMatchImg = null;
    target.txtMatchAge = null;
    target.txtMatchHeight = null;
    target.txtMatchEthnic = null;
    target.txtMatchReligion = null;
    target.txtUserLabel = null;
    target.layoutInfo = null;

    // Each listener captures the fragment, so clearing it keeps the views from holding the
    // fragment, and nulling the field releases the view itself.
    viewImgUserProfile.setOnClickListener(null);
    viewImgUserProfile = null;
    viewTxtPresentation.setOnClickListener(null);
    viewTxtPresentation = null;
    viewTxtMatchImg.setOnClickListener(null);
    viewTxtMatchImg = null;
    viewTxtMatchAge.setOnClickListener(null);
    viewTxtMatchAge = null;
    viewTxtMatchHeight.setOnClickListener(null);
    viewTxtMatchHeight = null;
    viewTxtMatchEthnic.setOnClickListener(null);
    viewTxtMatchEthnic = null;
    viewTxtMatchReligion.setOnClickListener(null);
    viewTxtMatchReligion = null;
    viewTxtSettings.setOnClickListener(null);
    viewTxtSettings = null;
  }
}
