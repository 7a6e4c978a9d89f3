/*
 * Connects PreferenceActivity's annotated fields and click methods to the views found in a source
 * view, and undoes that on unbind. The constructor looks up each required id, casts it to the
 * field's type and stores it in target. For the five clickable ids it also keeps the view in a
 * view2131820798-style field and attaches a DebouncingOnClickListener that calls the matching
 * target method. unbind nulls the target's fields, detaches those listeners and clears target, so
 * a second call throws.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appyvet.rangebar.RangeBar;
import com.melrara.today.R;

public class PreferenceActivity_ViewBinding<T extends PreferenceActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  protected T target;

  /**
   * The clickable views are held here so unbind can remove their listeners without going through
   * target's nulled fields.
   */
  private View view2131820798;

  private View view2131820807;

  private View view2131820808;

  private View view2131820815;

  private View view2131820816;

  @UiThread
  public PreferenceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names the field and method, and Utils puts it in the error raised when the
    // id is missing from source.
    view = Utils.findRequiredView(source, R.id.act_pref_close, "field 'buttClose' and method 'buttCloseClick'");
    target.buttClose = Utils.castView(view, R.id.act_pref_close, "field 'buttClose'", ImageView.class);
    view2131820798 = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap triggers the
    // target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_pref_validate, "field 'buttValidate' and method 'buttValidateClick'");
    target.buttValidate = Utils.castView(view, R.id.act_pref_validate, "field 'buttValidate'", ImageView.class);
    view2131820807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttValidateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_pref_genre, "field 'txtGender' and method 'buttGenderClick'");
    target.txtGender = Utils.castView(view, R.id.act_pref_genre, "field 'txtGender'", TextView.class);
    view2131820808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_pref_ethnic, "field 'txtEthnic' and method 'buttEthnicClick'");
    target.txtEthnic = Utils.castView(view, R.id.act_pref_ethnic, "field 'txtEthnic'", TextView.class);
    view2131820815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttEthnicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_pref_religion, "field 'txtReligion' and method 'buttReligionClick'");
    target.txtReligion = Utils.castView(view, R.id.act_pref_religion, "field 'txtReligion'", TextView.class);
    view2131820816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttReligionClick();
      }
    });
    // Range bars and value TextViews get no listeners here, so only the lookup and typed
    // assignment are needed.
    target.rangebar = Utils.findRequiredViewAsType(source, R.id.act_pref_rangebar_age, "field 'rangebar'", RangeBar.class);
    target.rangebarSize = Utils.findRequiredViewAsType(source, R.id.act_pref_rangebar_size, "field 'rangebarSize'", RangeBar.class);
    target.txtAgeMin = Utils.findRequiredViewAsType(source, R.id.search_age_min, "field 'txtAgeMin'", TextView.class);
    target.txtAgeMax = Utils.findRequiredViewAsType(source, R.id.search_age_max, "field 'txtAgeMax'", TextView.class);
    target.txtSizeMin = Utils.findRequiredViewAsType(source, R.id.search_size_min, "field 'txtSizeMin'", TextView.class);
    target.txtSizeMax = Utils.findRequiredViewAsType(source, R.id.search_size_max, "field 'txtSizeMax'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttClose = null;
    target.buttValidate = null;
    target.txtGender = null;
    target.txtEthnic = null;
    target.txtReligion = null;
    target.rangebar = null;
    target.rangebarSize = null;
    target.txtAgeMin = null;
    target.txtAgeMax = null;
    target.txtSizeMin = null;
    target.txtSizeMax = null;

    // Detaching the listeners drops the anonymous classes that hold target, so the views no longer
    // reach the activity.
    view2131820798.setOnClickListener(null);
    view2131820798 = null;
    view2131820807.setOnClickListener(null);
    view2131820807 = null;
    view2131820808.setOnClickListener(null);
    view2131820808 = null;
    view2131820815.setOnClickListener(null);
    view2131820815 = null;
    view2131820816.setOnClickListener(null);
    view2131820816 = null;

    this.target = null;
  }
}
