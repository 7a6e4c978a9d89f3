/*
 * Single callback reporting the list position of a selected message.
 */
package com.melrara.today.interfaces;

public interface OnMsgSelectedListner {
    public void onMsgSelected(int pos);
}
