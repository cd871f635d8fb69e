/*
 * Dialog for entering a grade average on a 100-point scale together with its 4-point equivalent,
 * and the two stay linked while the user types. Editing the percentage fills the 4-point field
 * through gpaFromScore, and editing the 4-point field clears the percentage. Each watcher acts
 * only while its own edit has focus, so the text it sets in the other edit does not start the
 * reverse update. checkNeedUpdate reports only the 4-point value, and checkContent accepts any
 * content.
 */
package com.melridex.ddandroid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.Map;

/**
 * GPA成绩录入弹框
 */
public class GpaDialog extends ConfirmScoreDialog implements TextWatcher, View.OnFocusChangeListener {

	private EditText percentEdit, gpa4Edit;
	
	public GpaDialog(Context context, Map<String, Integer> idsMap) {
		super(context, idsMap, null);
	}

	public GpaDialog(Context context, Map<String, Integer> idsMap, OnConfirmBtnClickedListener listener) {
		super(context, idsMap, listener);
	}
	
	@Override
	int getLayoutId() {
		return R.layout.layout_dialog_gpa;
	}
	
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		percentEdit.setOnFocusChangeListener(this);
		percentEdit.addTextChangedListener(this);
		gpa4Edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(gpa4Edit.isFocused()) {
					percentEdit.setText("");
					String str = s.toString();
					if(!TextUtils.isEmpty(str)) {
						// A lone "." becomes "0." before it is parsed.
						if(str.length() == 1 && str.startsWith(".")) {
							s.insert(0, "0", 0, 1);
							str = gpa4Edit.getText().toString();
						}
						// A value above 4 loses its last typed character, so "4.5" becomes "4.".
						if(Float.parseFloat(str) > 4) {
							ToastUtils.showToast((Activity) context, "请输入0到4.0之间的数字");
							s.delete(str.length()-1, str.length());
						}
					}
				}
			}
		});
	}
	@Override
	void initScoreMap() {
		super.initScoreMap();
		gpa4Edit.setText(PreferenceUtils.getGPA4());
		percentEdit.setText(PreferenceUtils.getGPA100());
	}

	@Override
	void bindViews() {
		super.bindViews();
		percentEdit = (EditText) findViewById(R.id.ed_gpa_100);
		gpa4Edit = (EditText) findViewById(R.id.ed_gpa_4);
	}
	
	
	/**
	 * Maps a whole percentage to a 4-point grade by fixed bands whose upper bounds are exclusive.
	 * For example, 80 is below 82 and gives "3.00", 59 gives "0", and 90 or more gives "4.00".
	 */
	private String gpaFromScore(int percent) {
		if (percent < 60) {// 不及格
			return "0";
		} else if (percent < 64) {
			return "1.00";
		} else if (percent < 68) {
			return "1.50";
		} else if (percent < 72) {
			return "2.00";
		} else if (percent < 75) {
			return "2.30";
		} else if (percent < 78) {
			return "2.70";
		} else if (percent < 82) {
			return "3.00";
		} else if (percent < 85) {
			return "3.30";
		} else if (percent < 90) {
			return "3.70";
		} else {
			return "4.00";
		}
	}

	/**
	 * 保存成绩到本地
	 */
	@Override
	void saveScores() {
		PreferenceUtils.setGPA100(percentEdit.getText().toString());
		String str = gpa4Edit.getText().toString();
		// Parsing and printing the value again normalises the text, so "3.70" is saved as "3.7".
		PreferenceUtils.setGPA4(TextUtils.isEmpty(str) ? "" : (Float.parseFloat(str)+""));
	}
	@Override
	public boolean checkNeedUpdate() {
		String str = gpa4Edit.getText().toString();
		// The saved value is in that normalised form, so an entry of "3.70" against a saved "3.7"
		// counts as a change.
		if(!PreferenceUtils.getGPA4().equals(str)) {
			if(TextUtils.isEmpty(str)) {
				scoreMap.put(getScoreText("GPA_4_ID"), "");
				
			} else {
				scoreMap.put(getScoreText("GPA_4_ID"), Float.parseFloat(str)+"");
			}
			return true;
		}
		return false;
	}
	
	@Override
	boolean checkContent() {
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()) {
		case R.id.ed_gpa_100:
			String str = percentEdit.getText().toString();
			// On leaving the field, an empty entry becomes "0" and anything above 100 becomes
			// "100". On entering it, the cursor moves to the end.
			if(!hasFocus) {
				if(TextUtils.isEmpty(str)) {
					percentEdit.setText("0");
				} else {
					int num = Integer.parseInt(str);
					percentEdit.setText(num > 100 ? "100" : (num+""));
				}
				
			} else {
				percentEdit.setSelection(str.length());
			}
			break;
		}
	}
	
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(percentEdit.isFocused()) {
			if(TextUtils.isEmpty(s.toString())) {
				gpa4Edit.setText("0.0");
			} else {
				int score = Integer.parseInt(s.toString());
				if (score > 100) {
					// Removes the third character, so typing "101" leaves "10".
					s.delete(2, 3);
					ToastUtils.showToast((Activity)context, "请输入0-100之间的整数");
				} else {
					gpa4Edit.setText(gpaFromScore(score));
				}
			}
		}
	}
}
