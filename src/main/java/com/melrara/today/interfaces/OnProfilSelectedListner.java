/*
 * Callbacks for profile selection and three options; the first two pass a position, the third the
 * clicked View.
 */
package com.melrara.today.interfaces;

import android.view.View;

public interface OnProfilSelectedListner {
    public void onProfilSelected(int pos);

    public void onOption1Selected(int pos);
    public void onOption2Selected(int pos);
    public void onOption3Selected(View v);
}
