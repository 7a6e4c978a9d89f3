/*
 * Declares one no-argument callback, onDigitCoennected, for implementers to receive.
 */
package com.melrara.today.interfaces;

public interface OnDigitCallBack {
    public void onDigitCoennected();
}
