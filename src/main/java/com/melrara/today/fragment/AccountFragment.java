/*
 * Shows the signed-in user's profile and match preferences and lets the user edit single profile
 * details, sending each change to the server. onCreateView binds the views and calls
 * updateUserInfo, which reads the global user and fills the header, the row-wrapped detail chips
 * and the match section. Tapping a chip opens a picker dialog or the location screen. The choice
 * is kept in fields (the tag indexes, birthdate, userLocation), and updateDetails posts all of
 * them together. When the server replies with a user, that user replaces the global one and the
 * screen is rebuilt. Other screens are started for a result with request codes 100 to 400, and
 * onActivityResult refreshes the data or moves to login depending on the code.
 */
package com.melrara.today.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.melrara.today.R;
import com.melrara.today.activity.LoginActivity;
import com.melrara.today.activity.PositionActivity;
import com.melrara.today.activity.PreferenceActivity;
import com.melrara.today.activity.SettingsActivity;
import com.melrara.today.models.User;
import com.melrara.today.models.UserLocation;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.photo.PhotoActivity;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Handles two kinds of callback: taps on the dynamically built detail chips arrive through
 * onClick, and the birthdate chosen in the date picker arrives through onDateSet.
 */
public class AccountFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Bundle keys shared by newInstance and onCreate, so the two must keep the same strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Assigned in onAttach from the host context and cleared in onDetach, so it is only non-null
     * while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.fg_account_txt_match_label)
    TextView txtMatchLabel;
    @BindView(R.id.fg_account_imh_match)
    TextView txtMatchImg;
    @BindView(R.id.fg_account_txt_name)
    TextView txtName;
    @BindView(R.id.fg_account_txt_match_height)
    TextView txtMatchHeight;
    @BindView(R.id.fg_account_txt_match_religion)
    TextView txtMatchReligion;
    @BindView(R.id.fg_account_txt_match_age)
    TextView txtMatchAge;
    @BindView(R.id.fg_account_txt_match_ethnic)
    TextView txtMatchEthnic;
    @BindView(R.id.fg_account_img_user_label)
    TextView txtUserLabel;
    @BindView(R.id.fg_account_img_edit)
    ImageView imgEdit;
    @BindView(R.id.fg_account_img_user)
    RoundedImageView imgUserProfile;
    @BindView(R.id.fg_account_txt_presentation)
    TextView txtPresentation;
    @BindView(R.id.fg_layout_user_info)
    LinearLayout layoutInfo;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * views are only usable between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Picks masculine or feminine wording for the user's own detail labels; updateUserInfo sets it
     * to false only when the gender is FEMALE, ignoring case.
     */
    boolean isMale = true;
    /**
     * Usable row width in pixels: the measured width of layoutInfo minus 20dp. The layout listener
     * sets it just before calculateListWidth reads it, so it is zero until the first layout pass.
     */
    private int containerWidth;
    private User user;
    /**
     * Location sent by updateDetails; first built from the user's city and coordinates, then
     * replaced by the result of the position screen.
     */
    private UserLocation userLocation;
    /**
     * Zero-based indexes into the matching string arrays (fit, ethnic, religion, style), plus the
     * size in cm. All are sent to the server by updateDetails, and null means the detail was never
     * chosen or loaded.
     */
    private Integer tagFit, tagEthnic = null, tagReligion, tagStyle, tagSize;
    /**
     * Birthdate in seconds since the epoch, as the server user holds it and as updateDetails sends
     * it, not in milliseconds.
     */
    private long birthdate;

    /**
     * Stores both parameters in the arguments bundle instead of fields, so the values come back
     * through onCreate when the framework recreates the fragment.
     */
    public static AccountFragment newInstance(String param1, String param2) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are optional: without a bundle both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Binding must happen before updateUserInfo, because that method writes straight into the
        // bound views.
        unbinder = ButterKnife.bind(this, view);
        // Fills the screen from the cached global user; when no user is cached the views keep
        // their layout defaults.
        updateUserInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so they are not used once the view hierarchy is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * get user info and update View
     */
    private void updateUserInfo() {
        // Reloads from AppGlobalVars on each call, so a user saved by updateDetails or by another
        // screen is picked up here.
        user = AppGlobalVars.getUser();
        if (user != null) {

            // A null or unknown gender is treated as male; only FEMALE, in any case, switches the
            // labels to feminine forms.
            if (user.getGender() != null && "FEMALE".equalsIgnoreCase(user.getGender())) {
                isMale = false;
            } else {
                isMale = true;
            }
            if (user.getPictures() != null && !user.getPictures().isEmpty()) {
                // The flag is read inside the Picasso callback and cleared just after into()
                // returns, so the fade-in plays only when onSuccess runs before into() returns. A
                // success that arrives later finds the flag false and shows the image without
                // animation.
                AtomicBoolean playAnimation = new AtomicBoolean(true);
                Picasso.with(getActivity())
                        .load(user.getPictures().get(0).getThumbUrl())
                        .into(imgUserProfile, new Callback() {
                            @Override
                            public void onSuccess() {
                                // A one-second fade from fully transparent to opaque, accelerating
                                // toward the end.
                                if (playAnimation.get()) {
                                    Animation fadeIn = new AlphaAnimation(0, 1);
                                    fadeIn.setInterpolator(new AccelerateInterpolator());
                                    fadeIn.setDuration(1000);
                                    imgUserProfile.startAnimation(fadeIn);
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                // Cleared immediately after the load is queued, which closes the window in which
                // onSuccess may start the fade.
                playAnimation.set(false);
            }
            if (user.getFirstName() != null) {
                txtName.setText(user.getFirstName());
            }
            // An empty or null presentation leaves the text view with whatever the layout or an
            // earlier call put there.
            if (user.getPresentation() != null && !user.getPresentation().isEmpty()) {

                txtPresentation.setText(user.getPresentation());
            }

            // Only the male case recolors the labels. For a female user the colors set in the
            // layout stay as they are.
            if (isMale) {
                txtUserLabel.setTextColor(getResources().getColor(R.color.blue_cyan));
                txtName.setTextColor(getResources().getColor(R.color.blue_cyan));
            }
            if (user.getGenderFor() != null && "MALE".equalsIgnoreCase(user.getGenderFor())) {

            } else {

            }
            // Builds the detail chips. It also reloads birthdate, tagSize and the four detail tags
            // from the user, so later updates send the current values.
            updateLayoutUserInfo();
            // Country is not copied here, so until the position screen returns, updateDetails
            // sends the city and coordinates with a null country.
            userLocation = new UserLocation();
            userLocation.setCity(user.getCity());
            userLocation.setLat(user.getLatitude());
            userLocation.setLng(user.getLongitude());
            updateMatchInfo();
        }
    }

    /**
     * Fills the match section from the user's preference and genderFor. Age and size text is
     * written only when a preference exists, and ethnic and religion rows are hidden when unset.
     */
    private void updateMatchInfo() {
        // Four cases, where zero means no bound: both bounds set gives a range, both zero gives
        // the generic text, otherwise whichever single bound is non-zero is shown. If none of the
        // cases matches, for example min 0 with max null, the text is left unchanged.
        if (user.getPreference() != null) {
            if (user.getPreference().getAgeMin() != null && user.getPreference().getAgeMin() != 0
                    && user.getPreference().getAgeMax() != null && user.getPreference().getAgeMax() != 0) {
                // Example: ageMin 25 and ageMax 35 give "25-35 ans"; ageMin 25 with ageMax 0 falls
                // through to the "min 25 ans" branch.
                txtMatchAge.setText(user.getPreference().getAgeMin() + "-" + user.getPreference().getAgeMax() + " ans");
            } else if (
                    user.getPreference().getAgeMin() != null && user.getPreference().getAgeMin() == 0
                            && user.getPreference().getAgeMax() != null && user.getPreference().getAgeMax() == 0) {
                // Both bounds zero means no age restriction, so a fixed resource string replaces
                // any numbers.
                txtMatchAge.setText(getString(R.string.his_age));
            } else if (
                    user.getPreference().getAgeMin() != null && user.getPreference().getAgeMin() != 0) {
                txtMatchAge.setText("min " + user.getPreference().getAgeMin() + " ans");

            } else if (
                    user.getPreference().getAgeMax() != null && user.getPreference().getAgeMax() != 0) {
                txtMatchAge.setText("max " + user.getPreference().getAgeMax() + " ans");
            }
            // Same four-case rule as age, in centimetres. Example: sizeMin 0 and sizeMax 180 give
            // "max 180 cm".
            if (user.getPreference().getSizeMin() != null && user.getPreference().getSizeMin() != 0
                    && user.getPreference().getSizeMax() != null && user.getPreference().getSizeMax() != 0) {
                txtMatchHeight.setText(user.getPreference().getSizeMin() + "-" + user.getPreference().getSizeMax() + " cm");
            } else if (
                    user.getPreference().getSizeMin() != null && user.getPreference().getSizeMin() == 0
                            && user.getPreference().getSizeMax() != null && user.getPreference().getSizeMax() == 0) {
                txtMatchHeight.setText(getString(R.string.his_size));
            } else if (
                    user.getPreference().getSizeMin() != null && user.getPreference().getSizeMin() != 0) {
                txtMatchHeight.setText("min " + user.getPreference().getSizeMin() + " cm");

            } else if (
                    user.getPreference().getSizeMax() != null && user.getPreference().getSizeMax() != 0) {
                txtMatchHeight.setText("max " + user.getPreference().getSizeMax() + " cm");
            }

        }
        // Anything other than MALE, including null, selects the feminine label, pink color and her
        // background.
        if (user.getGenderFor() != null && "MALE".equalsIgnoreCase(user.getGenderFor())) {
            txtMatchLabel.setText(getString(R.string.lbl_him));
            txtMatchLabel.setTextColor(getResources().getColor(R.color.blue_cyan));
            txtMatchImg.setBackgroundResource(R.drawable.rounded_him_txt_bg);
        } else {
            txtMatchLabel.setText(getString(R.string.lbl_her));
            txtMatchLabel.setTextColor(getResources().getColor(R.color.pink));
            txtMatchImg.setBackgroundResource(R.drawable.rounded_her_txt_bg);

        }
        if (user.getPreference() != null) {
            // The preference stores ethnic as 1-based with 0 meaning no preference, so 1 is
            // subtracted to get the array index. For example 2 selects details_ethnic[1].
            if (user.getPreference().getEthnic() != null && user.getPreference().getEthnic() != 0) {
                txtMatchEthnic.setVisibility(View.VISIBLE);
                updateViewMatchEthnic(user.getPreference().getEthnic() - 1);
            } else {
                txtMatchEthnic.setVisibility(View.GONE);
            }
            // Same 1-based convention as ethnic: 0 hides the row and n shows
            // details_religion[n-1].
            if (user.getPreference().getReligion() != null && user.getPreference().getReligion() != 0) {
                txtMatchReligion.setVisibility(View.VISIBLE);
                updateViewReligionMatch(user.getPreference().getReligion() - 1);
            } else {
                txtMatchReligion.setVisibility(View.GONE);
            }

        } else {
            txtMatchReligion.setVisibility(View.GONE);
            txtMatchEthnic.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the photo screen with request code 400; onActivityResult reloads the user and redraws
     * the whole profile when it returns.
     */
    @OnClick(R.id.fg_account_img_user)
    public void images() {
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Scene transitions are only available from Lollipop on, so older devices start the
            // same screen without the options bundle.
            startActivityForResult(intent, 400, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            startActivityForResult(intent, 400);
        }

    }

    @OnClick(R.id.fg_account_img_edit)
    public void settingsClick() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Request code 100 marks the settings screen, whose result may carry the log-out flag
            // checked in onActivityResult.
            startActivityForResult(intent, 100, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Any of the match rows opens the preference screen with code 300, after which only the match
     * section is refreshed.
     */
    @OnClick({R.id.fg_account_txt_match_img, R.id.fg_account_txt_match_religion, R.id.fg_account_txt_match_height, R.id.fg_account_txt_match_ethnic, R.id.fg_account_txt_match_age})
    public void buttMatchClick() {
        Intent intent = new Intent(getActivity(), PreferenceActivity.class);
        startActivityForResult(intent, 300);
    }

    @OnClick(R.id.fg_account_txt_presentation)
    public void buttPresClick() {
        showPresentationDialog();
    }

    /**
     * Edits the free-text presentation in a dialog; confirming stores the text on the user and
     * sends it with the other details.
     */
    private void showPresentationDialog() {
        final View popUpLayout = View.inflate(getContext(), R.layout.popup_presentation, null);
        EditText editPresentation = (EditText) popUpLayout.findViewById(R.id.poupUpEditPres);
        // The placeholder string is never put into the edit box as text. It is shown as a hint
        // instead, so confirming an untouched box sends an empty presentation.
        if (user != null && user.getPresentation() != null && !user.getPresentation().isEmpty() && !user.getPresentation().equalsIgnoreCase(getString(R.string.info_description))) {
            editPresentation.setText(user.getPresentation());
        } else {
            editPresentation.setText("");
            editPresentation.setHint(getString(R.string.info_description));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setView(popUpLayout).setCancelable(false)
                .setPositiveButton(getContext().getString(R.string.btn_validate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String presentation = editPresentation.getText().toString();
                        // Non-empty input is shown and stored as typed. The "" + prefix turns the
                        // Editable into a String.
                        if (presentation != null && !presentation.isEmpty()) {
                            txtPresentation.setText("" + editPresentation.getText());
                            user.setPresentation("" + editPresentation.getText());
                            updateDetails();
                        } else {
                            // Empty input shows the placeholder on screen but stores an empty
                            // string on the user, so the placeholder is never sent.
                            txtPresentation.setText(getString(R.string.info_description));
                            user.setPresentation("");
                            updateDetails();
                        }

                    }
                })
                .setNegativeButton(getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        // The window animation is set on the created dialog before show(), so it applies to the
        // opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * show dialog to get style
     */
    private void showStyleDialog() {


        // Lists the entries of details_style; the index tapped is the value saved as tagStyle.
        String[] styles = getContext().getResources().getStringArray(R.array.details_style);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(styles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                updateViewStyle(which);
                // updateViewStyle runs first because its side effect sets tagStyle, which
                // updateDetails then sends. The returned label is ignored, and the chip text
                // changes only when the server reply rebuilds the screen.
                updateDetails();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Opens the date picker on the stored birthdate; the chosen date comes back through onDateSet.
     */
    private void showAgeDialog() {
        Long userBirth = null;
        // Without a stored birthdate the picker opens on 1 January 1980.
        int year = 1980, month = Calendar.JANUARY, day = 1;
        // Reads the global user rather than the user field, and the stored value is in seconds.
        if (AppGlobalVars.getUser().getBirthdate() != null) {
            userBirth = (long) AppGlobalVars.getUser().getBirthdate();
        }
        if (userBirth != null) {
            Calendar cal = GregorianCalendar.getInstance();
            // Seconds are multiplied by 1000 because Calendar works in milliseconds.
            cal.setTimeInMillis(userBirth * 1000);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DATE);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // only allow birthdates of users at least 18 years old
        Calendar c = Calendar.getInstance();
        // Example: on a device date in 2030 the latest selectable day is the same day in 2012, so
        // anyone younger than 18 cannot be chosen.
        c.add(Calendar.YEAR, -18);
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Formats an epoch time in milliseconds with the given SimpleDateFormat pattern, using the
     * device's default time zone and locale.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Maps a style index to its display label, swapping in the feminine form when isMale is false.
     * As a side effect it records the index in tagStyle.
     */
    private String updateViewStyle(int which) {
        String[] styles = getResources().getStringArray(R.array.details_style);
        String style = styles[which];
        // BCBG keeps the same text for both genders; the check only confirms that no later branch
        // applies.
        if (style.equals(getString(R.string.BCBG))) {
            style = getString(R.string.BCBG);
        }
        if (style.equals(getString(R.string.Normal))) {
            // Each comparison runs on the possibly replaced label. This works only while the
            // feminine variants differ from the neutral strings tested in the later branches.
            if (isMale)
                style = getString(R.string.Normal);
            else style = getString(R.string.Normal_female);
        }
        if (style.equals(getString(R.string.Athletic))) {
            if (isMale)
                style = getString(R.string.Athletic);
            else style = getString(R.string.Athletic_female);
        }
        if (style.equals(getString(R.string.Fat))) {
            if (isMale)
                style = getString(R.string.Fat);
            else style = getString(R.string.Fat_female);
        }
        // Records the raw index, not the label, because the server stores the position in
        // details_style.
        tagStyle = which;
        return style;
    }

    private void showReligionDialog() {

        String[] religions = getContext().getResources().getStringArray(R.array.details_religion);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(religions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                updateViewReligion(which);
                updateDetails();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Same mapping as updateViewStyle, applied to details_religion, choosing a male or female form
     * for each religion and recording the index in tagReligion.
     */
    private String updateViewReligion(int which) {
        String[] religions = getContext().getResources().getStringArray(R.array.details_religion);
        String religion = religions[which];

        if (religion.equals(getString(R.string.anyway))) {
            religion = getString(R.string.anyway);
        }
        if (religion.equals(getString(R.string.Christianity))) {
            if (isMale)
                religion = getString(R.string.Christianity_male);
            else religion = getString(R.string.Christianity_female);
        }

        if (religion.equals(getString(R.string.Islam))) {
            if (isMale)
                religion = getString(R.string.Islam_male);
            else religion = getString(R.string.Islam_female);
        }
        if (religion.equals(getString(R.string.Judaism))) {
            if (isMale)
                religion = getString(R.string.Judaism_male);
            else religion = getString(R.string.Judaism_female);
        }
        if (religion.equals(getString(R.string.Hinduism))) {
            if (isMale)
                religion = getString(R.string.Hinduism_male);
            else religion = getString(R.string.Hinduism_female);
        }
        if (religion.equals(getString(R.string.Buddhism))) {
            if (isMale)
                religion = getString(R.string.Buddhism_male);
            else religion = getString(R.string.Buddhism_female);
        }
        if (religion.equals(getString(R.string.atheistic))) {
            if (isMale)
                religion = getString(R.string.atheistic_male);
            else religion = getString(R.string.atheistic_female);
        }
        // The index is saved even for the anyway entry, so choosing it sends its position rather
        // than null.
        tagReligion = which;
        return religion;
    }

    /**
     * Builds the religion label for the wanted partner, so the grammatical gender comes from
     * genderFor instead of the user's own gender.
     */
    private void updateViewReligionMatch(int which) {
        // Local variable that hides the field isMale, so the user's own gender plays no part here.
        // Only FEMALE in genderFor gives the feminine form.
        boolean isMale = true;
        if (user.getGenderFor() != null && "FEMALE".equalsIgnoreCase(user.getGenderFor())) {
            isMale = false;
        } else {
            isMale = true;
        }
        String[] religions = getContext().getResources().getStringArray(R.array.details_religion);
        String religion = religions[which];

        if (religion.equals(getString(R.string.anyway))) {
            religion = getString(R.string.anyway);
        }
        if (religion.equals(getString(R.string.Christianity))) {
            if (isMale)
                religion = getString(R.string.Christianity_male);
            else religion = getString(R.string.Christianity_female);
        }

        if (religion.equals(getString(R.string.Islam))) {
            if (isMale)
                religion = getString(R.string.Islam_male);
            else religion = getString(R.string.Islam_female);
        }
        if (religion.equals(getString(R.string.Judaism))) {
            if (isMale)
                religion = getString(R.string.Judaism_male);
            else religion = getString(R.string.Judaism_female);
        }
        if (religion.equals(getString(R.string.Hinduism))) {
            if (isMale)
                religion = getString(R.string.Hinduism_male);
            else religion = getString(R.string.Hinduism_female);
        }
        if (religion.equals(getString(R.string.Buddhism))) {
            if (isMale)
                religion = getString(R.string.Buddhism_male);
            else religion = getString(R.string.Buddhism_female);
        }
        if (religion.equals(getString(R.string.atheistic))) {
            if (isMale)
                religion = getString(R.string.atheistic_male);
            else religion = getString(R.string.atheistic_female);
        }
        // Unlike the profile mappers, this writes the label directly to the view and stores no
        // tag, because preferences are edited on the preference screen.
        txtMatchReligion.setText("" + religion);
    }

    private void showEthnicDialog() {
        String[] ethnics = getContext().getResources().getStringArray(R.array.details_ethnic);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(ethnics, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                updateViewEthnic(which);
                updateDetails();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Maps an index in details_ethnic to a gendered label for the user's own profile and records
     * the index in tagEthnic.
     */
    private String updateViewEthnic(int position) {
        String[] ethnics = getContext().getResources().getStringArray(R.array.details_ethnic);
        String ethny = ethnics[position];
        if (ethny.equals(getString(R.string.anyway))) {
            ethny = getString(R.string.anyway);
        }
        if (ethny.equals(getString(R.string.Caucasian))) {
            if (isMale)
                ethny = getString(R.string.Caucasian_male);
            else ethny = getString(R.string.Caucasian_female);
        }

        if (ethny.equals(getString(R.string.Asiatic))) {
            if (isMale)
                ethny = getString(R.string.Asiatic_male);
            else ethny = getString(R.string.Asiatic_female);
        }
        if (ethny.equals(getString(R.string.African))) {
            if (isMale)
                ethny = getString(R.string.African_male);
            else ethny = getString(R.string.African_female);
        }
        if (ethny.equals(getString(R.string.Maghrebin))) {
            if (isMale)
                ethny = getString(R.string.Maghrebin_male);
            else ethny = getString(R.string.Maghrebin_female);
        }
        // The index is stored 0-based here, while the preference value read in updateMatchInfo is
        // 1-based.
        tagEthnic = position;
        return ethny;
    }

    /**
     * Ethnic label for the wanted partner, gendered by genderFor through a local isMale as in
     * updateViewReligionMatch, written directly to the match row.
     */
    private void updateViewMatchEthnic(int position) {
        String[] ethnics = getContext().getResources().getStringArray(R.array.details_ethnic);
        String ethny = ethnics[position];
        boolean isMale = true;
        if (user.getGenderFor() != null && "FEMALE".equalsIgnoreCase(user.getGenderFor())) {
            isMale = false;
        } else {
            isMale = true;
        }
        if (ethny.equals(getString(R.string.anyway))) {
            ethny = getString(R.string.anyway);
        }
        if (ethny.equals(getString(R.string.Caucasian))) {
            if (isMale)
                ethny = getString(R.string.Caucasian_male);
            else ethny = getString(R.string.Caucasian_female);
        }

        if (ethny.equals(getString(R.string.Asiatic))) {
            if (isMale)
                ethny = getString(R.string.Asiatic_male);
            else ethny = getString(R.string.Asiatic_female);
        }
        if (ethny.equals(getString(R.string.African))) {
            if (isMale)
                ethny = getString(R.string.African_male);
            else ethny = getString(R.string.African_female);
        }
        if (ethny.equals(getString(R.string.Maghrebin))) {
            if (isMale)
                ethny = getString(R.string.Maghrebin_male);
            else ethny = getString(R.string.Maghrebin_female);
        }

        txtMatchEthnic.setText("" + ethny);
    }

    private void showFitDialog() {

        String[] fits = getContext().getResources().getStringArray(R.array.details_fit);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(fits, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                updateViewFit(which);
                updateDetails();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Maps an index in details_fit to a gendered label, covering slim, normal, athletic, fat and
     * relaxed entries, and records the index in tagFit.
     */
    private String updateViewFit(int position) {
        String[] fits = getContext().getResources().getStringArray(R.array.details_fit);
        String fit = fits[position];
        if (fit.equals(getString(R.string.anyway))) {
            fit = getString(R.string.anyway);
        }
        if (fit.equals(getString(R.string.Slim))) {
            if (isMale) {
                fit = getString(R.string.Slim);
            } else {
                fit = getString(R.string.Slim_female);
            }
        }
        if (fit.equals(getString(R.string.Normal))) {
            if (isMale) {
                fit = getString(R.string.Normal);

            } else {
                fit = getString(R.string.Normal_female);
            }
        }
        if (fit.equals(getString(R.string.Athletic))) {
            if (isMale)
                fit = getString(R.string.Athletic);
            else fit = getString(R.string.Athletic_female);
        }
        if (fit.equals(getString(R.string.Fat))) {
            if (isMale)
                fit = getString(R.string.Fat);
            else fit = getString(R.string.Fat_female);
        }
        if (fit.equals(getString(R.string.Decontract))) {
            if (isMale) {
                fit = getString(R.string.Decontract);

            } else {
                fit = getString(R.string.Decontract_female);
            }
        }
        // The position saved here is what updateDetails sends as the fit value.
        tagFit = position;
        return fit;
    }

    /**
     * Shows a number picker for the height in centimetres; confirming stores the value in tagSize
     * and sends the details.
     */
    private void showSizeDialog() {
        Integer userSize = 0;

        if (user != null && user.getSize() != null) {
            userSize = user.getSize();
        }

        RelativeLayout pickerLayout = new RelativeLayout(getContext());
        final NumberPicker aNumberPicker = new NumberPicker(getContext());
        // Allowed heights run from 140 to 210 cm inclusive.
        aNumberPicker.setMaxValue(210);
        aNumberPicker.setMinValue(140);
        // With no stored size the picker starts at the 140 minimum; a stored size of, say, 175
        // opens on 175.
        if (userSize == 0) {
            userSize = 140;
        }
        aNumberPicker.setValue(userSize);

        // The fixed 50x50 params go on the wrapper, while the picker itself wraps its content and
        // is centered horizontally inside it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        pickerLayout.setLayoutParams(params);
        pickerLayout.addView(aNumberPicker, numPicerParams);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(pickerLayout);
        alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Only the positive button saves the value, so cancelling leaves tagSize and the
                // server untouched.
                tagSize = aNumberPicker.getValue();
                updateDetails();
            }
        })
                .setNegativeButton(getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel the alert box
                        dialog.cancel();
                    }
                });

        // show alert
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement the interaction listener; any other host makes
        // attachment fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set changes only the date fields, so the current time of day stays in the
        // result.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        // Converted to whole seconds to match the unit read from the user and sent by
        // updateDetails.
        birthdate = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
        Log.e("birthdate", "" + birthdate);
        updateDetails();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Position screen result: the city, country and coordinates returned replace userLocation
        // and are sent immediately. A cancelled result or a result without extras changes nothing.
        if (requestCode == 200) {
            if (resultCode == getActivity().RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String city = extras.getString("POSITION_CITY");
                    String mCountry = extras.getString("POSITION_COUNTRY");
                    // The latitude and longitude are read from the keys LAT and POSITION_LONG;
                    // getFloat returns 0 for a missing key.
                    float mLat = extras.getFloat("LAT");
                    float mLng = extras.getFloat("POSITION_LONG");
                    userLocation = new UserLocation();
                    userLocation.setCity(city);
                    userLocation.setCountry(mCountry);
                    userLocation.setLat(mLat);
                    userLocation.setLng(mLng);
                    updateDetails();

                }
            }
        }
        // After the photo screen the whole profile is redrawn. updateUserInfo rereads the global
        // user itself, so the assignment above only matters for the field.
        if (requestCode == 400) {

            if (AppGlobalVars.getUser() != null) {
                user = AppGlobalVars.getUser();
            }
            updateUserInfo();

        }
        // After the preference screen only the match section is refreshed, from the global user if
        // one is cached.
        if (requestCode == 300) {

            if (AppGlobalVars.getUser() != null) {
                user = AppGlobalVars.getUser();
            }
            updateMatchInfo();
        }
        // Settings screen result: when the returned intent carries the log-out flag, the login
        // screen starts and the host activity finishes.
        if (requestCode == 100) {

            if (data != null) {
                boolean result = data.getBooleanExtra("USER_LOG_OUT ", false);
                if (result) {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }

            }

        }

    }

    /**
     * Sends every editable detail in one request, including values the user has not just changed.
     * For that reason the other tags must already hold the current values, which
     * updateLayoutUserInfo loads.
     */
    private void updateDetails() {

        String presentation = "";
        String city = "";
        String country = "";
        float lat = 0f;
        float longit = 0f;

        // The placeholder text is never sent; a null presentation or one equal to the placeholder
        // goes out as an empty string.
        if (user.getPresentation() != null && !getString(R.string.info_description).equalsIgnoreCase(user.getPresentation())) {
            presentation = user.getPresentation();
        }
        // Without a location the request carries empty city and country and zero coordinates.
        if (userLocation != null) {
            city = userLocation.getCity();
            country = userLocation.getCountry();
            lat = userLocation.getLat();
            longit = userLocation.getLng();
        }


        // retrofit init
        Retrofit retrofit = ApiClient.getClient(getActivity());
        ApiInterface service = retrofit.create(ApiInterface.class);
        // Unset tags are passed as null. How the interface encodes null parameters is decided by
        // its declarations.
        Call<ResponseBody> call = service.updateDetails(birthdate, tagFit, tagEthnic, tagStyle
                , tagReligion, presentation, city, country, lat, longit, tagSize);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is parsed into a user; a missing body or a parse result without data
                // leaves the cached user and the screen as they are.
                if (response != null && response.body() != null) {
                    WsResponse wsResponse = RetrofitParser.parseUserResponse(response.body());
                    if (wsResponse != null && wsResponse.getData() != null) {
                        // The returned user becomes the global one, so other screens and later
                        // reloads see the saved values.
                        AppGlobalVars.setUser(((User) wsResponse.getData()));
                        // Once the screen is left, its next view is built from the saved user.
                        if (getView() != null)
                            updateUserInfo();
                        Log.d("wsResponse", wsResponse.getData().toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, and the fields keep the values that failed to
                // save.
                Log.d("onFailure", t.toString());
            }
        });


    }

    /**
     * Builds the seven chip labels in a fixed order: city, age, size, style, fit, ethnic,
     * religion. A missing value shows a prompt string in its place. The order must match the
     * switch in calculateListWidth, which gives each position its click id.
     */
    private void updateLayoutUserInfo() {

        if (user.getBirthdate() != null) {
            // Keeps the stored birthdate in seconds so a later update does not send zero.
            birthdate = user.getBirthdate();

        }
        // The list is read later inside the layout listener, so it is captured in full before the
        // listener is registered.
        List<String> listTxt = new ArrayList<>();
        if (user.getCity() != null) {
            listTxt.add(user.getCity());
        } else {
            listTxt.add(getString(R.string.my_city));
        }
        if (user.getAge() != null) {
            listTxt.add(user.getAge() + " ans");
        } else {
            listTxt.add(getString(R.string.my_age));
        }
        if (user.getSize() != null) {
            // Seeds tagSize from the user, so updates made from other chips do not send a null
            // size.
            tagSize = user.getSize();
            listTxt.add(user.getSize() + " cm");
        } else {
            listTxt.add(getString(R.string.my_size));
        }
        if (user.getStyle() != null) {
            // Calling the mappers both formats the label and seeds tagStyle, tagFit, tagEthnic and
            // tagReligion from the user's current values.
            listTxt.add(updateViewStyle(user.getStyle()));
        } else {
            listTxt.add(getString(R.string.my_style));
        }
        if (user.getFit() != null) {
            listTxt.add(updateViewFit(user.getFit()));
        } else {
            listTxt.add(getString(R.string.my_fit));
        }
        if (user.getEthnic() != null) {
            listTxt.add(updateViewEthnic(user.getEthnic()));
        } else {
            listTxt.add(getString(R.string.my_ethnic));
        }
        if (user.getReligion() != null) {
            listTxt.add(updateViewReligion(user.getReligion()));
        } else {
            listTxt.add(getString(R.string.my_religion));
        }
        // wait for the container to be measured before laying out the info chips
        ViewTreeObserver observer = layoutInfo.getViewTreeObserver();
        // The container width is unknown until layout, so the chips are laid out from a global
        // layout callback.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutInfo.removeAllViews();
                containerWidth = layoutInfo.getWidth();
                // Subtracts 20dp from the measured width, which leaves room for the container's
                // side spacing.
                containerWidth = containerWidth - Utils.convertDpToPx(getActivity(), 20);
                // The listener removes itself so the chips are built only once per call.
                // removeAllViews above clears chips from an earlier build.
                layoutInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.e("headerLayoutWidth", "" + containerWidth);
                calculateListWidth(listTxt, layoutInfo, R.layout.inflate_view_texte_account);
            }
        });
    }

    /**
     * Lays the labels out as chips in centered rows, starting a new row when the running width
     * reaches containerWidth or when the row already holds three chips.
     */
    private void calculateListWidth(List<String> listTxt, LinearLayout layoutContainer, int layoutResId) {
        LinearLayout horLayout = getHorizontalLayout();
        TextView txtView;
        // sommeWidths is the width used on the current row; i is the label's position in the list,
        // which picks its click id.
        int sommeWidths = 0, width, i = 0;
        // Free places left on the current row, counting down from three.
        int maxElem = 3;
        for (String txtStr : listTxt) {
            txtView = getViewText(txtStr, layoutResId);
            // Gives each chip an id from its position, which onClick uses to open the right
            // editor; positions past 6 keep no id.
            switch (i) {
                case 0:
                    txtView.setId(R.id.fg_account_txt_location);
                    break;
                case 1:
                    txtView.setId(R.id.fg_account_txt_age);
                    break;
                case 2:
                    txtView.setId(R.id.fg_account_txt_size);
                    break;
                case 3:
                    txtView.setId(R.id.fg_account_txt_style);
                    break;
                case 4:
                    txtView.setId(R.id.fg_account_txt_fit);
                    break;
                case 5:
                    txtView.setId(R.id.fg_account_txt_ethnic);
                    break;
                case 6:
                    txtView.setId(R.id.fg_account_txt_religion);
                    break;
                default:
                    break;
            }

            // All chips share this fragment as click listener, and onClick tells them apart by id.
            txtView.setOnClickListener(this);
            // Width of the chip as measured by the Utils helper for this text and view.
            width = Utils.getTextAccountWidth(txtStr, txtView, getActivity());

            // Example with containerWidth 600 and widths 200, 250, 180: the first two fit (200,
            // then 450), and the third makes 630, so it opens a second row whose sum restarts at
            // 180.
            sommeWidths = sommeWidths + width;
            // start a new row when the width is exceeded or the row already holds 3 items
            if ((sommeWidths >= containerWidth) || (maxElem == 0)) {
                // The finished row is attached before a fresh one is created, and the chip that
                // overflowed opens the new row. Its width becomes the new running sum, and it
                // takes one of the row's three places.
                layoutContainer.addView(horLayout);
                horLayout = getHorizontalLayout();
                horLayout.addView(txtView);
                sommeWidths = width;

                maxElem = 2;
            } else if (sommeWidths < containerWidth) {
                // The chip fits, so it joins the current row and uses one of the row's places.
                horLayout.addView(txtView);
                maxElem--;
            }

            i++;

        }
        // The last row is never attached inside the loop, so it is added here.
        layoutContainer.addView(horLayout);
    }

    /**
     * Inflates a chip with layoutInfo as parent only to resolve its layout params, without
     * attaching it. The link movement method makes any links in the text clickable.
     */
    private TextView getViewText(String body, int layoutResId) {
        TextView bodyTexte = (TextView) LayoutInflater.from(getActivity()).inflate(layoutResId, layoutInfo, false);
        bodyTexte.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTexte.setText(body);
        return bodyTexte;
    }

    /**
     * Each row fills the container width, centers its chips and leaves a 10dp gap below.
     */
    private LinearLayout getHorizontalLayout() {
        LinearLayout horzLinearlayout = new LinearLayout(getActivity());
        horzLinearlayout.setOrientation(LinearLayout.HORIZONTAL);
        horzLinearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, Utils.convertDpToPx(getActivity(), 10));
        horzLinearlayout.setLayoutParams(params);
        return horzLinearlayout;
    }

    /**
     * Dispatches chip taps by the ids set in calculateListWidth. Location opens the position
     * screen, and every other chip opens its own dialog.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fg_account_txt_location) {
            Intent intent = new Intent(getActivity(), PositionActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Request code 200 ties this launch to the location branch of onActivityResult.
                startActivityForResult(intent, 200, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
            } else {
                startActivityForResult(intent, 200);
            }

        }
        if (view.getId() == R.id.fg_account_txt_style) {
            showStyleDialog();
        }

        if (view.getId() == R.id.fg_account_txt_age) {
            showAgeDialog();
        }
        if (view.getId() == R.id.fg_account_txt_fit) {
            showFitDialog();
        }
        if (view.getId() == R.id.fg_account_txt_ethnic) {
            showEthnicDialog();
        }
        if (view.getId() == R.id.fg_account_txt_religion) {
            showReligionDialog();
        }
        if (view.getId() == R.id.fg_account_txt_size) {
            showSizeDialog();
        }
    }


}
