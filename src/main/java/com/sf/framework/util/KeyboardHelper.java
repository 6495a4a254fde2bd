/*
 * Drives a custom on-screen keyboard for one EditText. The constructor picks a keyboard layout by
 * type and registers the listener, whose onKey edits the text directly. hide and show only toggle
 * the view's visibility. Only key presses are handled; swipe, text, press and release events do
 * nothing.
 */
package com.sf.framework.util;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.sf.trtms.enterprise.R;

/**
 * 键盘
 */
public class KeyboardHelper {

    private EditText editText;
    private KeyboardView keyboardView;
    /**
     * 1 selects the Chinese layout, 2 the letters layout and any other value letters with digits;
     * only 3 lets keys append to existing text.
     */
    private final int keyboardType;

    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            // -3 and -5 are the framework's cancel and delete key codes, matching the layout's
            // close and delete keys.
            if (primaryCode == -3) {
                // 关闭键盘
                hide();
            } else if (primaryCode == -5) { // delete，删除

                if (editable != null && editable.length() > 0) {
                    // Removes the character before the cursor; with the cursor at 0 nothing
                    // happens.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (editable != null && keyboardType != 3
                    && editable.length() > 0) {
                // For types other than 3, a key replaces the whole text, so the field holds one
                // character: text A plus key B becomes B.
                editText.setText(Character.toString((char)primaryCode));
            } else if (editable != null) {
                // Reached for type 3, or for any type while the text is empty; the character goes
                // in at the cursor, so AB with the cursor at 1 plus key C becomes ACB.
                editable.insert(start, Character.toString((char) primaryCode));
            }

        }
    };

    public KeyboardHelper(Context context, EditText editText, int keyboardType, KeyboardView keyBoardView) {
        this.editText = editText;
        this.keyboardType = keyboardType;
        // All three layouts are built here, though only the one matching keyboardType is attached.
        Keyboard chineseKeyboard = new Keyboard(context, R.layout.chinese_keyboard);
        Keyboard englishEnKeyboard = new Keyboard(context, R.layout.word_keyboard);
        Keyboard englishAndNumKeyboard = new Keyboard(context, R.layout.word_and_num_keyboard);

        keyboardView = keyBoardView;
        if (keyboardType == 1) {
            keyboardView.setKeyboard(chineseKeyboard);
        } else if (keyboardType == 2) {
            keyboardView.setKeyboard(englishEnKeyboard);
        } else {
            keyboardView.setKeyboard(englishAndNumKeyboard);
        }

        keyboardView.setEnabled(true);
        // Key previews are off, so pressed keys show no popup.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }


    public void hide() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            // INVISIBLE keeps the keyboard's space in the layout; show also accepts GONE set
            // elsewhere.
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

}
