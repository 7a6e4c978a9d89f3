/*
 * Builds a simple alert from two string resource ids. newInstance stores the ids in the fragment
 * arguments, and onCreateDialog reads them back each time the dialog is built. This lets the
 * framework rebuild the same dialog after a configuration change.
 */
package com.melrara.today.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.melrara.today.R;

/**
 * An alert with a title, a message and an OK button, kept across configuration changes.
 */
public class MyAlertDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static MyAlertDialogFragment newInstance(int titleRes, int messageRes) {
        MyAlertDialogFragment fragment = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_MESSAGE, messageRes);
        // Arguments are restored with the fragment, unlike fields, so the ids survive recreation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
