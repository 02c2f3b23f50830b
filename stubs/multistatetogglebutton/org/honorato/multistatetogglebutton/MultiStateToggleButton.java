// Stand-in for the multistatetogglebutton library's MultiStateToggleButton (no registry here
// serves the library): one button per item of a string array; tapping one selects it, colours it
// and tells the listener its index.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MultiStateToggleButton extends ToggleButton {
    private int colorPressed = Color.BLACK;
    private int colorReleased = Color.LTGRAY;

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorRes(int colorPressedRes, int colorReleasedRes) {
        colorPressed = getContext().getColor(colorPressedRes);
        colorReleased = getContext().getColor(colorReleasedRes);
    }

    public void setElements(int arrayRes, int selected) {
        removeAllViews();
        String[] texts = getResources().getStringArray(arrayRes);
        for (int i = 0; i < texts.length; i++) {
            final int value = i;
            Button button = new Button(getContext());
            button.setText(texts[i]);
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    select(value);
                    if (listener != null) {
                        listener.onValueChanged(value);
                    }
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(selected);
    }

    private void select(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            Button button = (Button) getChildAt(i);
            button.setBackgroundColor(i == selected ? colorPressed : colorReleased);
            button.setTextColor(i == selected ? Color.WHITE : Color.BLACK);
        }
    }
}
