/*
 * Stand-in for com.heinrichreimersoftware.materialintro.slide.SimpleSlide (material-intro library,
 * not served). A slide inflates its layout and fills the views named mi_title, mi_description and
 * mi_image there (looked up by name, as a library cannot see the app's R).
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class SimpleSlide {

    private final Builder b;

    private SimpleSlide(Builder b) {
        this.b = b;
    }

    /** The dark colour of the slide, for the activity's button bar. */
    public int getBackgroundDark(Context context) {
        return ContextCompat.getColor(context, b.backgroundDark);
    }

    /** Inflates the slide's layout for the intro's pager. */
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        // The library shows a slide through a fragment, but this stub inflates the layout itself;
        // a layout lacking one of the three ids gives a null view from findViewById, and the call
        // on it throws.
        View view = LayoutInflater.from(context).inflate(b.layout, parent, false);
        ((TextView) view.findViewById(id(context, "mi_title"))).setText(b.title);
        ((TextView) view.findViewById(id(context, "mi_description"))).setText(b.description);
        ((ImageView) view.findViewById(id(context, "mi_image"))).setImageResource(b.image);
        if (b.scrollable) {
            ScrollView scroll = new ScrollView(context);
            scroll.setFillViewport(true);
            scroll.addView(view);
            view = scroll;
        }
        view.setBackgroundColor(ContextCompat.getColor(context, b.background));
        return view;
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static class Builder {
        private int title, description, image, background, backgroundDark, layout;
        private boolean scrollable;

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder description(int description) {
            this.description = description;
            return this;
        }

        public Builder image(int image) {
            this.image = image;
            return this;
        }

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder scrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
