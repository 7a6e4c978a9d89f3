/*
 * Shows one member's profile (photos, name, age, presentation, info labels and likes) from a user
 * serialized into the launching intent, and lets the viewer choose, report or set an alert on that
 * member through server calls. onCreate decodes the "CHOICE" extra into mUser, records a visit and
 * calls updateView, which fills the views; for the info and likes sections it waits for the first
 * layout pass so calculateListWidth can pack labels into rows using the width kept in
 * containerWidth. Choosing runs showDialogChoice and then selectChoice: some server errors lead to
 * a timer dialog or the billing screen, while success leads to getNewChoices and one accepted
 * dialog per returned member, from which the chat can be opened. The options menu leads to
 * showReportDialog and block, which returns a result flag and finishes the activity.
 */
package com.melrara.today.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.melrara.today.R;
import com.melrara.today.billing.InAppBillingActivity;
import com.melrara.today.models.Like;
import com.melrara.today.models.Picture;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiConstants;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.Constants;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.utils.Utils;
import com.melrara.today.views.CustomTextView;
import com.squareup.picasso.Picasso;

import in.myinnos.imagesliderwithswipeslibrary.SliderLayout;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.TextSliderView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the click listener for both the photo slider and the options popup menu, so
 * onSliderClick and onMenuItemClick are called back by those widgets rather than by this class.
 */
public class ChoiceActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Usable row width in pixels, written by whichever global layout listener runs and read by
     * calculateListWidth right after, within the same callback; the info and likes sections share
     * this one field, so each packing must use the value its own listener just set.
     */
    private int containerWidth;
    @BindView(R.id.act_choice_img_slider)
    SliderLayout imgSlider;
    @BindView(R.id.act_choice_img_profile)
    ImageView imgSingle;
    @BindView(R.id.fg_account_txt_name)
    TextView txtName;
    @BindView(R.id.fg_account_txt_age)
    TextView txtAge;
    @BindView(R.id.fg_account_txt_years)
    TextView txtAgeLabel;
    @BindView(R.id.fg_account_txt_presentation)
    TextView txtPresentation;
    @BindView(R.id.act_choice_txt_likes_label)
    TextView txtLikesLabel;
    @BindView(R.id.act_choice_layout_likes)
    LinearLayout layoutLikes;
    @BindView(R.id.act_choice_layout_info)
    LinearLayout layoutInfo;

    /**
     * Stays null when the intent has no "CHOICE" extra; updateView and the image click handlers
     * check for that, but the choose and block paths read it directly.
     */
    User mUser;
    /**
     * Must be set by updateView before updateLayoutUserInfo runs, because the label helpers pick
     * male or female wording from it.
     */
    boolean isMale = true;
    /**
     * Only decides which popup menu resource onButtOptions inflates.
     */
    boolean isFromHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        // Views must be bound before updateView runs, or every @BindView field would still be
        // null.
        ButterKnife.bind(this);

        // Analytics are logged only when the Fabric SDK was started elsewhere; otherwise this step
        // is skipped without error.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("USER_DETAIL"));
        }

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("CHOICE")) {
            // The same string form is produced by Utils.convertUserToString when this class hands
            // the user to other screens under the same "CHOICE" key.
            mUser = Utils.convertStrTouser(intent.getStringExtra("CHOICE"));
        }
        if (intent != null && intent.hasExtra("FROM_HOME")) {
            isFromHome = intent.getBooleanExtra("FROM_HOME", false);
        }

        // The visit is reported only when a user could be decoded; updateView still runs either
        // way and does nothing for a null user.
        if (mUser != null) {
            sendUserVisit(mUser);
        }

        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets a global flag that other code can read to know a screen is showing; it is paired
        // with onStop rather than onPause, so it stays true while the activity is partly hidden.
        Constants.APP_IN_FORGROUND = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Constants.APP_IN_FORGROUND = false;
    }

    @OnClick(R.id.act_choice_butt_close)
    public void onButtClose() {
        // The close button behaves exactly like the system back key.
        onBackPressed();
    }

    @OnClick(R.id.act_choice_butt_choose)
    public void onButtChoose() {

        // A non-zero expire interval means the member can't be chosen yet, so the timer dialog
        // opens with that interval instead of the confirmation dialog.
        if (mUser.getExpire_interval() != 0) {
            showDialogUserTimer(mUser, mUser.getExpire_interval());
        } else {
            showDialogChoice(mUser);
        }
    }

    @OnClick(R.id.act_choice_butt_option)
    public void onButtOptions(View v) {

        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        // Viewers coming from the home screen get a different menu resource; both are handled by
        // onMenuItemClick.
        if (!isFromHome)
            popupMenu.inflate(R.menu.menu_popup_choice);
        else
            popupMenu.inflate(R.menu.menu_popup_choice_2);
        popupMenu.show();
    }

    @OnClick(R.id.act_choice_layout_img)
    public void onButtImgClick(View v) {
        if (mUser != null) {
            // Passes the whole user, serialized to a string, so the full-screen viewer can show
            // every picture without another request.
            Intent intent = new Intent(this, FullScreenImagesActivity.class);
            intent.putExtra("CHOICE", Utils.convertUserToString(mUser));
            startActivity(intent);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Returning true tells the popup menu the click was consumed; any item other than the
        // block entry returns false and is left to default handling.
        boolean status = false;
        switch (item.getItemId()) {

            case R.id.item_bloc:
                showReportDialog();
                status = true;
                break;

                default:
                    break;
        }

        return status;
    }

    private void updateView() {

        if (mUser != null) {

            // Only a gender of "FEMALE", in any letter case, counts as female; null or any other
            // value, such as "Female " with a trailing space, falls to male.
            if (mUser.getGender() != null && "FEMALE".equalsIgnoreCase(mUser.getGender())) {
                isMale = false;
            } else {
                isMale = true;
            }

            // Exactly one picture uses the plain ImageView, two or more fill the slider, and a
            // null or empty list only hides the slider, leaving the single image view as the
            // layout sets it.
            if (mUser.getPictures() != null && mUser.getPictures().size() == 1) {

                imgSingle.setVisibility(View.VISIBLE);
                imgSlider.setVisibility(View.GONE);
                // The thumbnail URL is used here too, with a placeholder drawable shown until
                // Picasso finishes loading it.
                Picasso.with(this).load(mUser.getPictures().get(0).getThumbUrl())
                        .placeholder(R.drawable.no_picture)
                        .into(imgSingle);

            } else if (mUser.getPictures() != null && mUser.getPictures().size() > 1) {

                imgSingle.setVisibility(View.GONE);
                imgSlider.setVisibility(View.VISIBLE);
                for (Picture itemImg : mUser.getPictures()) {

                    // Each picture becomes its own slide, so a user with four pictures gets four
                    // slides, and tapping any of them calls onSliderClick.
                    TextSliderView slider = new TextSliderView(this);
                    slider.image(itemImg.getThumbUrl())
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .setOnSliderClickListener(this);
                    imgSlider.addSlider(slider);

                }
            } else {
                imgSlider.setVisibility(View.GONE);
            }

            if (mUser.getFirstName() != null) {
                txtName.setText(mUser.getFirstName());
            }

            // A null or zero age leaves the age text as the layout defines it, so an unknown age
            // never shows as "0".
            if (mUser.getAge() != null && mUser.getAge() != 0) {
                // Concatenating with an empty string turns the numeric age into text, since
                // setText with an int would be read as a string resource id.
                txtAge.setText("" + mUser.getAge());
            }

            if (mUser.getPresentation() != null && !mUser.getPresentation().isEmpty()) {
                txtPresentation.setText(mUser.getPresentation());
            }

            // Only the male branch recolours the name and age texts; the female branch keeps the
            // layout's colours and changes just the likes heading.
            if (isMale) {
                txtLikesLabel.setText(getString(R.string.he_likes));
                txtName.setTextColor(getResources().getColor(R.color.blue_cyan));
                txtAge.setTextColor(getResources().getColor(R.color.blue_cyan));
                txtAgeLabel.setTextColor(getResources().getColor(R.color.blue_cyan));
            } else {
                txtLikesLabel.setText(getString(R.string.she_likes));
            }

            // Info.
            if (mUser.getAvailable()) {
                // When the member is not available, the whole info block is hidden and none of the
                // gendered label lookups run.
                updateLayoutUserInfo();
            } else {
                layoutInfo.setVisibility(View.GONE);
            }

            if (mUser.getLikes() != null && !mUser.getLikes().isEmpty()) {
                txtLikesLabel.setVisibility(View.VISIBLE);
                updateLayoutUserLikes();
            } else {
                // INVISIBLE rather than GONE keeps the heading's space in the layout even when
                // there are no likes.
                txtLikesLabel.setVisibility(View.INVISIBLE);
            }

            // Looked up by id rather than bound, and null-checked, so a layout without this view
            // leaves the button text unchanged.
            CustomTextView chooseMemb = (CustomTextView) findViewById(R.id.act_choice_butt_choose);
            if (chooseMemb != null && mUser.getFirstName() != null) {
                chooseMemb.setText(getString(R.string.btn_choice_user) + " " + mUser.getFirstName());
            }

            Intent intent = getIntent();
            // Opened from a chat, the member is already in conversation, so the choose button is
            // hidden; this is read from the intent again rather than stored in a field.
            if (intent != null && intent.hasExtra("FROM_CHAT")) {
                findViewById(R.id.act_choice_butt_choose).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects the like names first, then defers drawing until the likes container has a measured
     * width.
     */
    private void updateLayoutUserLikes() {

        final List<String> listTxt = new ArrayList<>();
        for (Like likeItem : mUser.getLikes()) {
            listTxt.add(likeItem.getName());
        }

        ViewTreeObserver vto = layoutLikes.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getWidth returns 0 before layout, which is why this runs inside a global layout
                // listener instead of straight from updateView.
                containerWidth = layoutLikes.getWidth();
                // - some margin add.
                containerWidth = containerWidth - Utils.convertDpToPx(ChoiceActivity.this, 10);
                // Removing the listener makes the packing run once; without it every later layout
                // pass would append another copy of all rows.
                layoutLikes.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.e("headerLayoutWidth", "" + containerWidth);

                // Likes use the pink label layout; info uses the plain one, but both are packed by
                // the same routine.
                calculateListWidth(listTxt, layoutLikes, R.layout.inflate_view_texte_pink);
            }

        });
    }

    /**
     * Builds the info labels in a fixed order (city, size, style, fit, ethnic, religion), skipping
     * each null field, so a user with only city and size set gets exactly two labels.
     */
    private void updateLayoutUserInfo() {

        final List<String> listTxt = new ArrayList<>();
        if (mUser.getCity() != null) {
            listTxt.add(mUser.getCity());
        }
        if (mUser.getSize() != null) {
            // The size is shown as a number followed by "cm", so a stored size of 175 displays as
            // "175 cm".
            listTxt.add(mUser.getSize() + " cm");
        }
        if (mUser.getStyle() != null) {
            // Style, fit, ethnic and religion are stored as indexes into string arrays and turned
            // into gendered labels by the helper methods below.
            listTxt.add(updateViewStyle(mUser.getStyle()));
        }
        if (mUser.getFit() != null) {
            listTxt.add(updateViewFit(mUser.getFit()));
        }
        if (mUser.getEthnic() != null) {
            listTxt.add(updateViewEthnic(mUser.getEthnic()));
        }
        if (mUser.getReligion() != null) {
            listTxt.add(updateViewReligion(mUser.getReligion()));
        }

        ViewTreeObserver vto = layoutInfo.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerWidth = layoutInfo.getWidth();
                // - some margin add.
                containerWidth = containerWidth - Utils.convertDpToPx(ChoiceActivity.this, 10);
                // As with likes, the listener removes itself so the info rows are added only once.
                layoutInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.e("headerLayoutWidth", "" + containerWidth);

                calculateListWidth(listTxt, layoutInfo, R.layout.inflate_view_texte);
            }

        });
    }

    /**
     * Packs the labels into centered rows, filling each row left to right until the running width
     * reaches containerWidth. Rows end at 3 items, so a row never holds more than three labels.
     * Example with containerWidth 300 and widths 100, 120, 90: the sums are
     * 100 and 220, so the first two share a row. The third makes 310, so it starts a new row with
     * sum 90.
     */
    private void calculateListWidth(List<String> _list, LinearLayout parent, int res) {

        // Rows are built one at a time; each full row is added to the parent only when the next
        // label no longer fits, and the last row is added after the loop.
        LinearLayout horLayout = getHorizontalLayout();
        int max = 3;
        int sum = 0, tmpLength = 0;

        for (String txt : _list) {
            TextView v = getViewText(txt, res);
            // The width is measured from the label's text and the styled view, so fonts and sizes
            // from the inflated layout count towards the row width.
            tmpLength = Utils.getTextWidth(txt, v, this);

            sum += tmpLength;
            // The comparison is strict, so a label that brings the sum exactly to containerWidth
            // still opens a new row.
            if (sum < containerWidth && max != 0) {
                if (sum < containerWidth) {
                    horLayout.addView(v);
                    max--;
                }
            } else {
                // The current row is closed even if it is still empty, which happens when the very
                // first label alone is at least as wide as the container.
                parent.addView(horLayout);

                horLayout = getHorizontalLayout();
                horLayout.addView(v);
                // The new row's running width starts from the label that overflowed, not from
                // zero, and that label takes one of its three places.
                sum = tmpLength;
                max = 2;
            }
        }

        // Adds the final row, which always holds at least the last label processed when the list
        // is non-empty; with an empty list it adds one empty row.
        parent.addView(horLayout);
    }

    private TextView getViewText(String _body, final int res) {

        // layoutInfo is given only so the layout's XML layout parameters are created; attachToRoot
        // is false, so the view is attached later by the caller to a row, for likes as well as
        // info.
        TextView bodyTexte = (TextView) LayoutInflater.from(this).inflate(res, layoutInfo, false);
        // Link movement lets any links in the label text respond to taps.
        bodyTexte.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTexte.setText(_body);
        return bodyTexte;
    }

    private LinearLayout getHorizontalLayout() {

        // Each row spans the full parent width and centres its labels, with a 10dp bottom margin
        // separating one row from the next.
        LinearLayout horzLinearlayout = new LinearLayout(this);
        horzLinearlayout.setOrientation(LinearLayout.HORIZONTAL);
        horzLinearlayout.setGravity(Gravity.CENTER_HORIZONTAL );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, Utils.convertDpToPx(this, 10));
        horzLinearlayout.setLayoutParams(lp);
        return horzLinearlayout;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Every slide opens the same full-screen viewer with the whole user, so which slide was
        // tapped is not passed on.
        if (mUser != null) {
            Intent intent = new Intent(this, FullScreenImagesActivity.class);
            intent.putExtra("CHOICE", Utils.convertUserToString(mUser));
            startActivity(intent);
        }
    }

    private String updateViewStyle(int which) {

        // The index must fall within the resource array; an index outside it throws
        // ArrayIndexOutOfBoundsException before any label is chosen.
        String[] styles = getResources().getStringArray(R.array.details_style);
        String style = styles[which];
        // The matches run one after another rather than as else-if, so each later test compares
        // against the value possibly replaced by an earlier one.
        if (style.equals(getString(R.string.anyway))) {
            style = getString(R.string.anyway);
        }
        if (style.equals(getString(R.string.BCBG))) {
            style = getString(R.string.BCBG);
        }
        // For example, if entry 2 of the array equals the Normal string and the member is female,
        // the method returns Normal_female instead.
        if (style.equals(getString(R.string.Normal))) {
            if (isMale) {
                style = getString(R.string.Normal);
            } else {
                style = getString(R.string.Normal_female);
            }
        }
        if (style.equals(getString(R.string.Athletic))) {
            if (isMale) {
                style = getString(R.string.Athletic);
            } else {
                style = getString(R.string.Athletic_female);
            }
        }
        if (style.equals(getString(R.string.Fat))) {
            if (isMale) {
                style = getString(R.string.Fat);
            } else {
                style = getString(R.string.Fat_female);
            }
        }

        return style;
    }

    private String updateViewReligion(int which) {

        // Same pattern as the style lookup, except that for religions even the male branch returns
        // a separate male string rather than the array entry itself.
        String[] religions = getResources().getStringArray(R.array.details_religion);
        String religion = religions[which];
        if (religion.equals(getString(R.string.anyway))) {
            religion = getString(R.string.anyway);
        }
        // For example, if the chosen entry equals the Christianity string, a male member gets
        // Christianity_male and a female member gets Christianity_female.
        if (religion.equals(getString(R.string.Christianity))) {
            if (isMale) {
                religion = getString(R.string.Christianity_male);
            } else {
                religion = getString(R.string.Christianity_female);
            }
        }
        if (religion.equals(getString(R.string.Islam))) {
            if (isMale) {
                religion = getString(R.string.Islam_male);
            } else {
                religion = getString(R.string.Islam_female);
            }
        }
        if (religion.equals(getString(R.string.Judaism))) {
            if (isMale) {
                religion = getString(R.string.Judaism_male);
            } else {
                religion = getString(R.string.Judaism_female);
            }
        }
        if (religion.equals(getString(R.string.Hinduism))) {
            if (isMale) {
                religion = getString(R.string.Hinduism_male);
            } else {
                religion = getString(R.string.Hinduism_female);
            }
        }
        if (religion.equals(getString(R.string.Buddhism))) {
            if (isMale) {
                religion = getString(R.string.Buddhism_male);
            } else {
                religion = getString(R.string.Buddhism_female);
            }
        }
        if (religion.equals(getString(R.string.atheistic))) {
            if (isMale) {
                religion = getString(R.string.atheistic_male);
            } else {
                religion = getString(R.string.atheistic_female);
            }
        }

        return religion;
    }

    private String updateViewEthnic(int position) {

        // The array entry at this position is matched against the base ethnic strings, and a match
        // is swapped for its male or female form; an unmatched entry is returned as read.
        String[] ethnics = getResources().getStringArray(R.array.details_ethnic);
        String ethny = ethnics[position];
        if (ethny.equals(getString(R.string.anyway))) {
            ethny = getString(R.string.anyway);
        }
        if (ethny.equals(getString(R.string.Caucasian))) {
            if (isMale) {
                ethny = getString(R.string.Caucasian_male);
            } else {
                ethny = getString(R.string.Caucasian_female);
            }
        }
        if (ethny.equals(getString(R.string.Asiatic))) {
            if (isMale) {
                ethny = getString(R.string.Asiatic_male);
            } else {
                ethny = getString(R.string.Asiatic_female);
            }
        }
        if (ethny.equals(getString(R.string.African))) {
            if (isMale) {
                ethny = getString(R.string.African_male);
            } else {
                ethny = getString(R.string.African_female);
            }
        }
        if (ethny.equals(getString(R.string.Maghrebin))) {
            if (isMale) {
                ethny = getString(R.string.Maghrebin_male);
            } else {
                ethny = getString(R.string.Maghrebin_female);
            }
        }

        return ethny;
    }

    private String updateViewFit(int position) {

        // Fit shares the Normal, Athletic and Fat strings with style, so the same text gets the
        // same female wording in both sections.
        String[] fits = getResources().getStringArray(R.array.details_fit);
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
            if (isMale) {
                fit = getString(R.string.Athletic);
            } else {
                fit = getString(R.string.Athletic_female);
            }
        }
        if (fit.equals(getString(R.string.Fat))) {
            if (isMale) {
                fit = getString(R.string.Fat);
            } else {
                fit = getString(R.string.Fat_female);
            }
        }

        return fit;
    }

    private void showDialogChoice(final User user) {

        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away, so each dialog method checks first.
        if (!isFinishing()) {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back presses and outside taps do nothing; only the yes and no
            // buttons close it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_choose_user);

            TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
            text.setText(""+user.getFirstName());
            // The title is recoloured only for a gender of exactly "MALE" in any case, so a null
            // gender, treated as male in updateView, keeps the default colour here.
            if (user.getGender() != null && "MALE".equalsIgnoreCase(user.getGender())) {
                text.setTextColor(getResources().getColor(R.color.blue_cyan));
            }

            // Shows the one-credit notice when the member is flagged as costing a credit; the
            // charge itself is decided by the server in selectChoice.
            if (user.getNeedPaid()) {
                TextView textCredit = (TextView) dialog.findViewById(R.id.dialog_txt_1_credit);
                textCredit.setVisibility(View.VISIBLE);
            }

            CircularImageView image = (CircularImageView) dialog.findViewById(R.id.dialog_img);
            if (user.getPictures() != null && !user.getPictures().isEmpty()) {
                Picasso.with(this).load(user.getPictures().get(0).getThumbUrl()).into(image);
            }

            RelativeLayout buttYes = (RelativeLayout) dialog.findViewById(R.id.dialog_butt_yes);
            buttYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The request starts before the dialog closes, and its result arrives later on
                    // the callback, where it may open another dialog.
                    ChoiceActivity.this.selectChoice(user);
                    dialog.dismiss();
                }
            });

            CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
            buttNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private void selectChoice(final User user) {

        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        // The request sends only the member id; what the server returns decides which follow-up
        // dialog appears.
        final Call<ResponseBody> call = apiService.select(user.getId());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Retrofit leaves body null for responses outside the 2xx range, so server-side
                // failures with such codes land in the connection-error branch.
                if (response != null && response.body() != null) {
                    final WsResponse wsResp = RetrofitParser.parseErrorResponse(response.body());

                    if (wsResp.isHasError()) {
                        String errMsg = wsResp.getErrorMsg();
                        int timeInterval = 0;
                        if (wsResp.getExtraData() != null) {
                            // The extra data is cast straight to Integer, so the server must send
                            // a whole number here for the timer branches; with no extra data the
                            // timer dialog uses 0.
                            timeInterval = (Integer) wsResp.getExtraData();
                        }

                        // Both "already exists" and "already selected" mean the member is on a
                        // timer, so both open the same timer dialog with the returned interval.
                        if ("USER_ALREADY_EXIST".equalsIgnoreCase(errMsg)) {
                            showDialogUserTimer(user, timeInterval);
                        } else if (ApiConstants.ERR_MSG_USER_ALREADY_SELECTED.equalsIgnoreCase(errMsg)) {
                            showDialogUserTimer(user, timeInterval);
                        } else if (ApiConstants.ERR_MSG_USER_NEED_CREDIT.equalsIgnoreCase(errMsg)) {
                            // Lacking credits opens the billing screen; any other error message is
                            // ignored with no feedback.
                            showDialogCredits();
                        }
                    } else {

                        // On success, the new choices are fetched rather than updated locally. A
                        // selection made while the countdown runs costs one credit.
                        if (AppGlobalVars.getUser() != null && AppGlobalVars.getTimerInterval() > 0) {
                            AppGlobalVars.getUser().decrementCredits();
                        }
                        getNewChoices();
                    }
                } else {
                    PMDialog.dialogShowMessage(ChoiceActivity.this, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, so the user sees no message and the choose
                // button can be tapped again.
                Log.d("onFailure", t.toString());
            }
        });
    }

    public void getNewChoices() {

        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        // Called only after a successful selection; each user in the returned list is treated as a
        // new accepted match.
        Call<ResponseBody> call = apiService.getNewChoices();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response != null && response.body() != null) {

                    final WsResponse wsResp = RetrofitParser.parseChoicesResponse(response.body());

                    if (wsResp.isHasError()) {
                        String errMsg = wsResp.getErrorMsg();
                        // Any error from this call is shown as a connection error, whatever
                        // message the server sent.
                        PMDialog.dialogShowMessage(ChoiceActivity.this, getString(R.string.connection_error));
                    } else {

                        // The parsed data is cast to a list of users; an empty list shows no
                        // dialog, and several users stack one dialog each, the last on top.
                        ArrayList<User> users = (ArrayList<User>) wsResp.getData();
                        for (User user : users) {
                            showDialogUserAccepted(user);
                        }
                    }
                } else {
                    PMDialog.dialogShowMessage(ChoiceActivity.this, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", t.toString());
            }
        });
    }

    private void showDialogUserTimer(final User user, final int timeInterv) {

        if (!isFinishing()) {

            // Turns the remaining interval into the clock time, in HH:mm form, when the member can
            // be chosen again.
            String dateAvailabe = Utils.getDateAfterTimeInterval(timeInterv, "HH:mm");

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_choice_timer);

            TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
            // The string resource takes two arguments, the member's first name and that clock
            // time.
            text.setText(getString(R.string.user_available_at, user.getFirstName(), dateAvailabe));

            CircularImageView image = (CircularImageView) dialog.findViewById(R.id.dialog_img);
            if (user.getPictures() != null && !user.getPictures().isEmpty()) {
                Picasso.with(this).load(user.getPictures().get(0).getThumbUrl()).into(image);
            }

            CustomTextView buttYes = (CustomTextView) dialog.findViewById(R.id.dialog_butt_yes);
            buttYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // - add alert.
                    addAlert(user);

                    dialog.dismiss();
                }
            });

            CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
            buttNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private void showDialogCredits() {

        if (!isFinishing()) {
            // No dialog is shown here; the billing screen opens instead, so the user can buy
            // credits and try again.
            final Intent intent = new Intent(this, InAppBillingActivity.class);
            startActivity(intent);
        }
    }

    private void showDialogUserAccepted(final User user) {

        if (!isFinishing()) {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_choice_accepted);

            TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
            text.setText("" + user.getFirstName());

            TextView textMsg = (TextView) dialog.findViewById(R.id.dialog_msg);
            textMsg.setText(getString(R.string.subtitle_choice_melrara_2, user.getFirstName()));

            CircularImageView image = (CircularImageView) dialog.findViewById(R.id.dialog_img);
            if (user.getPictures() != null && !user.getPictures().isEmpty()) {
                Picasso.with(this).load(user.getPictures().get(0).getThumbUrl()).into(image);
            }

            CustomTextView buttYes = (CustomTextView) dialog.findViewById(R.id.dialog_butt_yes);
            buttYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissing first keeps the dialog from outliving the activity, which
                    // finishes a few lines later.
                    dialog.dismiss();

                    if (user != null) {
                        Intent intent = new Intent(ChoiceActivity.this, ChatActivity.class);
                        // The chat screen gets the accepted member, not mUser, so with several
                        // accepted dialogs each opens the chat for its own member.
                        intent.putExtra("CHOICE", Utils.convertUserToString(user));
                        startActivity(intent);
                    }

                    // Finishing removes this profile screen, so backing out of the chat skips it.
                    finish();
                }
            });

            CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
            buttNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining only closes this dialog; other accepted dialogs and the profile
                    // stay open.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private void showReportDialog() {

        if (!isFinishing()) {

            final String[] reasons = getResources().getStringArray(R.array.report_reasons);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(reasons,  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Reason ids sent to the server start at 1, so tapping the first reason, at
                    // index 0, sends 1 and the third sends 3.
                    ChoiceActivity.this.block(which + 1);
                }
            });
            AlertDialog diag = builder.create();
            // The animation is set on the window's attributes after create and before show so it
            // applies when the dialog appears.
            diag.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            diag.show();
        }
    }

    private void addAlert(final User user) {

        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        // Fire and forget: any reply is ignored and a failure is only logged, so the viewer gets
        // no confirmation that the alert was saved.
        Call<ResponseBody> call = apiService.addAlert(user.getId());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", t.toString());
            }
        });
    }

    private void sendUserVisit(final User user) {

        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        // Records that this profile was viewed; it runs once per onCreate, so recreating the
        // activity, for example on rotation, sends it again.
        Call<ResponseBody> call = apiService.sendUserVisit(user.getId());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", t.toString());
            }
        });
    }

    private void block(final int idReason) {

        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        // Blocks the member held in mUser, not a user passed in, so it needs onCreate to have
        // decoded one.
        Call<ResponseBody> call = apiService.block(mUser.getId(), idReason);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Any reply, whatever its status code, marks the member as reported and closes the
                // screen; only a network failure leaves the activity open.
                Bundle data = new Bundle();
                data.putBoolean("USER_REPORT", true);

                Intent intent = new Intent();
                intent.putExtras(data);
                // The calling screen receives RESULT_OK with USER_REPORT set to true, which lets
                // it react to the reported member.
                ChoiceActivity.this.setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure nothing is shown and the activity stays open, so the report can be
                // tried again from the menu.
                Log.d("onFailure", t.toString());
            }
        });
    }
}
