/*
 * Stand-in for in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView (image slider
 * library, not served): one slide's image URL, scale type, empty-image drawable and click
 * listener; its view is the image, loaded with Picasso.
 */
package in.myinnos.imagesliderwithswipeslibrary.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop, CenterInside
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context mContext;
    private String url;
    private int empty;
    private ScaleType scaleType = ScaleType.CenterCrop;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView empty(int resId) {
        empty = resId;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** The slide's image, made when the page is shown; a tap on it reports the slide. */
    public View getView() {
        ImageView image = new ImageView(mContext);
        image.setScaleType(scaleType == ScaleType.CenterCrop
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        RequestCreator request = Picasso.with(mContext).load(url);
        if (empty != 0) {
            request.placeholder(empty).error(empty);
        }
        request.into(image);
        return image;
    }
}
