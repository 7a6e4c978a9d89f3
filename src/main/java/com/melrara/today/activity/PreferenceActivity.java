/*
 * Lets the user edit search preferences (target gender, ethnicity, religion, and age and size
 * ranges) and sends them to the server. onCreate binds the views, reads the global user, sets the
 * gender label and isMale, sets up both range bars, then calls updateView to load any stored
 * values. The chosen ethnicity and religion are kept as array indices in their TextView tags, and
 * the range limits are kept as the text of the min/max TextViews. updatePreferences reads both
 * back when validate is tapped. isMale is shared state that decides which gendered label
 * updateViewReligion and updateViewEthnic display.
 */
package com.melrara.today.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melrara.today.R;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PreferenceActivity extends AppCompatActivity {

    @BindView(R.id.act_pref_close)
    ImageView buttClose;
    @BindView(R.id.act_pref_validate)
    ImageView buttValidate;
    @BindView(R.id.act_pref_genre)
    TextView txtGender;
    @BindView(R.id.act_pref_ethnic)
    TextView txtEthnic;
    @BindView(R.id.act_pref_religion)
    TextView txtReligion;
    @BindView(R.id.act_pref_rangebar_age)
    RangeBar rangebar;
    @BindView(R.id.act_pref_rangebar_size)
    RangeBar rangebarSize;

    @BindView(R.id.search_age_min)
    TextView txtAgeMin;
    @BindView(R.id.search_age_max)
    TextView txtAgeMax;

    @BindView(R.id.search_size_min)
    TextView txtSizeMin;
    @BindView(R.id.search_size_max)
    TextView txtSizeMax;


    private GoogleApiClient client;
    /**
     * Read once in onCreate. updateView writes default range limits into its preference. A
     * successful update replaces the global user rather than this field, then the screen finishes.
     */
    private User user;

    /**
     * Sent as MALE or FEMALE by updatePreferences, and read by the religion and ethnic label
     * builders to pick the male or female wording.
     */
    boolean isMale = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        ButterKnife.bind(this);
        user = AppGlobalVars.getUser();
        // Only a case-insensitive FEMALE takes the female branch. A null user, a null value or any
        // other string falls through to male.
        if (user != null && user.getGenderFor() != null && "FEMALE".equalsIgnoreCase( user.getGenderFor())){
            isMale = false;
            txtGender.setText(R.string.woman);
            txtGender.setTextColor(getResources().getColor(R.color.pink));
        } else {
            txtGender.setTextColor(getResources().getColor(R.color.blue_cyan));
            txtGender.setText(R.string.man);
            isMale =  true;
        }

        // Keeps the min/max TextViews in step with the pins. Those texts are what
        // updatePreferences later parses into the request.
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            boolean isFirst = false;
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if (isFirst) {
                        txtAgeMin.setText(leftPinValue);
                    txtAgeMax.setText(rightPinValue);
                }
                // the first callback does not update the texts
                isFirst = true;
            }
        });
        // Age ticks run from 18 to 80 in steps of 1, which is 63 positions. These ends match the
        // defaults and clamps in updateView and the values updatePreferences sends as 0.
        rangebar.setTickInterval(1);
        rangebar.setTickStart(18);
        rangebar.setTickEnd(80);

        rangebarSize.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            boolean isFirst = false;
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if (isFirst) {
                    txtSizeMin.setText(leftPinValue);
                    txtSizeMax.setText(rightPinValue);
                }
                // the first callback does not update the texts
                isFirst = true;
            }
        });
        // Size ticks run 140, 142, ... up to 210, which is 36 positions. The ends again match
        // updateView's defaults and updatePreferences' 0 mapping.
        rangebarSize.setTickInterval(2);
        rangebarSize.setTickStart(140);
        rangebarSize.setTickEnd(210);

        // Runs after isMale is set, so restored religion and ethnic labels take the right gendered
        // form. It is skipped when no preference is stored.
        if (user != null && user.getPreference() != null) {
            updateView();
        }
    }

    /**
     * Restores stored preferences into the widgets, replacing 0 or null limits with the range ends
     * and writing those defaults back into the preference object. This mirrors updatePreferences,
     * which sends the range ends as 0, so a full range round-trips: it is sent as 0 and restored
     * as 140–210 or 18–80.
     */
    private void updateView() {
        if (user.getPreference().getSizeMin() == null || user.getPreference().getSizeMin() == 0) {
            user.getPreference().setSizeMin(140);
        }
        // A max at or above 210 is pinned to 210. The min gets no lower clamp here, unlike the age
        // min below.
        if (user.getPreference().getSizeMax() == null || user.getPreference().getSizeMax() == 0 || user.getPreference().getSizeMax() >= 210) {
            user.getPreference().setSizeMax(210);
        }
        // Text and pins are set together, so the TextViews hold the numbers that updatePreferences
        // will parse even before the bar fires a callback.
        if (user.getPreference().getSizeMin() != null && user.getPreference().getSizeMin() != 0 && user.getPreference().getSizeMax() != null && user.getPreference().getSizeMax() != 0) {
            txtSizeMin.setText("" + user.getPreference().getSizeMin());
            txtSizeMax.setText("" + user.getPreference().getSizeMax());
            rangebarSize.setRangePinsByValue(user.getPreference().getSizeMin(), user.getPreference().getSizeMax());
        }

        if (user.getPreference().getAgeMin() == null || user.getPreference().getAgeMin() == 0) {
            user.getPreference().setAgeMin(18);
        }
        if (user.getPreference().getAgeMax() == null || user.getPreference().getAgeMax() == 0) {
            user.getPreference().setAgeMax(80);
        }
        if (user.getPreference().getAgeMin() != null && user.getPreference().getAgeMin() != 0 && user.getPreference().getAgeMax() != null && user.getPreference().getAgeMax() != 0) {
            // Example: stored ages 0 and 95 become 18 (the default) and 80 (the clamp), so the
            // pins land on the bar's ends.
            if (user.getPreference().getAgeMax() > 80) {
                user.getPreference().setAgeMax(80);
            }
            if (user.getPreference().getAgeMin() < 18) {
                user.getPreference().setAgeMin(18);
            }
            txtAgeMax.setText("" + user.getPreference().getAgeMax());
            txtAgeMin.setText("" + user.getPreference().getAgeMin());
            rangebar.setRangePinsByValue(user.getPreference().getAgeMin(), user.getPreference().getAgeMax());
        }
        // Index 0 is not restored, which leaves the label as the layout set it and its tag null,
        // so updatePreferences sends 0 again.
        if (user.getPreference() != null && user.getPreference().getReligion() != 0) {
            updateViewReligion(user.getPreference().getReligion());
        }
        if (user.getPreference() != null && user.getPreference().getEthnic() != 0) {
            updateViewEthnic(user.getPreference().getEthnic());
        }
    }


    @OnClick(R.id.act_pref_close)
    public void buttCloseClick() {
        finish();
    }

    @OnClick(R.id.act_pref_validate)
    public void buttValidateClick() {
        updatePreferences();
    }

    @OnClick(R.id.act_pref_genre)
    public void buttGenderClick() {
        showGenderDialog();
    }

    @OnClick(R.id.act_pref_ethnic)
    public void buttEthnicClick() {
        showEthnicDialog();
    }

    @OnClick(R.id.act_pref_religion)
    public void buttReligionClick() {
        showReligionDialog();
    }

    /**
     * Lists details_ethnic_pref. The tapped index goes to updateViewEthnic, which indexes the same
     * array, so both must use one array in the same order.
     */
    private void showEthnicDialog() {
        String[] ethnics = getResources().getStringArray(R.array.details_ethnic_pref);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(ethnics, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateViewEthnic(which);
            }
        });
        AlertDialog dialog = builder.create();
        // The animation is set on the created dialog's window before show(), so it applies to this
        // showing.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    private void showReligionDialog() {
        String[] religions = getResources().getStringArray(R.array.details_religion_pref);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(religions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateViewReligion(which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Indices from details_gender go to updateViewGender, which reads the same array to decide
     * isMale.
     */
    private void showGenderDialog() {
        String[] genders = getResources().getStringArray (R.array.details_gender );
        AlertDialog.Builder builder = new AlertDialog.Builder( this);
        builder.setItems( genders, new DialogInterface.OnClickListener( ) {
            public void onClick ( DialogInterface dialog, int which ) {
                updateViewGender (which);
            }
        } );
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Turns a details_religion_pref index into the label to show. Each base religion name is
     * swapped for its male or female variant by isMale, and other entries are shown as they are.
     * The tag stores the index rather than the text because updatePreferences sends the index as
     * the religion code.
     */
    private void updateViewReligion(int which) {
        String[] religions = getResources().getStringArray(R.array.details_religion_pref);
        String religion = religions[which];
        if ( religion.equals( getString(R.string.anyway)) ) {
            religion = getString(R.string.anyway);
        }

        if ( religion.equals( getString(R.string.Christianity)) ) {
            if (isMale)
                religion =  getString(R.string.Christianity_male);
            else
                 religion = getString (R.string.Christianity_female);
        }

        if ( religion.equals( getString(R.string.Islam)) ) {
            if (isMale)
                religion = getString(R.string.Islam_male);
            else
                religion = getString(R.string.Islam_female);

        }

        if ( religion.equals( getString(R.string.Judaism)) ) {
            if (isMale)
                religion = getString(R.string.Judaism_male);
            else
                religion = getString(R.string.Judaism_female);
        }

        if ( religion.equals( getString(R.string.Hinduism)) ) {
            if (isMale)
                religion = getString(R.string.Hinduism_male);
            else
                religion = getString(R.string.Hinduism_female);
        }

        if ( religion.equals( getString(R.string.Buddhism)) ) {
            if (isMale)
                religion = getString(R.string.Buddhism_male);
            else
                 religion = getString(R.string.Buddhism_female);
        }

        if ( religion.equals( getString(R.string.atheistic)) ) {
            if (isMale)
                religion = getString(R.string.atheistic_male);
            else
                religion = getString(R.string.atheistic_female);
        }

        txtReligion.setText("" + religion);
        txtReligion.setTag(which);
    }


    /**
     * Same scheme as updateViewReligion for details_ethnic_pref: base names get a gendered variant
     * by isMale, and the index goes into the tag for updatePreferences.
     */
    private void updateViewEthnic(int position) {
        String[] ethnics = getResources().getStringArray(R.array.details_ethnic_pref);
        String ethny = ethnics[position];
        if ( ethny.equals( getString(R.string.anyway)) ) {
            ethny = getString(R.string.anyway);
        }

        if ( ethny.equals( getString(R.string.Caucasian)) ) {
            if (isMale)
                ethny =  getString(R.string.Caucasian_male);
            else
                ethny= getString(R.string.Caucasian_female);
        }

        if ( ethny.equals( getString(R.string.Asiatic)) ) {
            if (isMale)
                ethny = getString(R.string.Asiatic_male);
            else
                ethny= getString(R.string.Asiatic_female);

        }

        if ( ethny.equals( getString(R.string.African)) ) {
            if (isMale)
                ethny = getString(R.string.African_male);
            else
                ethny = getString(R.string.African_female);
        }

        if ( ethny.equals( getString(R.string.Maghrebin)) ) {
            if (isMale)
                ethny = getString(R.string.Maghrebin_male);
            else
                ethny = getString(R.string.Maghrebin_female);
        }
        txtEthnic.setText("" + ethny);
        txtEthnic.setTag(position);
    }


    /**
     * Any entry other than the one equal, ignoring case, to the man string counts as female. The
     * colours mirror onCreate: blue_cyan for male, pink for female.
     */
    private void updateViewGender(int position) {
        String[] genders = getResources().getStringArray (R.array.details_gender);
        String gender = genders[position];
        if ( gender.equalsIgnoreCase(getString (R.string.man ) )) {
            isMale = true;
        } else {
            isMale = false;
        }

        if (isMale) {
            txtGender.setTextColor(getResources().getColor(R.color.blue_cyan));
        }
        else {
            txtGender.setTextColor(getResources().getColor(R.color.pink));
        }
        txtGender.setText("" + gender);
        txtGender.setTag(position);

    }

    /**
     * Builds the request from on-screen state: range limits parsed from the four TextViews, gender
     * from isMale, and ethnic and religion from the tags (0 when never picked). Range ends are
     * sent as 0. For example, ages 18–35 send ageMin 0 and ageMax 35, and sizes 140–210 send 0 and
     * 0.
     */
    private void updatePreferences() {
        Integer sizeMin = Integer.valueOf(txtSizeMin.getText().toString());
        if (sizeMin == 140) {
            sizeMin = 0;
        }
        Integer sizeMax = Integer.valueOf(txtSizeMax.getText().toString());
        if (sizeMax == 210) {
            sizeMax = 0;
        }

        Integer ageMin = Integer.valueOf(txtAgeMin.getText().toString());
        if (ageMin == 18) {
            ageMin = 0;
        }
        Integer ageMax = Integer.valueOf(txtAgeMax.getText().toString());
        if (ageMax == 80) {
            ageMax = 0;
        }
        String gender = "MALE";
        if (!isMale)
            gender = "FEMALE";

        int ethnic = 0;
        int religion = 0;
        // The tag holds the Integer index set by updateViewEthnic, and the cast unboxes it.
        if (txtEthnic.getTag() != null) {
            ethnic = (int) txtEthnic.getTag();
        }
        if (txtReligion.getTag() != null) {
            religion = (int) txtReligion.getTag();
        }

        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = service.updatePreferences(ageMin, ageMax, sizeMin, sizeMax, ethnic, religion, gender);
        // The call runs asynchronously; the screen stays usable until a callback arrives.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a parsed response with data replaces the global user and closes with
                // RESULT_OK. Any other outcome leaves the screen open with no message.
                if (response != null && response.body() != null) {
                    WsResponse wsResponse = RetrofitParser.parseUserResponse(response.body());
                    if (wsResponse != null && wsResponse.getData() != null) {
                        AppGlobalVars.setUser((User) wsResponse.getData());
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged, and the screen stays open.
                Log.d("onFailure", t.toString());
            }
        });
    }

}
