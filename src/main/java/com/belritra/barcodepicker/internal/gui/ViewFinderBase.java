/*
 * Holds the settings of a scanning viewfinder and draws it onto a canvas, leaving the indicator's
 * drawing to subclasses. The portrait and landscape rects are stored as fractions of the view's
 * width and height. getViewfinderRect turns the rect for the current orientation into pixels,
 * using the size last passed to onSizeChanged. Until onSizeChanged has been called the size is 0
 * by 0, so every corner maps to pixel 0. draw() uses that pixel rect for the logo and then hands
 * it to drawIndicatorInRect. A new instance can take over settings from the viewfinder it replaces
 * through the three-argument constructor.
 */
package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.belritra.barcodepicker.internal.gui.view.BelritraLogo;
import com.belritra.base.system.SbSystemUtils;

public abstract class ViewFinderBase {

    private Context mContext;

    private boolean mIsLegacy;

    private boolean mShouldDrawLogo = true;
    private boolean mShouldDrawIndicator;

    private boolean mActive;

    private RectF mPortraitRect;
    private RectF mLandscapeRect;
    private int mLineWidth;
    private int mCornerRadius;
    private int mColor;
    private int mRecognizedColor;
    private int mViewWidth;
    private int mViewHeight;
    protected final BelritraLogo mLogo;

    /**
     * Pixels per dp, worked out once in the constructor so that pxFromDp needs no Context; it
     * stays 0 until then.
     */
    private float mPxFromDpFactor = 0.0f;

    public ViewFinderBase(Context context, boolean isLegacy, ViewFinderBase oldViewFinder){
        mContext = context;
        mIsLegacy = isLegacy;
        // This must come before restoreDefaults(), because setLineWidth converts through this
        // factor; if it ran later, the default line width would be 0. If SbSystemUtils.pxFromDp
        // gives 300 for 100 dp, the factor is 3.0 and pxFromDp(10) returns 30.
        mPxFromDpFactor = SbSystemUtils.pxFromDp(mContext, 100) * 0.01f;
        mLogo = new BelritraLogo(context, isLegacy);
        restoreDefaults();
        // Defaults are applied first, so anything the old viewfinder does not copy (line width,
        // corner radius, logo flag, view size) keeps its default value.
        if(oldViewFinder != null) {
            oldViewFinder.setPropertiesOnViewfinder(this);
        }
    }

    public ViewFinderBase(Context context, boolean isLegacy) {
        this(context, isLegacy, null);
    }

    protected int pxFromDp(final int dp) {
        return Math.round(mPxFromDpFactor * dp);
    }

    protected boolean isLegacy() {
        return mIsLegacy;
    }

    void setShouldDrawLogo(boolean shouldDrawLogo) {
        mShouldDrawLogo = shouldDrawLogo;
    }

    public void setShouldDrawIndicator(boolean shouldDrawIndicator) {
        mShouldDrawIndicator = shouldDrawIndicator;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    protected void restoreDefaults(){
        mViewWidth = 0;
        mViewHeight = 0;
        restoreDefaultRects();
        setShouldDrawIndicator(true);
        setColor(Color.WHITE);
        setRecognizedColor(Color.rgb(57, 192, 204));
        setCornerRadius(10);
        setLineWidth(1);
        setActive(false);
    }

    private void restoreDefaultRects(){
        mPortraitRect = new RectF(0.050000012f, 0.3f, 0.95f, 0.7f);
        mLandscapeRect = new RectF(0.19999999f, 0.3f, 0.8f, 0.7f);
    }

    /**
     * Copies the indicator flag, both colors, the active state and both rects onto the target. The
     * target receives the same RectF objects, not copies, so a later in-place edit of one rect is
     * seen by both viewfinders until either one restores its default rects.
     */
    protected void setPropertiesOnViewfinder(ViewFinderBase viewfinder) {
        viewfinder.setShouldDrawIndicator(mShouldDrawIndicator);
        viewfinder.setColor(mColor);
        viewfinder.setRecognizedColor(mRecognizedColor);
        viewfinder.setPortraitRect(mPortraitRect);
        viewfinder.setLandscapeRect(mLandscapeRect);
        viewfinder.setActive(mActive);
    }

    /**
     * Subclasses draw their indicator inside a rect already given in view pixels. This is called
     * only while the indicator flag is set.
     */
    abstract void drawIndicatorInRect(Context context, Canvas canvas, Rect rectF);

    protected void onSizeChanged(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public RectF getPortraitRect() {
        return mPortraitRect;
    }

    public void setPortraitRect(final RectF rect) {
        mPortraitRect = rect;
    }

    public RectF getLandscapeRect() {
        return mLandscapeRect;
    }

    public void setLandscapeRect(final RectF rect) {
        mLandscapeRect = rect;
    }

    public boolean shouldEmbedLogoInViewfinderRect() {
        return mShouldDrawLogo && !mIsLegacy;
    }

    /**
     * Takes dp and stores pixels. setCornerRadius, by contrast, stores its value with no
     * conversion.
     */
    public void setLineWidth(final int width) {
        mLineWidth = pxFromDp(width);
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(final int radius) {
        mCornerRadius = radius;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(final int color) {
        mColor = color;
    }

    public int getRecognizedColor() {
        return mRecognizedColor;
    }

    public void setRecognizedColor(final int color) {
        mRecognizedColor = color;
    }

    /**
     * The logo is drawn before the indicator and is independent of the indicator flag, so turning
     * the indicator off still leaves the logo on screen.
     */
    public final void draw(Canvas canvas) {
        Rect rect = getViewfinderRect();

        if (mShouldDrawLogo) {
            // The logo is told whether to sit inside the rect; in legacy mode that is always
            // false.
            mLogo.draw(mContext, canvas, mViewHeight, rect, shouldEmbedLogoInViewfinderRect());
        }

        if (!mShouldDrawIndicator) {
            return;
        }
        drawIndicatorInRect(mContext, canvas, rect);
    }

    // Falls back to the default rects when the current one extends past the view.
    protected Rect getViewfinderRect() {

        // A view wider than tall selects the landscape rect, whatever the display's natural
        // orientation; any other view selects the portrait rect.
        final boolean isLandscape = mViewWidth > mViewHeight;


        RectF rect;
        if (isLandscape) {
            rect = mLandscapeRect;
        } else {
            rect = mPortraitRect;
        }

        boolean resetRectangles = false;
        // The allowed range is left from 0.005 to right 0.995 and top from 0.03 to bottom 0.97.
        // The x check runs first, so a rect that breaks both ranges logs only the x message.
        if (rect.left < 0.005f || rect.right > 0.995) {
            Log.e("BelritraBarcodeScanner", "The viewfinder can't extend past the picker's view on " +
                            "either side of the x axis - resetting to defaults"
                    );
            resetRectangles = true;
        } else if (rect.top < 0.03f || rect.bottom > 0.97f) {
            Log.e("BelritraBarcodeScanner", "The viewfinder can't extend past the picker's view " +
                            "on either side of the y axis - resetting to defaults\""
                    );
            resetRectangles = true;
            rect.bottom = 0.97f;
        }

        if (resetRectangles) {
            Log.e("BelritraBarcodeScanner", "Check your settings for the scanningHotSpot and " +
                            "viewfinder size and adjust them to fit within the picker's view."
                    );
            // Replaces both rects with fresh default objects, even though only one was out of
            // range, and then selects again for the same orientation.
            restoreDefaultRects();
            rect = isLandscape ? mLandscapeRect : mPortraitRect;
        }

        // Each fraction is scaled by the view size and truncated toward zero. For a 1000 by 2000
        // view the default portrait rect comes out at about left 50, top 600, right 950, bottom
        // 1400.
        return new Rect(
                (int) (rect.left * mViewWidth),
                (int) (rect.top * mViewHeight),
                (int) (rect.right * mViewWidth),
                (int) (rect.bottom * mViewHeight));
    }
}
