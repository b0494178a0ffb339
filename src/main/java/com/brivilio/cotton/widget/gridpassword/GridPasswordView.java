/*
 * Collects a password in one hidden EditText and mirrors it into a row of cell TextViews. Every
 * text change, typed or set by code, goes through the TextWatcher, which redraws the cells and
 * then tells the listener. The number of cells in gpv_cells is the length that counts as complete.
 * The input type only changes the keyboard and the field, while the visible flag decides what the
 * cells show.
 */
package com.brivilio.cotton.widget.gridpassword;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.utils.InputTools;

/**
 * A row of six cells for a password: the digits go into one hidden input field (gpv_input) and
 * each cell shows a dot, or the character while the password is visible.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {
    private static final String TAG = GridPasswordView.class.getSimpleName();
    private static final String DOT = "●";

    public interface OnPasswordChangedListener {
        /**
         * After every change of the text.
         */
        void onChanged(String psw);

        /**
         * When all the cells are filled.
         */
        void onMaxLength(String psw);
    }

    /**
     * Holds the real text; the cells only display it.
     */
    private EditText inputView;
    /**
     * Its child count is the password length, and every child must be a TextView.
     */
    private ViewGroup cellsView;
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_grid_password, this);
        inputView = (EditText) findViewById(R.id.gpv_input);
        cellsView = (ViewGroup) findViewById(R.id.gpv_cells);
        // Numeric keyboard until a caller picks another type.
        setPasswordType(PasswordType.NUMBER);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cells are redrawn before the listener runs, so they already show the new text
                // when it is called.
                showCells();
                String psw = s.toString();
                if (listener != null) {
                    listener.onChanged(psw);
                    // Fires on reaching exactly the cell count, e.g. the sixth character with six
                    // cells, and not for longer text.
                    if (psw.length() == cellsView.getChildCount()) {
                        listener.onMaxLength(psw);
                    }
                }
            }
        });
        cellsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceInputViewGetFocus();
            }
        });
    }

    private void showCells() {
        String psw = getPassWord();
        for (int i = 0; i < cellsView.getChildCount(); i++) {
            // Example with "12" and six cells: hidden gives two dots and four empty cells, visible
            // gives "1", "2" and four empty cells.
            String cell = i < psw.length() ? (visible ? psw.substring(i, i + 1) : DOT) : "";
            ((TextView) cellsView.getChildAt(i)).setText(cell);
        }
    }

    /**
     * Focuses the input field and opens the keyboard.
     */
    public void forceInputViewGetFocus() {
        InputTools.ShowKeyboard(inputView);
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!visible);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        // Only the cells change; the hidden field's input type stays as it was set.
        showCells();
    }

    @Override
    public void setPasswordType(PasswordType type) {
        switch (type) {
            case TEXT:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
            default:
                // NUMBER and any other type get the numeric password keyboard.
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    @Override
    public void setPassword(String password) {
        // Goes through the TextWatcher, so the cells update and the listener is called just as for
        // typing.
        inputView.setText(password);
    }

    @Override
    public String getPassWord() {
        return inputView.getText().toString();
    }

    @Override
    public void clearPassword() {
        // Empties every cell and calls onChanged with an empty string.
        inputView.setText("");
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        this.listener = onPasswordChangedListener;
    }
}
