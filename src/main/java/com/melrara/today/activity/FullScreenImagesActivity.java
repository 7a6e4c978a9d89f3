/*
 * Shows a user's pictures full screen, taking the user from a string extra named "CHOICE" in the
 * starting intent. A single picture is loaded into one ImageView with Picasso; any other count,
 * including none, makes a swipeable slider visible and adds one slide per picture. A close view
 * finishes the activity, and onResume and onStop set the shared foreground flag.
 */
package com.melrara.today.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.melrara.today.R;
import com.melrara.today.models.Picture;
import com.melrara.today.models.User;
import com.melrara.today.utils.Constants;
import com.melrara.today.utils.Utils;
import com.squareup.picasso.Picasso;

import in.myinnos.imagesliderwithswipeslibrary.SliderLayout;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.TextSliderView;

public class FullScreenImagesActivity extends AppCompatActivity {

    /**
     * Set only when the intent carries the "CHOICE" extra; the picture code below reads it with no
     * null check.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_images);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("CHOICE"))
        {
            // The extra is a string that Utils.convertStrTouser turns back into a User.
            mUser = Utils.convertStrTouser(intent.getStringExtra("CHOICE"));
        }

        /*... button close  ...*/
        ImageView imgClose = (ImageView)findViewById(R.id.act_choice_img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /*... user have one picture ...*/
        if (mUser.getPictures() != null && mUser.getPictures().size() == 1)
        {
            ImageView imgUser = (ImageView)findViewById(R.id.act_choice_img_user);
            imgUser.setVisibility(View.VISIBLE);
            // The no_picture drawable is shown while the thumbnail loads.
            Picasso.with(this).load(mUser.getPictures().get(0).getThumbUrl()).placeholder(R.drawable.no_picture).into(imgUser);
        }
        /*... have more of one picture ...*/
        else
        {
            // Reached for a null list too, so the slider is made visible even when nothing is
            // added.
            SliderLayout slider = (SliderLayout)findViewById(R.id.slider);
            slider.setVisibility(View.VISIBLE);
            // With an empty or null list the visible slider stays empty.
            if (mUser.getPictures() != null && ! mUser.getPictures().isEmpty())
            {
                for (Picture picture : mUser.getPictures())
                {
                    TextSliderView textSliderView = new TextSliderView(this);
                    // Each slide loads the thumbnail URL, falls back to no_picture when the image
                    // is missing, and is scaled to fit inside the slide.
                    textSliderView.image(picture.getThumbUrl())
                                  .empty(R.drawable.no_picture)
                                  .setScaleType(BaseSliderView.ScaleType.CenterInside);
                    slider.addSlider(textSliderView);
                }
            }
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set here and cleared in onStop, matching the contact screen's flag handling.
        Constants.APP_IN_FORGROUND = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Constants.APP_IN_FORGROUND = false;
    }
}
