/*
 * Stand-in for com.heinrichreimersoftware.materialintro.app.IntroActivity (material-intro library,
 * not served): the slides in a ViewPager with back and next buttons over a bar in the slide's dark
 * colour. Next on the last slide finishes the activity. Its views are built in code.
 */
package com.heinrichreimersoftware.materialintro.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    public static final int BUTTON_NEXT_FUNCTION_NEXT_FINISH = 2;

    private final List<SimpleSlide> slides = new ArrayList<>();
    private boolean fullscreen;
    private int buttonNextFunction;
    private boolean buttonBackVisible;
    private boolean buttonNextVisible;
    private int pageScrollDuration;
    private Interpolator pageScrollInterpolator;
    private ViewPager pager;
    private LinearLayout bar;
    private Button back;
    private Button next;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slides.get(position).createView(container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        back = button("\u2039");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        });
        next = button("\u203A");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() >= slides.size() - 1) {
                    // No result is set before finishing, so the caller gets RESULT_CANCELED, while
                    // material-intro returns RESULT_OK once the intro is completed.
                    finish();
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }
        });
        bar = new LinearLayout(this);
        bar.addView(back);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(next);
        FrameLayout root = new FrameLayout(this);
        root.addView(pager);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private Button button(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextSize(24);
        button.setBackgroundColor(0);
        return button;
    }

    private void updateButtons() {
        int position = pager.getCurrentItem();
        boolean last = position >= slides.size() - 1;
        back.setVisibility(buttonBackVisible && position > 0 ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(buttonNextVisible ? View.VISIBLE : View.INVISIBLE);
        // Next, then finish: the last slide's next button is marked as done.
        next.setText(last && buttonNextFunction == BUTTON_NEXT_FUNCTION_NEXT_FINISH ? "\u2713" : "\u203A");
        if (!slides.isEmpty()) {
            bar.setBackgroundColor(slides.get(position).getBackgroundDark(this));
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setButtonNextFunction(int function) {
        buttonNextFunction = function;
        updateButtons();
    }

    public void setButtonBackVisible(boolean visible) {
        buttonBackVisible = visible;
        updateButtons();
    }

    public void setButtonNextVisible(boolean visible) {
        buttonNextVisible = visible;
        updateButtons();
    }

    public void setPageScrollDuration(int duration) {
        pageScrollDuration = duration;
        applyScroller();
    }

    public void setPageScrollInterpolator(int interpolatorRes) {
        pageScrollInterpolator = AnimationUtils.loadInterpolator(this, interpolatorRes);
        applyScroller();
    }

    public void addSlide(SimpleSlide slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    /** ViewPager has no setter for its scroll timing, so its scroller is replaced. */
    private void applyScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new PageScroller(this, pageScrollInterpolator, pageScrollDuration));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class PageScroller extends Scroller {
        private final int duration;

        PageScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
