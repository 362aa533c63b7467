package net.valmetec.SecureCallAndSMSPro;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

/**
 * The in-app dial pad: a KeyboardView showing the keys of an xml keyboard (digits, * and #, each
 * key's code being its character) that types into the registered EditText instead of the system
 * keyboard. The view and its shown state are static so the call log screen can hide and show it.
 */
public class CustomKeyboard {

	public static KeyboardView mKeyboardView;
	public static boolean isKeyboardVisible;
	EditText mEditText;

	public CustomKeyboard(View root, int keyboardViewId, int keyboardXmlId) {
		mKeyboardView = (KeyboardView) root.findViewById(keyboardViewId);
		mKeyboardView.setKeyboard(new Keyboard(root.getContext(), keyboardXmlId));
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				mEditText.getText().append((char) primaryCode);
			}

			@Override
			public void onPress(int primaryCode) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void swipeUp() {
			}
		});
	}

	/** The keys type into this EditText; the system keyboard no longer opens for it. */
	public void registerEditText(int editTextId, View root) {
		mEditText = (EditText) root.findViewById(editTextId);
		mEditText.setShowSoftInputOnFocus(false);
	}
}
