// Stand-in for ShowHidePasswordEditText (com.scottyab:showhidepasswordedittext), which the registry does not serve.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Password EditText with a toggle at its end: a tap on the toggle shows or hides the text. The
 * toggle is an outlined circle while the text is hidden and a filled one while it is shown.
 */
public class ShowHidePasswordEditText extends EditText {

    private boolean passwordVisible = false;
    private final GradientDrawable toggle = new GradientDrawable();

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        toggle.setShape(GradientDrawable.OVAL);
        toggle.setSize(size, size);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        showPassword(false);
    }

    public void togglePasswordVisibility() {
        showPassword(!passwordVisible);
    }

    private void showPassword(boolean visible) {
        passwordVisible = visible;
        int selection = getSelectionEnd();
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        if (selection >= 0) {
            setSelection(selection);
        }
        int gray = Color.GRAY;
        toggle.setColor(visible ? gray : Color.TRANSPARENT);
        toggle.setStroke(3, gray);
        setCompoundDrawablesWithIntrinsicBounds(null, null, toggle, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - toggle.getIntrinsicWidth()) {
            togglePasswordVisibility();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
