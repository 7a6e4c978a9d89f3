/*
 * Callbacks, by list position, for selecting a choice or showing its information.
 */
package com.melrara.today.interfaces;

public interface OnChoiceSelectedListner {
    public void onChoiceSelected(int pos);
    public void onChoiceShowInfos(int pos);
}
