/*
 * Horizontal row of star ImageViews showing a rating in full or half steps. The constructor reads
 * size, spacing, initial rating, step, count, the three drawables and the click flag from the
 * RatingBar styleable, adds one star per count, and draws the initial rating. setStar is the
 * single place that stores the rating, redraws every star and notifies the listener. Each star's
 * click handler works out a new rating from the tapped star's position relative to the current
 * rating and passes it to setStar.
 */
package com.sf.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sf.trtms.enterprise.R;

import java.math.BigDecimal;

public class CustomRatingBar extends LinearLayout {

    private Drawable emptyDrawable;
    private Drawable fillDrawable;
    private Drawable halfDrawable;
    /**
     * Fixed at construction; setStar and the click handlers index children from 0 to starCount -
     * 1.
     */
    private int starCount;
    private float starSize;
    private float starSpacing;
    /**
     * Last value passed to setStar; the click handlers compare tapped indices against it.
     */
    private float rating;
    private boolean clickable;
    private RatingChangeListener listener;

    private StepSize stepSize;

    /**
     * step size
     */
    public enum StepSize {
        /**
         * Half maps to attribute value 0 and Full to 1; fromStep throws IllegalArgumentException
         * for any other value.
         */
        Half(0), Full(1);

        int step;

        StepSize(int step) {
            this.step = step;
        }

        public static StepSize fromStep(int step) {
            for (StepSize stepSize : StepSize.values()) {
                if (stepSize.step == step) {
                    return stepSize;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * set the half drawable
     *
     * @param drawable drawable
     */
    public void setStarHalfDrawable(Drawable drawable) {
        // Takes effect on the next setStar call; stars already drawn keep their old image.
        this.halfDrawable = drawable;
    }

    /**
     * set the fill drawable
     *
     * @param drawable drawable
     */

    public void setStarFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    /**
     * set the empty drawable
     *
     * @param drawable drawable
     */
    public void setStarEmptyDrawable(Drawable drawable) {
        this.emptyDrawable = drawable;
    }

    /**
     * set whether view clickable
     *
     * @param clickable clickable
     */
    @Override
    public void setClickable(boolean clickable) {
        // Only stores the flag the star click handlers check; super.setClickable is not called, so
        // the layout's own clickable state stays unchanged.
        this.clickable = clickable;
    }

    /**
     * set the rating listener
     *
     * @param listener listener
     */
    public void setOnRatingChangeListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * set the size of star image
     *
     * @param starSize star size
     */
    public void setStarImageSize(float starSize) {
        // Read only when star views are created, which happens in the constructor, so changing it
        // afterwards does not resize existing stars.
        this.starSize = starSize;
    }

    /**
     * set the step size
     *
     * @param stepSize {@link StepSize}
     */
    public void setStepSize(StepSize stepSize) {
        // Changes how a tap on the current last star behaves from then on.
        this.stepSize = stepSize;
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starSize = ta.getDimension(0, 20.0F);
        starSpacing = ta.getDimension(1, 10.0F);
        rating = ta.getFloat(7, 1f);
        // An attribute value other than 0 or 1 makes fromStep throw here.
        stepSize = StepSize.fromStep(ta.getInt(8, StepSize.Full.step));
        starCount = ta.getInteger(2, 5);
        emptyDrawable = ta.getDrawable(3);
        fillDrawable = ta.getDrawable(4);
        halfDrawable = ta.getDrawable(5);
        clickable = ta.getBoolean(6, true);
        ta.recycle();
        // Stars are created once, after all attributes are read; the listener is not set yet, so
        // the closing setStar(rating) notifies no one.
        for (int i = 0; i < starCount; ++i) {
            final ImageView star = getStarImageView();
            star.setImageDrawable(emptyDrawable);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickable) {
                        // value becomes the index of the last star that holds part of the rating:
                        // a whole rating of 3.0 gives 3 and then 2, and a rating of 2.5 gives 2.
                        int value = (int) rating;
                        if (new BigDecimal(Float.toString(rating)).subtract(new BigDecimal(Integer.toString(value))).floatValue() == 0f) {
                            value -= 1;
                        }
                        // Tapping a star past that index, such as index 4 at rating 3.0, sets
                        // rating 5; tapping one before it, such as index 0, sets rating 1 through
                        // the else branch.
                        if (indexOfChild(view) > value) {
                            setStar(indexOfChild(view) + 1);
                        } else if (indexOfChild(view) == value) {
                            // Under Half steps, tapping that last partly filled star toggles it: a
                            // half star becomes full (2.5 to 3) and a full one becomes half (3.0
                            // to 2.5). Under Full steps the tap changes nothing.
                            if (stepSize != StepSize.Full) {
                                // Comparing constant states tests whether the tapped star
                                // currently shows halfDrawable.
                                if (star.getDrawable().getCurrent().getConstantState().equals(halfDrawable.getConstantState())) {
                                    setStar(indexOfChild(view) + 1);
                                } else {
                                    setStar(indexOfChild(view) + 0.5f);
                                }
                            }
                        } else {
                            setStar(indexOfChild(view) + 1);
                        }
                    }
                }
            });
            addView(star);
        }
        setStar(rating);
    }

    private ImageView getStarImageView() {
        ImageView img = new ImageView(getContext());
        // Each star is a square of starSize pixels, rounded, with starSpacing as its right margin.
        LayoutParams layoutParams = new LayoutParams(Math.round(starSize), Math.round(starSize));
        layoutParams.setMargins(0, 0, Math.round(starSpacing), 0);
        img.setLayoutParams(layoutParams);
        img.setAdjustViewBounds(true);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageDrawable(emptyDrawable);
        img.setMinimumWidth(10);
        img.setMaxHeight(10);
        return img;
    }

    /**
     * set star rating
     *
     * @param star star
     */
    public void setStar(float star) {
        // The listener hears the new value before it is stored and drawn.
        if (listener != null) {
            listener.onRatingChanged(star);
        }
        this.rating = star;
        int temp = (int) star;
        // BigDecimal built from Float.toString gives the fraction of the decimal text, so 2.3
        // yields exactly 0.3 rather than a binary float remainder.
        float decimal = new BigDecimal(Float.toString(star)).subtract(new BigDecimal(Integer.toString(temp))).floatValue();
        // For a star of 2.3, indices 0 and 1 are filled, indices 2 to starCount - 1 are emptied,
        // then the fraction 0.3 turns index 2 to the half image; any fraction above zero counts as
        // a half.
        for (int i = 0; i < temp; ++i) {
            ((ImageView) getChildAt(i)).setImageDrawable(fillDrawable);
        }
        for (int i = temp; i < starCount; ++i) {
            ((ImageView) getChildAt(i)).setImageDrawable(emptyDrawable);
        }
        if (decimal > 0) {
            ((ImageView) getChildAt(temp)).setImageDrawable(halfDrawable);
        }
    }

    /**
     * Rating change listener
     */
    public interface RatingChangeListener {
        void onRatingChanged(float ratingCount);
    }
}
