/*
 * Connects ChoiceActivity's views and click handlers to an inflated layout and undoes them on
 * unbind. Found views are written into the activity's fields; the profile image, close, choose and
 * option views get debounced listeners that call into the activity. The four clickable views are
 * kept in fields so unbind can detach their listeners before nulling the target.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;

import in.myinnos.imagesliderwithswipeslibrary.SliderLayout;

public class ChoiceActivity_ViewBinding<T extends ChoiceActivity> implements Unbinder {
  /**
   * Null once unbind has run; a non-null value means the bindings are live.
   */
  protected T target;

  /**
   * Holds the profile image view so its listener can be removed in unbind; the three fields below
   * do the same for close, choose and option.
   */
  private View view2131820753;

  private View view2131820751;

  private View view2131820750;

  private View view2131820755;

  @UiThread
  public ChoiceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imgSlider = Utils.findRequiredViewAsType(source, R.id.act_choice_img_slider, "field 'imgSlider'", SliderLayout.class);
    // This view is both stored as imgSingle and made clickable, so one lookup covers both uses.
    view = Utils.findRequiredView(source, R.id.act_choice_img_profile, "field 'imgSingle' and method 'onButtImgClick'");
    target.imgSingle = Utils.castView(view, R.id.act_choice_img_profile, "field 'imgSingle'", ImageView.class);
    view2131820753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, unlike onButtClose and onButtChoose, which take no
        // argument.
        target.onButtImgClick(p0);
      }
    });
    // The name, age and presentation views use ids with an fg_account prefix, so the activity's
    // layout must contain views with those ids or binding throws.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.fg_account_txt_name, "field 'txtName'", TextView.class);
    target.txtAge = Utils.findRequiredViewAsType(source, R.id.fg_account_txt_age, "field 'txtAge'", TextView.class);
    target.txtAgeLabel = Utils.findRequiredViewAsType(source, R.id.fg_account_txt_years, "field 'txtAgeLabel'", TextView.class);
    target.txtPresentation = Utils.findRequiredViewAsType(source, R.id.fg_account_txt_presentation, "field 'txtPresentation'", TextView.class);
    target.txtLikesLabel = Utils.findRequiredViewAsType(source, R.id.act_choice_txt_likes_label, "field 'txtLikesLabel'", TextView.class);
    target.layoutLikes = Utils.findRequiredViewAsType(source, R.id.act_choice_layout_likes, "field 'layoutLikes'", LinearLayout.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.act_choice_layout_info, "field 'layoutInfo'", LinearLayout.class);
    // Close, choose and option views are bound only for their clicks and get no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.act_choice_img_close, "method 'onButtClose'");
    view2131820751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_choice_butt_choose, "method 'onButtChoose'");
    view2131820750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtChoose();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_choice_img_option, "method 'onButtOptions'");
    view2131820755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view, which the activity can use, for instance, as an anchor for an
        // options menu.
        target.onButtOptions(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeat call, since the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgSlider = null;
    target.imgSingle = null;
    target.txtName = null;
    target.txtAge = null;
    target.txtAgeLabel = null;
    target.txtPresentation = null;
    target.txtLikesLabel = null;
    target.layoutLikes = null;
    target.layoutInfo = null;

    // Listeners are removed before the stored views are dropped so the views stop referencing the
    // activity.
    view2131820753.setOnClickListener(null);
    view2131820753 = null;
    view2131820751.setOnClickListener(null);
    view2131820751 = null;
    view2131820750.setOnClickListener(null);
    view2131820750 = null;
    view2131820755.setOnClickListener(null);
    view2131820755 = null;

    this.target = null;
  }
}
