/*
 * Collects the birth date for registration. The picker is bound in onCreateView, opened on today's
 * date minus 18 years, and given this fragment as its change listener. Each change in
 * onDateChanged writes the shared field, fills the label and calls the host through the callback
 * captured in onAttach. Views live between onCreateView and onDestroyView, and the callback
 * between onAttach and onDetach.
 */
package com.melrara.today.register;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrara.today.R;
import com.melrara.today.interfaces.OnRegisterDigitsCallback;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Registration step for the birth date. A date change writes it to RegisterActivity.birthdate in
 * seconds since the epoch, the unit the server uses, shows it and enables next.
 */
public class DateFragment extends Fragment implements DatePicker.OnDateChangedListener {

    @BindView(R.id.fg_reg_pickerdate)
    DatePicker pickerDate;
    @BindView(R.id.fg_reg_date)
    TextView txtDate;

    private Unbinder unbinder;

    private OnRegisterDigitsCallback mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback or attaching throws, so mListener is set for as
        // long as the fragment is attached.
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

    public DateFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the result is the same as the empty constructor.
     */
    public static DateFragment newInstance(String param1, String param2) {
        return new DateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_date, container, false);
        // Binding must come before pickerDate is used below; the Unbinder is kept so onDestroyView
        // can release the views.
        unbinder = ButterKnife.bind(this, view);
        // The picker opens 18 years back; the date counts only once the member changes it.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        pickerDate.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are replaced, so the hour, minutes, seconds and milliseconds of
        // the current time stay in the value; monthOfYear is 0-based, as Calendar expects.
        calendar.set(year, monthOfYear, dayOfMonth);
        // Conversion truncates toward zero, e.g. 1500 ms becomes 1 s.
        RegisterActivity.birthdate = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
        txtDate.setText(DateFormat.getDateInstance(DateFormat.LONG).format(calendar.getTime()));
        mListener.onDigitNextEnabled();
    }
}
