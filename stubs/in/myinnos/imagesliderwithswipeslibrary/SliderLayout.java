/*
 * Stand-in for in.myinnos.imagesliderwithswipeslibrary.SliderLayout (image slider library, not
 * served): a ViewPager of the added slides, swiped by hand.
 */
package in.myinnos.imagesliderwithswipeslibrary;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slides.get(position).getView();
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

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library's slider, no page indicator is added and the pages never turn by
        // themselves.
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager);
    }

    public void addSlider(BaseSliderView slider) {
        slides.add(slider);
        adapter.notifyDataSetChanged();
    }
}
