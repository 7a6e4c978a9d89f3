package com.melrara.today.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrara.today.R;

/**
 * Shows the terms of use (cgu_text) in a scrolling text; the close button finishes the screen.
 */
public class CGUActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgu);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.act_setings_close)
    public void buttCloseClick() {
        finish();
    }
}
