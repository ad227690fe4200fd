// Stand-in for RadioGroupPlus (library not served by any registry): a vertical LinearLayout that,
// like RadioGroup, keeps exactly one RadioButton checked, but also finds the RadioButtons nested
// inside the children it is given.
package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioGroupPlus extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupPlus group, int checkedId);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int checkedId = View.NO_ID;
    private boolean updating;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener buttonListener = (button, isChecked) -> {
        // A button the user checks takes the group's choice; unchecking comes from check() itself.
        if (!updating && isChecked) {
            check(button.getId());
        }
    };

    public RadioGroupPlus(Context context) {
        this(context, null);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stacked like a RadioGroup unless the layout asks for another orientation.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /** Checks the RadioButton with this id among the nested children and unchecks the previous one. */
    public void check(int id) {
        if (id == checkedId) {
            return;
        }
        updating = true;
        setButtonChecked(checkedId, false);
        setButtonChecked(id, true);
        updating = false;
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        joinButtons(child);
    }

    private void joinButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(buttonListener);
            if (button.isChecked()) {
                check(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                joinButtons(group.getChildAt(i));
            }
        }
    }

    private void setButtonChecked(int id, boolean checked) {
        if (id == View.NO_ID) {
            return;
        }
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }
}
