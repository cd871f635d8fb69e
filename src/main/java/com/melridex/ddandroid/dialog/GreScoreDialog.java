/*
 * Dialog for entering GRE chinese, math and composition scores, with a read-only total kept as the
 * sum of the first two. A single text watcher is shared by the chinese and math edits and
 * refreshes the total on each non-empty change. On confirm, checkContent checks the ranges and
 * checkNeedUpdate collects the changed fields into scoreMap. saveScores stores the three entries
 * plus the recomputed total in preferences.
 */
package com.melridex.ddandroid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.Map;

/**
 * GRE成绩录入弹框
 */
public class GreScoreDialog extends ConfirmScoreDialog implements TextWatcher {

	private EditText chineseEdit, mathEdit, compositionEdit;
	private TextView totalText;

	public GreScoreDialog(Context context, Map<String, Integer> idsMap, OnConfirmBtnClickedListener listener) {
		super(context, idsMap, listener);
	}

	
	@Override
	int getLayoutId() {
		return R.layout.layout_dialog_gre;
	}

	
	@Override
	void bindListeners() {
		super.bindListeners();
		mathEdit.addTextChangedListener(this);
		// The composition edit gets no watcher because it does not feed the total.
		chineseEdit.addTextChangedListener(this);
	}
	
	@Override
	void initScoreMap() {
		super.initScoreMap();
		chineseEdit.setText(PreferenceUtils.getGREChinese());
		mathEdit.setText(PreferenceUtils.getGREMath());
		compositionEdit.setText(PreferenceUtils.getGREComposition());
		// Computed from the edits just filled, so the total shown matches the saved scores.
		totalText.setText(calculateTotal());
	}

	@Override
	void bindViews() {
		super.bindViews();
		totalText = (TextView) findViewById(R.id.tv_gre_total);
		chineseEdit = (EditText) findViewById(R.id.ed_gre_chinese);
		mathEdit = (EditText) findViewById(R.id.ed_gre_math);
		compositionEdit = (EditText) findViewById(R.id.ed_gre_composition);
	}

	@Override
	public boolean checkNeedUpdate() {
		// Only the three entered scores are compared and reported; the total is never put into
		// scoreMap.
		boolean isNeed = false;
		if (!PreferenceUtils.getGREChinese().equals(chineseEdit.getText().toString())) {
			scoreMap.put(getScoreText("GRE_VERBAL_ID"), chineseEdit.getText().toString());
			isNeed = true;
		}
		if (!PreferenceUtils.getGREMath().equals(mathEdit.getText().toString())) {
			scoreMap.put(getScoreText("GRE_QUANT_ID"), mathEdit.getText().toString());
			isNeed = true;
		}
		if (!PreferenceUtils.getGREComposition().equals(compositionEdit.getText().toString())) {
			scoreMap.put(getScoreText("GRE_ESSAY_ID"), compositionEdit.getText().toString());
			isNeed = true;
		}
		return isNeed;
	}

	/**
	 * An empty field counts as 0. For example, 160 and 165 give "325"; chinese 155 with math empty
	 * gives "155". A field that holds no int, such as one too long for it, counts as -1 until
	 * confirm refuses it.
	 */
	private String calculateTotal() {
		String chineseStr = chineseEdit.getText().toString();
		int chinese = TextUtils.isEmpty(chineseStr) ? 0 : parseScore(chineseStr);
		String mathStr = mathEdit.getText().toString();
		int math = TextUtils.isEmpty(mathStr) ? 0 : parseScore(mathStr);
		return (chinese + math) + "";
	}

	@Override
	boolean checkContent() {
		String chineseValue = chineseEdit.getText().toString();
		String mathValue = mathEdit.getText().toString();
		String compositionValue = compositionEdit.getText().toString();
		// Chinese and math must lie in 130–170 inclusive, and composition in 0–6 with decimals.
		// The first empty or out-of-range field stops the check with a toast and takes focus, with
		// its text selected when the value is out of range.
		if (TextUtils.isEmpty(chineseValue)) {
			ToastUtils.showToast((Activity) context, "请输入语文成绩");
			chineseEdit.requestFocus();
			return false;
		}
		int score = parseScore(chineseValue);
		if (score > 170 || score < 130) {
			ToastUtils.showToast((Activity) context, "语文成绩不符合要求");
			chineseEdit.requestFocus();
			chineseEdit.setSelection(0, chineseValue.length());
			return false;
		}
		if (TextUtils.isEmpty(mathValue)) {
			ToastUtils.showToast((Activity) context, "请输入数学成绩");
			mathEdit.requestFocus();
			return false;
		}
		score = parseScore(mathValue);
		if (score > 170 || score < 130) {
			ToastUtils.showToast((Activity) context, "数学成绩不符合要求");
			mathEdit.requestFocus();
			mathEdit.setSelection(0, mathValue.length());
			return false;
		}
		if (TextUtils.isEmpty(compositionValue)) {
			ToastUtils.showToast((Activity) context, "请输入作文成绩");
			compositionEdit.requestFocus();
			return false;
		}
		float compositionScore = parseDecimalScore(compositionValue);
		if (compositionScore > 6 || compositionScore < 0) {
			ToastUtils.showToast((Activity) context, "作文成绩不符合要求");
			compositionEdit.requestFocus();
			compositionEdit.setSelection(0, compositionValue.length());
			return false;
		}
		return true;
	}

	@Override
	void saveScores() {
		PreferenceUtils.setGREChinese(chineseEdit.getText().toString());
		PreferenceUtils.setGREMath(mathEdit.getText().toString());
		PreferenceUtils.setGREComposition(compositionEdit.getText().toString());
		// The total is recomputed from the edits, not read from the label, so it always matches
		// the saved parts.
		PreferenceUtils.setGRETotal(calculateTotal());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// s may come from either watched edit. An empty edit leaves the total unchanged, so
		// clearing math after entering "160" and "165" still shows "325" until the next non-empty
		// change.
		String str = s.toString();
		if (!TextUtils.isEmpty(str)) {
			totalText.setText(calculateTotal());
		}
	}
}
