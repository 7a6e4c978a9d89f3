/*
 * Shows a one-to-one conversation with the user passed as JSON in the CHOICE extra, loading
 * messages through the Retrofit API and sending new ones. mListMessages is shared with
 * ChatMsgAdapter and kept newest-first: notifications and sends fetch messages newer than index 0
 * and insert them at the front, while swipe-to-refresh appends older pages at the end. A broadcast
 * receiver, live between onStart and onStop, turns push messages from this partner into fetches
 * and any others into toasts. A countdown of the partner's expire interval runs while the activity
 * is resumed, and expiry or credit errors lead to an extend dialog or the billing screen.
 */
package com.melrara.today.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrara.today.R;
import com.melrara.today.adapter.ChatMsgAdapter;
import com.melrara.today.billing.InAppBillingActivity;
import com.melrara.today.models.Message;
import com.melrara.today.models.Picture;
import com.melrara.today.models.SoNotif;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiConstants;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.utils.Utils;
import com.melrara.today.views.CustomTextView;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own swipe-refresh listener, so pulling the list calls onRefresh, which pages
 * in older messages.
 */
public class ChatActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onStart and cleared in onStop, the same window in which mMessageReceiver is
     * registered.
     */
    public static boolean mChatActivityIsForeground; // Used to check if activity is in foreground (Used for notifications)
    // ButterKnife
    @BindView(R.id.act_chat_timer)
    TextView txtTimerLeft;
    @BindView(R.id.act_chat_edit_msg)
    EditText mEditMsg;
    @BindView(R.id.act_chat_name)
    TextView mTxtName;
    @BindView(R.id.act_chat_age)
    TextView mTxtAge;
    @BindView(R.id.act_chat_img_profil)
    CircularImageView mImgProfil;
    @BindView(R.id.act_chat_img_online)
    ImageView mImgOnline;
    @BindView(R.id.act_chat_progress)
    ProgressBar progressTimer;
    @BindView(R.id.fg_msg_progress)
    ProgressBar mProgress;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.act_chat_butt_send)
    ImageButton mButtSend;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.list_msg_recycler_view)
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The same instance is handed to ChatMsgAdapter in initList; every load changes it in place
     * and then calls notifyDataSetChanged, so reassigning it would leave the adapter showing the
     * old list.
     */
    private ArrayList<Message> mListMessages = new ArrayList<>();
    /**
     * Chat partner parsed from the CHOICE extra; its id addresses every API call, and its expire
     * interval is rewritten by each timer tick and by extendUser.
     */
    private User mChatUserInfo;
    /**
     * Used to ignore notifications sent by the logged user.
     */
    private int mUserSelfId; // id of current logged user
    private int mUpdateListPosition; // This added for add new messages on swipe refresh
    /**
     * At most one countdown runs: updateTimer cancels the previous one before creating another,
     * and onPause cancels it.
     */
    private CountDownTimer meetTimer;
    /**
     * Runs only while registered, between onStart and onStop; the notification arrives as JSON in
     * the SO_MUSLIM_NOTIF extra.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SoNotif notif = null;
            if (intent != null && intent.getStringExtra("SO_MUSLIM_NOTIF") != null) {
                String jsonNotif = intent.getStringExtra("SO_MUSLIM_NOTIF");
                // Only fields marked @Expose in SoNotif are read from the JSON.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                notif = gson.fromJson(jsonNotif, SoNotif.class);
            }

            // Matches only MESSAGE notifications whose sender id, compared as a string, equals the
            // partner id; a null or zero partner id never matches.
            if (notif != null && "MESSAGE".equals(notif.getType()) && mChatUserInfo != null && mChatUserInfo.getId() != null && mChatUserInfo.getId() != 0
                    && notif.getFromUserId().equals(String.valueOf(mChatUserInfo.getId()))) {
                // This msg from the current user conversation.Update list without any dialog (to make sure to check if error).
                mUpdateListPosition = 0;
                // With nothing loaded there is no newest date to fetch after, so the first page is
                // loaded instead.
                if (mListMessages == null || mListMessages.size() == 0 || mListMessages.get(0) == null) {
                    getMessagesList(null, null);
                } else {
                    getMessagesList(mListMessages.get(0).getCreated_at(), null); // we will add new received msg at end of list
                }

            } else if (notif != null && notif.getFromUserId() != null && !notif.getFromUserId().equalsIgnoreCase(String.valueOf(mUserSelfId))) {
                // Notification from different user (maybe like) (Show notification content in Tost)
                notifyWithToast(notif);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        if (AppGlobalVars.getUser() == null) {
            finish();
        }

        // The analytics view event is logged only when Fabric has been initialized.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("CONVERSATION"));
        }
        // Binding has to come before initToolBar and initList, which use the bound views.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("CHOICE")) {
            mChatUserInfo = Utils.convertStrTouser(intent.getStringExtra("CHOICE"));
        }
        if (AppGlobalVars.getUser() != null) {
            mUserSelfId = AppGlobalVars.getUser().getId();
        } else {
            finish();// just in case.user should be not null
        }

        // Both the toolbar and the first fetch read mChatUserInfo from the CHOICE extra.
        initToolBar();
        initList();

        // Both bounds null request the first page, which goes in at mUpdateListPosition, still 0
        // at this point.
        getMessagesList(null, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mChatActivityIsForeground = true;
        // Listens for the action named by the gcm_receiver_action_name_chat string resource.
        registerReceiver(mMessageReceiver, new IntentFilter(this.getString(R.string.gcm_receiver_action_name_chat)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cacel count down meet timer when user close activity
        cancelCountDownTimer();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown from the interval stored by the last tick, since onPause
        // cancelled the previous timer.
        updateTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMessageReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; that case is caught so onStop carries on.
                unregisterReceiver(mMessageReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        mChatActivityIsForeground = false;
    }

    // Init toolbar by user info
    private void initToolBar() {

        // Example: a first name with age 30 gives "<name>, 30 ans"; a null or 0 age leaves just
        // the first name.
        String title = mChatUserInfo.getFirstName();
        if (mChatUserInfo.getAge() != null && mChatUserInfo.getAge() != 0) {
            title = title + ", " + mChatUserInfo.getAge() + " ans";
        }
        mTxtName.setText(title);

        if (mChatUserInfo.getCity() != null && !mChatUserInfo.getCity().isEmpty()) {
            // The city is written into the view bound as mTxtAge; with no city that view keeps its
            // layout text.
            mTxtAge.setText(mChatUserInfo.getCity());
        }
        if (mChatUserInfo.getPictures() != null && !mChatUserInfo.getPictures().isEmpty()) {
            // Only the thumbnail of the first picture is shown, loaded asynchronously by Picasso.
            String imageUrl = mChatUserInfo.getPictures().get(0).getThumbUrl();
            Picasso.with(this)
                    .load(imageUrl)
                    .into(mImgProfil);
        }

        // Only the offline state is drawn; an online user keeps the layout's default indicator.
        if (!mChatUserInfo.getOnline()) {
            mImgOnline.setBackgroundResource(R.drawable.bg_offline_circle);
        }
    }

    private void initList() {
        mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        // Reverse layout draws index 0 at the bottom, so the newest message, kept at index 0, sits
        // next to the input field.
        mLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ChatMsgAdapter(mListMessages);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeLayout.setOnRefreshListener(this);
    }

    /**
     * Any of the three header views opens the partner's profile with FROM_CHAT set; request code
     * 500 is matched in onActivityResult.
     */
    @OnClick({R.id.act_chat_img_profil, R.id.toolbar, R.id.act_chat_data})
    public void onProfilShorcutClick() {
        if (mChatUserInfo != null) {
            Intent intent = new Intent(ChatActivity.this, ChoiceActivity.class);
            intent.putExtra("CHOICE", Utils.convertUserToString(mChatUserInfo));
            intent.putExtra("FROM_CHAT", true);
            startActivityForResult(intent, 500);
        }
    }

    @OnClick(R.id.act_chat_butt_send)
    public void onSendMsgClick() {
        String msgTxt = mEditMsg.getText().toString();
        // Empty text is not sent, while text of only spaces is.
        if (msgTxt != null && !msgTxt.isEmpty()) {
            sendMessage(msgTxt);
        }

    }

    // close button of the chat screen
    @OnClick(2131820727)
    public void buttCloseClick() {
        finish();
    }

    @Override
    public void onRefresh() {
        // An older page is always appended whatever this value is, because getMessagesList ignores
        // it when date_before is set.
        mUpdateListPosition = mListMessages.size();
        // Pulling down asks for messages older than the last element, the oldest loaded; with an
        // empty list the spinner is just stopped.
        if (mListMessages == null || mListMessages.size() == 0) {
            swipeLayout.setRefreshing(false);
        } else {
            // Load the messages older than the oldest loaded message
            getMessagesList(null, mListMessages.get(mListMessages.size() - 1).getCreated_at());
        }
    }

    private void updateTimer() {
        // The label is filled at once so it is correct before the first tick.
        String txt = Utils.convertSecondsToFormattedStr(mChatUserInfo.getExpire_interval());
        txtTimerLeft.setText("" + txt);

        // Cancels any running countdown so that restarting never leaves two timers updating the
        // same views.
        cancelCountDownTimer();
        // A zero interval starts no timer and leaves the formatted zero in the label.
        if (mChatUserInfo.getExpire_interval() != 0) {
            // Example: 3600 seconds gives a 3,600,000 ms countdown that ticks every 1000 ms.
            meetTimer = new CountDownTimer(mChatUserInfo.getExpire_interval() * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Ticks that arrive after finish() are ignored.
                    if (!isFinishing()) {
                        // Example: 3,599,400 ms left becomes 3599 seconds, since the division
                        // truncates.
                        int timeLeft = (int) (millisUntilFinished / 1000);
                        // Writing the remaining seconds back lets onResume restart from where
                        // onPause stopped.
                        mChatUserInfo.setExpire_interval(timeLeft);
                        txtTimerLeft.setText(Utils.convertSecondsToFormattedStr(timeLeft));
                        int progress = Utils.getProgressPercent(timeLeft);
                        progressTimer.setProgress(100 - progress);
                        // Below 7200 seconds the bar turns red; setProgressTintList exists only
                        // from Lollipop on.
                        if (timeLeft < 7200 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            progressTimer.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                        }
                    }
                }

                public void onFinish() {
                    txtTimerLeft.setText(getString(R.string.expired));
                }
            }.start();
        }
    }

    private void cancelCountDownTimer() {
        // stop timer when activity paused
        if (meetTimer != null) {
            meetTimer.cancel();
            meetTimer = null;
        }
    }

    /**
     * date_after fetches messages newer than that date and date_before fetches older ones; with
     * both null the first page is fetched. Results are inserted at mUpdateListPosition as it was
     * at the call, and an older page is appended.
     */
    private void getMessagesList(Integer date_after, Integer date_before) {
        // The spinner is hidden again in both callbacks.
        mProgress.setVisibility(View.VISIBLE);
        retrofit2.Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        final Call<ResponseBody> call = service.getMessages(mChatUserInfo.getId(), date_after, date_before);
        // Taken now, as another request may change mUpdateListPosition before this one answers;
        // an older page always goes at the end, after whatever newer messages came in meanwhile.
        final int insertAt = date_before != null ? -1 : mUpdateListPosition;

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                mProgress.setVisibility(View.GONE);
                // Also ends a swipe refresh that started this request.
                swipeLayout.setRefreshing(false);
                if (response != null) {
                    if (response != null && response.body() != null) {
                        WsResponse wsResp = RetrofitParser.parseMessagessResponse(response.body());
                        // Only the need-credit error gets an answer, the billing screen; any other
                        // error is dropped without telling the user.
                        if (wsResp.isHasError()) {
                            String errMsg = wsResp.getErrorMsg();
                            if (ApiConstants.ERR_MSG_USER_NEED_CREDIT.equalsIgnoreCase(errMsg)) {
                                showDialogCredits();
                            }
                        } else {
                            // add messages in list
                            if (wsResp.getData() != null) {
                                ArrayList<Message> messages = (ArrayList<Message>) wsResp.getData();
                                if (messages != null && messages.size() != 0) {
                                    ArrayList<Message> tempElements = new ArrayList<>(messages);
                                    // The page is reversed as a whole before it is placed, so a
                                    // response [a, b] goes in as [b, a].
                                    Collections.reverse(tempElements);
                                    // Example: list [m5, m4, m3] and a newer page [m6] with
                                    // insertAt 0 give [m6, m5, m4, m3]; an older page [m2] with
                                    // insertAt -1 gives [m5, m4, m3, m2].
                                    if (insertAt != -1) {
                                        mListMessages.addAll(insertAt, tempElements);
                                    } else {
                                        mListMessages.addAll(tempElements);
                                    }
                                }
                                // The redraw runs whenever data is present, even for an empty
                                // page.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A response without a body, such as an HTTP error status, shows the
                        // connection error dialog.
                        PMDialog.dialogShowMessage(ChatActivity.this, ChatActivity.this.getString(R.string.connection_error));
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed
                Log.d("onFailure", t.toString());
                // A network failure is only logged; the user just sees the spinners stop.
                mProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void sendMessage(String message) {
        mProgress.setVisibility(View.VISIBLE);
        // Disabling and dimming the button blocks a second send while this one is in flight; both
        // callbacks restore it.
        mButtSend.setEnabled(false);
        mButtSend.setAlpha(0.5f);
        retrofit2.Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        final Call<ResponseBody> call = service.sendMessage(mChatUserInfo.getId(), message);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                swipeLayout.setRefreshing(false);
                mButtSend.setAlpha(1.0f);
                mButtSend.setEnabled(true);
                mProgress.setVisibility(View.GONE);
                // The input is cleared on any response with a body, errors included; on an HTTP
                // error or a network failure the typed text is kept.
                if (response != null) {
                    if (response != null && response.body() != null) {
                        mEditMsg.setText("");
                        WsResponse wsResp = RetrofitParser.parseMessagessResponse(response.body());
                        // Only the pick-expired error is handled, through the extend dialog; other
                        // errors leave the list unchanged.
                        if (wsResp.isHasError()) {
                            String errMsg = wsResp.getErrorMsg();
                            if (ApiConstants.ERR_MSG_USER_PICK_EXPIRED.equalsIgnoreCase(errMsg)) {
                                showDialogPickExpired(mChatUserInfo);
                            }
                        } else {
                            if (mListMessages == null || mListMessages.size() == 0) {
                                // With an empty list the first page is loaded again.
                                mUpdateListPosition = 0;
                                getMessagesList(null, null);
                            } else {
                                // Nothing is added to the list directly; it refetches messages
                                // newer than index 0 and inserts them at the front.
                                mUpdateListPosition = 0;
                                getMessagesList(mListMessages.get(0).getCreated_at(), null); // we will add new sen msg at end of list
                            }
                        }
                    } else {
                        PMDialog.dialogShowMessage(ChatActivity.this, ChatActivity.this.getString(R.string.connection_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed
                Log.d("onFailure", t.toString());
                mButtSend.setAlpha(1.0f);
                mButtSend.setEnabled(true);
                mProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }
        });
    }

    // Extend the meet time
    public void extendUser() {
        retrofit2.Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        // Asks the server to extend the chat with the partner; the reply carries the new expire
        // interval in seconds.
        final Call<ResponseBody> call = service.extend(mChatUserInfo.getId());

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response != null) {
                    if (response != null && response.body() != null) {
                        WsResponse wsResp = RetrofitParser.parseExtendResponse(response.body());
                        if (wsResp.isHasError()) {
                            String errMsg = wsResp.getErrorMsg();
                            if (ApiConstants.ERR_MSG_USER_NEED_CREDIT.equalsIgnoreCase(errMsg)) {
                                showDialogCredits();
                            }
                        } else {
                            // Casting the parsed data to int needs it to be an Integer, or the
                            // cast throws.
                            int expireInterval = ((int) wsResp.getData());
                            // A zero interval changes nothing: no timer restart and no credit
                            // taken.
                            if (expireInterval != 0) {
                                // The new interval is stored before updateTimer, which reads it to
                                // start the new countdown.
                                mChatUserInfo.setExpire_interval(expireInterval);
                                updateTimer();
                                // decrement local credit
                                AppGlobalVars.getUser().decrementCredits();
                            }
                        }
                    } else {
                        PMDialog.dialogShowMessage(ChatActivity.this, ChatActivity.this.getString(R.string.connection_error));
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed
                Log.d("onFailure", t.toString());
            }
        });
    }

    private void notifyWithToast(final SoNotif notif) {
        // Posted to the main looper, where the toast view is inflated and shown.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View toastRoot = inflater.inflate(R.layout.taost, null);
                TextView txtNotif = (TextView) toastRoot.findViewById(R.id.notif);
                txtNotif.setText(notif.getMessage());
                // The icon follows the type: MESSAGE and PICK have their own, and anything else,
                // null included, gets the info icon.
                if (notif.getType() != null && notif.getType().equals("MESSAGE")) {
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_notif, 0, 0, 0);
                } else if (notif.getType() != null && notif.getType().equals("PICK")) {
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pick_notif, 0, 0, 0);
                } else {
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_notif, 0, 0, 0);
                }

                Toast toast = new Toast(ChatActivity.this.getApplicationContext());
                toast.setView(toastRoot);
                // Shown at the top, stretched across the full width.
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }


    /**
     * Opens the billing screen rather than a dialog.
     */
    private void showDialogCredits() {

        Intent intent = new Intent(ChatActivity.this, InAppBillingActivity.class);
        startActivity(intent);
    }

    private void showDialogPickExpired(User user) {
        // With zero credits the dialog is skipped and the billing screen opens.
        if (AppGlobalVars.getUser().getCredits() == 0) {
            showDialogCredits();
        } else {
            final Dialog dialog = new Dialog(ChatActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so it closes only through the yes or no buttons.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_user_expired);
            TextView text = (TextView) dialog.findViewById(R.id.dialog_msg);
            text.setText(user.getFirstName() + " !");

            LinearLayout buttYes = (LinearLayout) dialog.findViewById(R.id.dialog_butt_yes);
            buttYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Credits are checked again at click time before asking the server for an
                    // extension.
                    if (AppGlobalVars.getUser().getCredits() == 0) {
                        showDialogCredits();
                    } else {
                        extendUser();
                    }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // user reported from choiceActivity
        if (requestCode == 500 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                final boolean isReportUser = extras.getBoolean("USER_REPORT", false);
                if (isReportUser) {
                    // User Reported, close activity
                    finish();
                }
            }
        }
    }
}
