/*
 * Shows a three-slide full-screen introduction using the material-intro library. The title of
 * slide one and the description of slide three change with the gender from AppGlobalVars; all
 * slides share one custom layout. A global foreground flag is set on resume and cleared on stop.
 */
package com.melrara.today.activity;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;
import com.melrara.today.R;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.Constants;

public class MainIntroActivity extends IntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        super.onCreate(savedInstanceState);

        // The next button moves forward and turns into a finish button on the last slide.
        setButtonNextFunction(BUTTON_NEXT_FUNCTION_NEXT_FINISH);
        setButtonBackVisible(true);
        setButtonNextVisible(true);

        // The male texts are the defaults and are swapped only when AppGlobalVars reports the user
        // is not male.
        int titleSlide1 = R.string.intro_title_1;
        int descSlide3 = R.string.intro_subtitle_3_male;

        if (!AppGlobalVars.isMale()) {
            titleSlide1 = R.string.intro_title_1_female;
            descSlide3 = R.string.intro_subtitle_3_female;
        }

        // Scrolling between pages takes 500 milliseconds.
        setPageScrollDuration(500);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // This interpolator resource exists only from Lollipop on, hence the version check.
            setPageScrollInterpolator(android.R.interpolator.fast_out_slow_in);
        }

        // Add slide 1
        addSlide(new SimpleSlide.Builder()
                .title(titleSlide1)
                .description(R.string.intro_subtitle_1)
                .image(R.drawable.intro_1)
                .background(R.color.color_material_metaphor)
                .backgroundDark(R.color.color_dark_material_metaphor)
                .layout(R.layout.slide_canteen) // CUSTOM LAYOUT !!
                .build());

        // Add slide 2
        addSlide(new SimpleSlide.Builder()
                .title(R.string.intro_title_2)
                .description(R.string.intro_subtitle_2)
                .image(R.drawable.intro_2)
                .background(R.color.color_material_bold)
                .backgroundDark(R.color.color_dark_material_bold)
                .layout(R.layout.slide_canteen) // CUSTOM LAYOUT !!
                .build());

        // Add slide 3
        addSlide(new SimpleSlide.Builder()
                .title(R.string.intro_title_3)
                .description(descSlide3)
                .image(R.drawable.intro_3)
                .background(R.color.color_material_motion)
                .backgroundDark(R.color.color_dark_material_motion)
                .scrollable(true)
                .layout(R.layout.slide_canteen) // CUSTOM LAYOUT !!
                .build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared in onStop rather than onPause, so the flag stays true while the screen is paused
        // but still visible.
        Constants.APP_IN_FORGROUND = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Constants.APP_IN_FORGROUND = false;
    }
}
