/*
 * Two no-argument callbacks telling the implementer to enable or disable its next step.
 */
package com.melrara.today.interfaces;

public interface OnRegisterDigitsCallback {
    public void onDigitNextEnabled();
    public void onDigitNextDiabled();

}
