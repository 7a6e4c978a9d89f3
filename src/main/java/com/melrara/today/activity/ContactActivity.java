/*
 * Shows a contact form, fills the name and email from the stored user, and posts the email and
 * message to the server. The send button triggers a check that both fields are filled, then an
 * asynchronous Retrofit call; while it runs the button is swapped for a progress bar. The callback
 * restores the button and shows either a thank-you dialog, which closes the activity, or a
 * connection-error message. onResume and onStop set a global foreground flag shared with other
 * activities.
 */
package com.melrara.today.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrara.today.R;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.Constants;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.views.CustomTextView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContactActivity extends AppCompatActivity {

    /**
     * User read once in onCreate from the app-wide store; may be null if no user is held.
     */
    private User mUserInfo;
    /*... bindview ...*/
    @BindView(R.id.contact_edit_name) EditText editName;
    @BindView(R.id.contact_edit_mail) EditText editMail;
    @BindView(R.id.contact_edit_message) EditText editMessage;
    @BindView(R.id.contact_butt_send) CustomTextView buttSend;
    @BindView(R.id.contact_progress) ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);

        /*...info user ...*/
        mUserInfo = AppGlobalVars.getUser();
        // Prefill runs only when a user with a non-null first name exists; otherwise both fields
        // are blanked.
        if (mUserInfo != null && mUserInfo.getFirstName() != null)
        {
            // An empty first name leaves the name field editable; a non-empty one is shown and
            // locked.
            if (!mUserInfo.getFirstName().isEmpty())
            {
                editName.setText(mUserInfo.getFirstName());
                editName.setEnabled(false);
            }

            // Email is prefilled but stays editable, so the user can reply from another address.
            if (mUserInfo.getEmail() != null && !mUserInfo.getEmail().isEmpty())
                editMail.setText(mUserInfo.getEmail());
        }
        else
        {
            /*...empty....*/
            editName.setText("");
            // Covers a missing user or a null first name.
            editMail.setText("");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Written here and cleared in onStop, so the flag reflects whichever activity was last
        // resumed or stopped.
        Constants.APP_IN_FORGROUND = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Constants.APP_IN_FORGROUND = false;
    }

    @OnClick(R.id.act_setings_close)
    public void buttCloseClick()
    {
        finish();
    }

    @OnClick(R.id.contact_butt_send)
    public void sendMessage()
    {
        // Only email and message are checked; the name field is read nowhere in sending.
        String mail = editMail.getText().toString();
        String message = editMessage.getText().toString();
        // Whitespace-only input passes this check, since isEmpty is true only for zero length.
        if (!mail.isEmpty() && !message.isEmpty())
        {
            sendContactMsg(mail,message);
        }
        else
        {
            /*... -> please, you have to fill all fields ...*/
            dialogMsgEmpty();
        }
    }

    private void sendContactMsg(String email, String message)
    {
        // Hiding the button while the request runs keeps the user from sending the same message
        // twice.
        progressBar.setVisibility(View.VISIBLE);
        buttSend.setVisibility(View.GONE);

        // A new service is created for each send; ApiClient.getClient gets this activity as its
        // context.
        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        // Enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, so views can be touched there.
        Call<ResponseBody> call = apiService.contact(email,message);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Any response restores the button; only an OK status shows the sent dialog.
                progressBar.setVisibility(View.GONE);
                buttSend.setVisibility(View.VISIBLE);
                // Null checks come first so an empty body reaches the error branch instead of the
                // parser.
                if (response != null && response.body() != null && RetrofitParser.parseWsStatus(response.body()))
                {
                    dialogMsgSent();
                }
                else
                {
                    PMDialog.dialogShowMessage(ContactActivity.this, getString(R.string.connection_error));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                /* error...*/
                progressBar.setVisibility(View.INVISIBLE);
                buttSend.setVisibility(View.VISIBLE);
                PMDialog.dialogShowMessage(ContactActivity.this, getString(R.string.connection_error));
            }
        });
    }


    /*... -> please, you have to fill all fields ...*/
    private void dialogMsgEmpty()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
        builder.setMessage(R.string.Message_empty)
               .setTitle(R.string.contact_us);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Cancel just dismisses; the typed text is kept for correction.
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /*... Message sent, thank you ...*/
    private void dialogMsgSent()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
        builder.setMessage(R.string.Message_sent)
               .setTitle(R.string.contact_us);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                // Closing the activity here ends the contact flow once the user acknowledges the
                // message.
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
