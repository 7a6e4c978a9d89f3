/*
 * Collects the first name for registration. The EditText is looked up directly, without view
 * binding, and a TextWatcher on it copies every edit into the shared RegisterActivity field. After
 * each edit the watcher tells the host, through the callback captured in onAttach, whether next
 * may be used.
 */
package com.melrara.today.register;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melrara.today.R;
import com.melrara.today.interfaces.OnRegisterDigitsCallback;

/**
 * Registration step for the first name. Each edit writes the trimmed text to
 * RegisterActivity.first_name, and next is enabled only while it is not empty.
 */
public class RegNameFragment extends Fragment {

    private OnRegisterDigitsCallback mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the callback throws, so mListener is set whenever the
        // watcher can fire while attached.
        if (context instanceof OnRegisterDigitsCallback) {
            mListener = (OnRegisterDigitsCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRegisterDigitsCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public RegNameFragment() {
        // Required empty public constructor
    }

    public static RegNameFragment newInstance(String param1, String param2) {
        return new RegNameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_name, container, false);
        // The watcher is attached to this view only, so a recreated view gets a fresh watcher and
        // fresh listener state.
        EditText editName = (EditText) view.findViewById(R.id.fg_reg_edit_name);
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes blank input count as empty: "  " is stored as "" and disables
                // next, while the box still shows the spaces.
                RegisterActivity.first_name = s.toString().trim();
                // Runs after every edit, so the button state always follows the latest text,
                // including after the field is cleared.
                if (RegisterActivity.first_name.isEmpty())
                    mListener.onDigitNextDiabled();
                else
                    mListener.onDigitNextEnabled();
            }
        });
        return view;
    }
}
