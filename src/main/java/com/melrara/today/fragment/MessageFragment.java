/*
 * Shows two server-fed lists: a horizontal strip of picks (users) and a vertical list of message
 * threads. Tapping an entry in either list opens ChatActivity. The public getNewPick and
 * getMessages each enqueue a Retrofit call and parse the reply into a WsResponse. A need-credit
 * error opens the billing screen; otherwise the data is copied into listUsers or listMsgs and the
 * adapter is refreshed. Each successful update restarts a one-second Timer that decrements every
 * entry's expire interval on the UI thread, and onPause stops it.
 */
package com.melrara.today.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.melrara.today.R;
import com.melrara.today.activity.ChatActivity;
import com.melrara.today.adapter.MessagesAdapter;
import com.melrara.today.adapter.PicksAdapter;
import com.melrara.today.billing.InAppBillingActivity;
import com.melrara.today.interfaces.OnChoiceSelectedListner;
import com.melrara.today.interfaces.OnMsgSelectedListner;
import com.melrara.today.models.Message;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiConstants;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.utils.Utils;
import com.melrara.today.views.CustomTextView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the tap listener for both adapters, so taps come back through onChoiceSelected and
 * onMsgSelected.
 */
public class MessageFragment extends Fragment implements OnChoiceSelectedListner, OnMsgSelectedListner {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed only forwards while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;
    private Unbinder unbinder;
    /**
     * The bound views are set by ButterKnife in onCreateView and nulled by unbind in
     * onDestroyView; network replies can arrive after that, hence the null checks further down.
     */
    @BindView(R.id.fg_msg_progress)
    ProgressBar msgProgress;
    @BindView(R.id.fg_msg_recycler_picks)
    RecyclerView recyclerViewPicks;
    @BindView(R.id.fg_msg_recycler_msgs)
    RecyclerView recyclerViewMsgs;
    @BindView(R.id.fg_msg_txt_nbr_picks)
    CustomTextView txtNbrPicks;
    @BindView(R.id.fg_msg_layout_picks)
    LinearLayout layoutPicks;
    @BindView(R.id.fg_chat_no_user)
    LinearLayout layoutNoContacts;

    /**
     * The adapters keep these exact list instances, so updates must clear and refill them, never
     * reassign them.
     */
    ArrayList<User> listUsers = new ArrayList<>();
    ArrayList<Message> listMsgs = new ArrayList<>();
    PicksAdapter adapterPicks;
    MessagesAdapter adapterListMsg;
    /**
     * At most one Timer is alive at a time, because updateTimer always cancels the previous one
     * before creating another.
     */
    private Timer updateTimers;
    /**
     * One-shot flag: the spinner is shown for the first request that asks for it, and never again
     * in this fragment instance.
     */
    boolean showLoader = true;

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the listener fails fast here with a
        // RuntimeException.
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
    public void onChoiceShowInfos(int position) {
    }

    @Override
    public void onChoiceSelected(int position) {
        // Positions at or past the list size are ignored, so a tap that arrives after the list
        // shrank does nothing.
        if (listUsers != null && !listUsers.isEmpty() && position < listUsers.size()) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // The chosen user is passed as a string under "CHOICE", the same key and form that
            // onMsgSelected uses.
            intent.putExtra("CHOICE", Utils.convertUserToString(listUsers.get(position)));
            startActivity(intent);
        }
    }

    @Override
    public void onMsgSelected(int position) {
        if (listMsgs != null && !listMsgs.isEmpty() && position >= 0 && position < listMsgs.size()) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // A message row opens the chat with that message's user, not with the message itself.
            intent.putExtra("CHOICE", Utils.convertUserToString(listMsgs.get(position).getUser()));
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (Fabric.isInitialized())
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("MESSAGES"));

        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Binding has to happen before initView, which configures the bound RecyclerViews; the
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks stop while paused; only a later successful update starts the countdown again.
        cancelCountDownTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field, which is why the later callbacks check views for null.
        unbinder.unbind();
    }

    public void onInvitClick() {
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void initView() {
        adapterPicks = new PicksAdapter(listUsers, getActivity(), this);
        recyclerViewPicks.setHasFixedSize(true);
        // The picks list scrolls horizontally; the messages list below uses the default vertical
        // layout.
        recyclerViewPicks.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPicks.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPicks.setAdapter(adapterPicks);

        adapterListMsg = new MessagesAdapter(listMsgs, getActivity(), this);
        recyclerViewMsgs.setHasFixedSize(true);
        recyclerViewMsgs.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewMsgs.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMsgs.setAdapter(adapterListMsg);
    }

    private void updateViewPicks(ArrayList<User> picks) {
        // A null or empty reply keeps the previous contents of listUsers and only hides the picks
        // section.
        if (picks != null && !picks.isEmpty()) {
            listUsers.clear();
            listUsers.addAll(picks);
            if (layoutPicks != null)
                layoutPicks.setVisibility(View.VISIBLE);

            if (layoutNoContacts != null)
                layoutNoContacts.setVisibility(View.GONE);

            // getString needs an attached fragment, so when detached the label shows just the
            // count. With 3 picks it reads "<newpick_title> (3)", or " (3)" when detached.
            String title = "";
            if (isAdded())
                title = getString(R.string.newpick_title);
            // The reply can arrive after onDestroyView has nulled the bound views.
            if (txtNbrPicks != null)
                txtNbrPicks.setText(title + " (" + picks.size() + ")");
            adapterPicks.notifyDataSetChanged();
            // Restarts the shared countdown so the new intervals begin ticking at once.
            updateTimer();
        } else {
            if (layoutPicks != null)
                layoutPicks.setVisibility(View.GONE);
        }

    }

    private void updateViewMsg(ArrayList<Message> msgs) {
        // Mirrors updateViewPicks: a null or empty reply keeps the old messages and hides the
        // list.
        if (msgs != null && !msgs.isEmpty()) {
            listMsgs.clear();
            listMsgs.addAll(msgs);
            if (recyclerViewMsgs != null)
                recyclerViewMsgs.setVisibility(View.VISIBLE);

            if (layoutNoContacts != null)
                layoutNoContacts.setVisibility(View.GONE);

            if (adapterListMsg != null)
                adapterListMsg.notifyDataSetChanged();

            // Both update paths restart the same timer, so one Timer drives the countdown of both
            // lists.
            updateTimer();
        } else {
            if (recyclerViewMsgs != null)
                recyclerViewMsgs.setVisibility(View.GONE);
        }

    }

    private void showLoader() {
        if (showLoader) {
            // The flag is cleared here, so later calls with showLoader true leave the spinner
            // hidden.
            msgProgress.setVisibility(View.VISIBLE);
            showLoader = false;
        }

    }

    private void hideLoader() {
        // Called from network callbacks that may run after the views were unbound.
        if (msgProgress != null)
            msgProgress.setVisibility(View.GONE);
    }

    // Counts down the expire interval of every pick and message once per second
    private void updateTimer() {
        // Cancelling first stops two timers from ticking together, which would take two seconds
        // off per second.
        cancelCountDownTimer();
        updateTimers = new Timer();
        // The first delay is 0 and the period is 1000 ms. Ticks run on the Timer's own thread, so
        // list and adapter work is posted to the UI thread.
        updateTimers.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // When the activity is gone or finishing, the timer cancels itself instead of
                // touching the UI.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listUsers != null && !listUsers.isEmpty()) {
                                for (int i = 0; i < listUsers.size(); i++) {
                                    // Each tick takes one off, for example 60 becomes 59. Nothing
                                    // here stops the value from going below zero.
                                    int leftInter = listUsers.get(i).getExpire_interval() - 1;
                                    listUsers.get(i).setExpire_interval(leftInter);
                                }

                                adapterPicks.notifyDataSetChanged();
                            }

                            if (listMsgs != null && !listMsgs.isEmpty()) {
                                for (int i = 0; i < listMsgs.size(); i++) {
                                    // For messages, the countdown lives on the message's user
                                    // object.
                                    int leftInter = listMsgs.get(i).getUser().getExpire_interval() - 1;
                                    listMsgs.get(i).getUser().setExpire_interval(leftInter);
                                }

                                adapterListMsg.notifyDataSetChanged();
                            }

                        }
                    });
                } else {
                    cancelCountDownTimer();
                }

            }
        }, 0, 1000L);

    }

    private void cancelCountDownTimer() {
        // A cancelled java.util.Timer cannot be rescheduled, so the field is nulled and
        // updateTimer builds a fresh one.
        if (updateTimers != null) {
            updateTimers.cancel();
            updateTimers = null;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The parameter only decides whether showLoader() is called; the one-shot field still decides
     * whether the spinner actually appears.
     */
    public void getNewPick(boolean showLoader) {
        if (showLoader) {
            showLoader();
        }

        Retrofit retrofit = ApiClient.getClient(getActivity());
        ApiInterface service = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = service.getNewPick();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The spinner is hidden before the body is inspected, so it goes away whatever the
                // outcome.
                hideLoader();

                if (response != null) {
                    if (response != null && response.body() != null) {
                        WsResponse wsResp = RetrofitParser.parseChoicesResponse(response.body());
                        if (wsResp.isHasError()) {
                            String errMsg = wsResp.getErrorMsg();
                            // Only the need-credit error leads to UI, by opening the billing
                            // screen; other errors are dropped silently.
                            if (ApiConstants.ERR_MSG_USER_NEED_CREDIT.equalsIgnoreCase(errMsg)) {
                                showDialogCredits();
                            }
                        } else {

                            // The parsed data is cast to a list of users without a check;
                            // updateViewPicks then handles a null or empty list.
                            ArrayList<User> picks = (ArrayList<User>) wsResp.getData();
                            updateViewPicks(picks);
                        }

                    } else {
                        // A response with no body is reported to the user as a connection error.
                        PMDialog.dialogShowMessage(getActivity(), MessageFragment.this.getString(R.string.connection_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A transport failure is only logged and the spinner hidden; the lists keep their
                // previous contents.
                Log.d("onFailure", t.toString());

                hideLoader();
            }
        });
    }

    public void getMessages(boolean showLoader) {

        if (showLoader) {
            showLoader();
        }

        Retrofit retrofit = ApiClient.getClient(getActivity());
        ApiInterface service = retrofit.create(ApiInterface.class);
        // Both arguments of getList are passed as null.
        Call<ResponseBody> call = service.getList(null, null);


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                hideLoader();

                if (response != null) {
                    if (response != null && response.body() != null) {
                        // Same flow as getNewPick, but parsed as messages and sent to
                        // updateViewMsg.
                        WsResponse wsResp = RetrofitParser.parseMessagessResponse(response.body());
                        if (wsResp.isHasError()) {
                            String errMsg = wsResp.getErrorMsg();
                            if (ApiConstants.ERR_MSG_USER_NEED_CREDIT.equalsIgnoreCase(errMsg)) {
                                showDialogCredits();
                            }
                        } else {
                            ArrayList<Message> msgs = (ArrayList<Message>) wsResp.getData();
                            updateViewMsg(msgs);
                        }

                    } else {
                        PMDialog.dialogShowMessage(getActivity(), MessageFragment.this.getString(R.string.connection_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.d("onFailure", t.toString());

                hideLoader();
            }
        });
    }

    private void showDialogCredits() {
        // A need-credit error from either request starts InAppBillingActivity rather than showing
        // a dialog.
        Intent intent = new Intent(getActivity(), InAppBillingActivity.class);
        startActivity(intent);
    }

}
