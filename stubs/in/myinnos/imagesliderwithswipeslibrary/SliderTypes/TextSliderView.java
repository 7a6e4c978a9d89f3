/*
 * Stand-in for in.myinnos.imagesliderwithswipeslibrary.SliderTypes.TextSliderView (image slider
 * library, not served): a slide showing its image full size (its callers set no text).
 */
package in.myinnos.imagesliderwithswipeslibrary.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(mContext);
        bindImage(image);
        return image;
    }
}
