/*
 * Connects a CGUActivity's close view to its buttCloseClick method through a
 * DebouncingOnClickListener, and keeps the view so unbind can detach it later. unbind removes the
 * listener and drops both references, so a second call throws IllegalStateException because target
 * is already null.
 */
package com.melrara.today.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrara.today.R;

public class CGUActivity_ViewBinding<T extends CGUActivity> implements Unbinder {
    protected T target;

    private View view2131820725;

    @UiThread
    public CGUActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Removing the listener stops a click after unbind from reaching the released activity.
        view2131820725.setOnClickListener(null);
        view2131820725 = null;

        this.target = null;
    }
}
