/*
 * Reuses PositionActivity's screen, position lookup and enabling of validate for a member's first
 * position, and changes only what validate does. Validate sends the position with updateDetails,
 * stores the member it gets back globally and opens HomeActivity. On any failure the member stays
 * here with an error message and can validate again.
 */
package com.melrara.today.position;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melrara.today.R;
import com.melrara.today.activity.HomeActivity;
import com.melrara.today.activity.PositionActivity;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.PMDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * First position of a member who has no city yet: the position screen, whose validate saves the
 * position on the server and goes on to HomeActivity.
 */
public class InitPositionActivity extends PositionActivity {

    /**
     * Hidden: the member cannot skip this step.
     */
    ImageView buttExit;

    /**
     * Built once in onCreate and shown on each validate.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttExit.setVisibility(View.GONE);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(null);
        // Not cancellable, so the member cannot dismiss it while the request is running.
        mProgressDialog.setCancelable(false);
    }

    @Override
    public void buttValidateClick() {
        // Showing a dialog over an activity that is finishing would fail, so the dialog is skipped
        // then; the request is still sent.
        if (!isFinishing())
            mProgressDialog.show();

        Retrofit retrofit = ApiClient.getClient(this);
        Call<ResponseBody> call = retrofit.create(ApiInterface.class)
                .updateDetails(city, country, (float) latitude, (float) longitude);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the answer is checked, so the dialog closes on success and on
                // error alike.
                mProgressDialog.dismiss();
                WsResponse wsResp = null;
                if (response != null && response.body() != null)
                    wsResp = RetrofitParser.parseUserResponse(response.body());
                if (wsResp != null && !wsResp.isHasError() && wsResp.getData() != null) {
                    // Stored before HomeActivity starts, so the next screen reads the member with
                    // its new city.
                    AppGlobalVars.setUser((User) wsResp.getData());
                    startActivity(new Intent(InitPositionActivity.this, HomeActivity.class));
                    // Finishing removes this step from the back stack, so back from HomeActivity
                    // does not return here.
                    finish();
                } else {
                    PMDialog.dialogShowMessage(InitPositionActivity.this, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", t.toString());
                mProgressDialog.dismiss();
                PMDialog.dialogShowMessage(InitPositionActivity.this, getString(R.string.connection_error));
            }
        });
    }
}
