/*
 * Draws a seating plan: a background bitmap with a 40-unit square for each seat, coloured by price
 * zone, outlined when selected and labelled with the seat text. A drag scrolls the view, a fling
 * animates scrolling through a Scroller that computeScroll advances each frame, and a pinch
 * changes one scale factor applied to the bitmap and seats together. setPriceZones must run before
 * any places are drawn, since drawPlace reads its paints, and a fling needs the bitmap to be set.
 */
package ru.lanrinor.bileter.utils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import ru.lanrinor.bileter.api.models.order.Places;
import ru.lanrinor.bileter.api.models.order.PriceZone;

public class PlacesChooseView extends View {
    private Bitmap bitmap;

    private ArrayList<Places.Place> places;
    private List<Places.Place> selectedPlaces = new ArrayList<>();

    private Paint bitmapPaint;
    private LongSparseArray<Paint> fillPaints;
    private Paint whiteFillPaint;
    private Paint fontPaint;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Cumulative pinch scale, which onScale keeps between 0.1 and 5.
     */
    private float mScaleFactor = 1f;

    /**
     * Builds one fill paint per zone id from its hex colour with a '#' added in front, and
     * parseColor throws on text it cannot parse. A repeated id replaces the earlier paint, and
     * calling this again replaces all of them.
     */
    public void setPriceZones(List<PriceZone> priceZones) {
        whiteFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteFillPaint.setStyle(Paint.Style.FILL);
        whiteFillPaint.setColor(Color.WHITE);

        fillPaints = new LongSparseArray<>(priceZones.size());
        for (PriceZone priceZone : priceZones) {
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor("#" + priceZone.color));
            fillPaints.append(priceZone.id, fillPaint);
        }

    }

    public void setPlaces(ArrayList<Places.Place> places) {
        this.places = places;
        invalidate();
    }

    /**
     * Stores the given list itself; the next draw shows these places as selected.
     */
    public void setSelectedPlaces(List<Places.Place> selectedPlaces) {
        this.selectedPlaces = selectedPlaces;
        invalidate();
    }

    public PlacesChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlacesChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PlacesChooseView(Context context) {
        super(context);
        init(context);
    }

    public PlacesChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by every constructor; it sets up the label paint, both gesture detectors and the
     * scroller.
     */
    private void init(Context context) {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size is in pixels and is scaled along with the canvas.
        fontPaint.setTextSize(18f);
        fontPaint.setStyle(Paint.Style.STROKE);
        fontPaint.setColor(Color.BLACK);

        gestureDetector = new GestureDetector(context, new MyGestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        scroller = new Scroller(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    private void drawPlace(Canvas canvas, Places.Place place) {
        // Every place's id_zone must be among the zones passed to setPriceZones, or this paint is
        // null. The paint is shared by all seats of a zone, so both branches set its style each
        // time.
        Paint paint = fillPaints.get(place.id_zone);

        // Uses the list's contains, so a match follows Places.Place equality.
        if (selectedPlaces.contains(place)) {
            paint.setStyle(Paint.Style.STROKE);
            // Outline (selected) seat: white square first, so the zone-coloured border sits on
            // white under black text.
            canvas.drawRect(place.x, place.y, place.x + 40, place.y + 40, whiteFillPaint);
            fontPaint.setColor(Color.BLACK);
        } else {
            // Filled (free) seat: zone-coloured square with white text.
            fontPaint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
        }

        canvas.drawRect(place.x, place.y, place.x + 40, place.y + 40, paint);

        Rect bounds = new Rect();
        fontPaint.getTextBounds(place.place, 0, place.place.length(), bounds);

        // The label starts 6 units right of and 24 units below the seat's top-left corner.
        canvas.drawText(place.place, place.x + 6, place.y + 24, fontPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // The scale is applied about the origin after the framework's scroll translation, so
        // scroll offsets stay in screen pixels while bitmap and seat coordinates are scaled.
        canvas.scale(mScaleFactor, mScaleFactor);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (places != null)
            for (Places.Place place : places)
                drawPlace(canvas, place);
        // Undoes the scale so that anything the view draws later does not inherit it.
        canvas.restore();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While a fling is active it moves to the next position and asks for
        // another frame, and it stops once the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // scrollTo reports the change itself, and only when the position actually moved.
            scrollTo(x, y);
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        mScaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the movement since the previous callback, so the content
            // follows the finger, and no bounds are applied.
            PlacesChooseView.this.scrollBy((int) distanceX, (int) distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocities are negated because scroll offsets move opposite to the finger. The range
            // runs from 0 to the bitmap size minus the view size, in unscaled pixels. Example: a
            // 2000-wide bitmap in a 1080-wide view allows x from 0 to 920.
            PlacesChooseView.this.scroller.fling(PlacesChooseView.this.getScrollX(), PlacesChooseView.this.getScrollY(),
                    -((int) velocityX), -((int) velocityY),
                    0, PlacesChooseView.this.bitmap.getWidth() - PlacesChooseView.this.getWidth(),
                    0, PlacesChooseView.this.bitmap.getHeight() - PlacesChooseView.this.getHeight());
            return true;
        }
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: a factor of 4 and a pinch step of 1.5 give 6, which is clamped to 5.
            PlacesChooseView.this.mScaleFactor *= detector.getScaleFactor();
            PlacesChooseView.this.mScaleFactor = Math.max(0.1f, Math.min(PlacesChooseView.this.mScaleFactor, 5.0f));
            PlacesChooseView.this.invalidate();
            return true;
        }
    }
}
