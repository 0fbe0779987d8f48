/*
 * Formats a phone number as it is typed into an EditText, as "XXX XXXX …", by inserting spaces at
 * index 3 and index 8, then rewriting the field with the cursor at the end.
 */
package com.lorretra.xysdk.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneTextWatcher implements TextWatcher {
	private EditText editText;
	private boolean isDelete;
	private int lastContentLength;
	public PhoneTextWatcher(EditText editText){
		this.editText=editText;
	}
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	/**
	 * Both checks read the unchanged s. For example, typing a fourth digit into "138" gives "138
	 * 1", and nine characters "138 12345" become "138 1234 5".
	 */
	public void afterTextChanged(Editable s) {
		StringBuffer content = new StringBuffer(s);
		if (s.length() >= 4) {
			char temp = 0;
			temp = s.toString().toCharArray()[3];
			if (temp != ' ') {
				content.insert(3, ' ');
				setContent(content);
			}
		}
		if (s.length() >= 9) {
			char temp = 0;
			temp = s.toString().toCharArray()[8];
			if (temp != ' ') {
				content.insert(8, ' ');
				setContent(content);
			}
		}		
	}
	private void setContent(StringBuffer content) {
		editText.setText(content.toString());
		// setText resets the selection, so the cursor is moved back to the end.
		editText.setSelection(editText.getText().toString().length());
	}
}
