/*
 * Connects the views of the register layout to the bound fields of RegisterActivity. Clicks on the
 * next and close views go through debouncing listeners to onButtNextClick and onButtClosClick.
 * unbind undoes all of this and may run only once.
 */
package com.melrara.today.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;

import me.relex.circleindicator.CircleIndicator;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener of the next label.
   */
  private View view2131820822;

  /**
   * Kept so unbind can detach the click listener of the close view.
   */
  private View view2131820818;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the layout lacks the id or the view has another type,
    // naming the field in the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.act_reg_container, "field 'viewPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.act_reg_indicator, "field 'circleIndicator'", CircleIndicator.class);
    view = Utils.findRequiredView(source, R.id.act_reg_txt_next, "field 'txtNext' and method 'onButtNextClick'");
    target.txtNext = Utils.castView(view, R.id.act_reg_txt_next, "field 'txtNext'", TextView.class);
    view2131820822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtNextClick();
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.act_reg_txt_title, "field 'txtTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_reg_close, "method 'onButtClosClick'");
    view2131820818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtClosClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.circleIndicator = null;
    target.txtNext = null;
    target.txtTitle = null;

    view2131820822.setOnClickListener(null);
    view2131820822 = null;
    view2131820818.setOnClickListener(null);
    view2131820818 = null;

    this.target = null;
  }
}
