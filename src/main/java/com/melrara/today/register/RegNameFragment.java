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
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnRegisterDigitsCallback mListener;

    private String mParam1;
    private String mParam2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        RegNameFragment fragment = new RegNameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_name, container, false);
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
                RegisterActivity.first_name = s.toString().trim();
                if (mListener == null)
                    return;
                if (RegisterActivity.first_name.isEmpty())
                    mListener.onDigitNextDiabled();
                else
                    mListener.onDigitNextEnabled();
            }
        });
        return view;
    }
}
