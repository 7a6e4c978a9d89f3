/*
 * Wires RegSexeFragment's two option layouts to buttMaleClick and buttFeMaleClick and fills the
 * image and text fields for each option. Each layout is looked up once and shared between its
 * field and its click listener, and the four remaining views are bound as fields only. unbind
 * nulls all six fields, detaches both listeners and clears target, so calling it twice throws.
 */
package com.melrara.today.register;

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

public class RegSexeFragment_ViewBinding<T extends RegSexeFragment> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the listeners after the target's layout fields are already null.
   */
  private View layoutMaleView;
  private View layoutFeMaleView;

  @UiThread
  public RegSexeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fg_reg_layout_male, "field 'layoutMale' and method 'buttMaleClick'");
    target.layoutMale = Utils.castView(view, R.id.fg_reg_layout_male, "field 'layoutMale'", LinearLayout.class);
    layoutMaleView = view;
    // The debouncing listener ignores repeat clicks that arrive before the first one has been
    // handled, so a double tap does not run the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttMaleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_reg_layout_female, "field 'layoutFeMale' and method 'buttFeMaleClick'");
    target.layoutFeMale = Utils.castView(view, R.id.fg_reg_layout_female, "field 'layoutFeMale'", LinearLayout.class);
    layoutFeMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttFeMaleClick();
      }
    });
    // These four are required too: a layout missing any of them makes the constructor throw,
    // naming the field in the message.
    target.imgMale = Utils.findRequiredViewAsType(source, R.id.fg_reg_img_male, "field 'imgMale'", ImageView.class);
    target.txtMale = Utils.findRequiredViewAsType(source, R.id.fg_reg_txt_male, "field 'txtMale'", TextView.class);
    target.imgFeMale = Utils.findRequiredViewAsType(source, R.id.fg_reg_img_female, "field 'imgFeMale'", ImageView.class);
    target.txtFeMale = Utils.findRequiredViewAsType(source, R.id.fg_reg_txt_female, "field 'txtFeMale'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutMale = null;
    target.layoutFeMale = null;
    target.imgMale = null;
    target.txtMale = null;
    target.imgFeMale = null;
    target.txtFeMale = null;

    // Removing the listeners stops a late tap from calling buttMaleClick or buttFeMaleClick on a
    // fragment whose view fields are now null.
    layoutMaleView.setOnClickListener(null);
    layoutMaleView = null;
    layoutFeMaleView.setOnClickListener(null);
    layoutFeMaleView = null;

    this.target = null;
  }
}
