/*
 * Shows a two-option gender picker in the registration flow. Tapping either layout records the
 * choice in RegisterActivity.gender, tells the hosting activity through OnRegisterDigitsCallback
 * that the next step can be enabled, and restyles both options so the chosen one gets the medium
 * font and an accent tint while the other is reset to the book font and grey. Views are bound in
 * onCreateView and unbound in onDestroyView, and the listener is set only between onAttach and
 * onDetach.
 */
package com.melrara.today.register;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melrara.today.R;
import com.melrara.today.interfaces.OnRegisterDigitsCallback;

public class RegSexeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.fg_reg_layout_male)
    LinearLayout layoutMale;
    @BindView(R.id.fg_reg_layout_female)
    LinearLayout layoutFeMale;
    @BindView(R.id.fg_reg_img_male)
    ImageView imgMale;
    @BindView(R.id.fg_reg_txt_male)
    TextView txtMale;
    @BindView(R.id.fg_reg_img_female)
    ImageView imgFeMale;
    @BindView(R.id.fg_reg_txt_female)
    TextView txtFeMale;

    private boolean isMaleSelected;

    private Unbinder unbinder;

    /**
     * Host activity, held from onAttach to onDetach; both click handlers call it, so they must
     * only run while the fragment is attached.
     */
    private OnRegisterDigitsCallback mListener;

    private String mParam1;
    private String mParam2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that lacks the callback fails at once instead of on the first tap.
        if(context instanceof OnRegisterDigitsCallback) {
            mListener = (OnRegisterDigitsCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The framework recreates fragments through this no-arg constructor, so values must travel
     * through newInstance and the arguments Bundle, not constructor parameters.
     */
    public RegSexeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RegSexeFragment.
     */
    public static RegSexeFragment newInstance(String param1, String param2) {
        RegSexeFragment fragment = new RegSexeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, which leaves
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_sex, container, false);
        // Keeps the Unbinder so onDestroyView can release the bound views, since the fragment may
        // outlive its view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field and removes the click listeners, so the click methods must
        // not run after this point.
        unbinder.unbind();
    }

    @OnClick(R.id.fg_reg_layout_male)
    public void buttMaleClick() {
        mListener.onDigitNextEnabled();
        isMaleSelected = true;
        // The choice lives in a static field on RegisterActivity, so it outlives this fragment's
        // view; a later tap overwrites it, e.g. male then female leaves "FEMALE".
        RegisterActivity.gender = "MALE";

        // Both typefaces are loaded from assets on every tap; the selected label takes Medium and
        // the other is reset to Book, so the two options never both look selected.
        Typeface myTypefaceBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamBook.ttf");
        Typeface myTypefaceMed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamMedium.ttf");
        txtMale.setTypeface(myTypefaceMed);
        imgMale.setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue_cyan));
        txtFeMale.setTypeface(myTypefaceBook);
        imgFeMale.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray_light_7));
    }

    @OnClick(R.id.fg_reg_layout_female)
    public void buttFeMaleClick()  {
        mListener.onDigitNextEnabled();
        // Mirrors buttMaleClick with pink as the accent tint instead of blue_cyan.
        isMaleSelected = false;
        RegisterActivity.gender="FEMALE";

        Typeface myTypefaceBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamBook.ttf");
        Typeface myTypefaceMed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamMedium.ttf");
        txtFeMale.setTypeface(myTypefaceMed);
        imgFeMale.setColorFilter(ContextCompat.getColor(getActivity(), R.color.pink));
        txtMale.setTypeface(myTypefaceBook);
        imgMale.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray_light_7));
    }
}
