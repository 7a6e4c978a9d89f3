package com.melrara.today.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrara.today.R;
import com.melrara.today.utils.Utils;

/**
 * About screen: the installed version, the terms of use, the contact form and the store page.
 */
public class InfoActivity extends AppCompatActivity {

    @BindView(R.id.info_txt_version)
    TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(this);
        txtVersion.setText(getString(R.string.info_version, Utils.getAppVersionName(getApplicationContext())));
    }

    @OnClick(R.id.act_setings_close)
    public void buttCloseClick() {
        finish();
    }

    @OnClick(R.id.info_cgu)
    public void buttCGUClick() {
        startActivity(new Intent(this, CGUActivity.class));
    }

    @OnClick(R.id.info_contact)
    public void buttInfoClick() {
        startActivity(new Intent(this, ContactActivity.class));
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    @OnClick(R.id.info_txt_google_play)
    public void buttEvaluateClick() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
