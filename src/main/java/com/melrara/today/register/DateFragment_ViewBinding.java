/*
 * Fills a DateFragment's date picker and date text fields from its inflated view and clears them
 * on unbind; no listeners are attached, so unbinding only nulls fields.
 */
package com.melrara.today.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.today.R;

public class DateFragment_ViewBinding<T extends DateFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DateFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.pickerDate = Utils.findRequiredViewAsType(source, R.id.fg_reg_pickerdate, "field 'pickerDate'", DatePicker.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.fg_reg_date, "field 'txtDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pickerDate = null;
    target.txtDate = null;

    this.target = null;
  }
}
