/*
 * A LinearLayout that reports the soft keyboard showing and hiding to one listener, by comparing
 * each offered height with the tallest height it has measured.
 */
package ru.lanrinor.bileter.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LoginLayout extends LinearLayout {
    public LoginLayout(Context context) {
        super(context);
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (onSoftKeyboardListener != null) {
            // A height below the largest one seen so far means the soft keyboard is shown
            int newSize = MeasureSpec.getSize(heightMeasureSpec);
            // getMeasuredHeight still holds the previous pass here, because super.onMeasure runs
            // below, and maxSize only ever grows. Example: after a pass measured at 1800, a spec
            // of 1000 calls onShown and a spec of 1800 calls onHidden. On the first pass maxSize
            // is 0, so onHidden fires.
            maxSize = maxSize < getMeasuredHeight() ? getMeasuredHeight() : maxSize;
            if (newSize < maxSize)
                onSoftKeyboardListener.onShown();
            else
                onSoftKeyboardListener.onHidden();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int maxSize = 0;
    private OnSoftKeyboardListener onSoftKeyboardListener;

    /**
     * Passing null turns the check off.
     */
    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.onSoftKeyboardListener = listener;
    }

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }
}
