/*
 * Stand-in for in.myinnos.imagesliderwithswipeslibrary.SliderTypes.TextSliderView (image slider
 * library, not served): a slide showing its image full size (its callers set no text).
 */
package in.myinnos.imagesliderwithswipeslibrary.SliderTypes;

import android.content.Context;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }
}
