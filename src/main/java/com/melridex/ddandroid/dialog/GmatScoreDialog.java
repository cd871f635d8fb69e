/*
 * Dialog for entering five GMAT section scores, built on ConfirmScoreDialog. It fills the edits
 * from saved preferences and checks each field's range before accepting. It records into scoreMap
 * only the fields that differ from the saved values, under ids resolved by getScoreText.
 * saveScores then writes all five values back to preferences, and the two-argument constructor
 * passes a null listener.
 */
package com.melridex.ddandroid.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.Map;

/**
 * GMAT成绩录入弹框
 */
public class GmatScoreDialog extends ConfirmScoreDialog {

	private EditText chineseEdit, mathEdit, totalEdit, compositionEdit, synthesizeEdit;

	public GmatScoreDialog(Context context, Map<String, Integer> idsMap, OnConfirmBtnClickedListener listener) {
		super(context, idsMap, listener);
	}

	public GmatScoreDialog(Context context, Map<String, Integer> idsMap) {
		super(context, idsMap, null);
	}
	
	@Override
	int getLayoutId() {
		return R.layout.layout_dialog_gmat;
	}

	@Override
	void initScoreMap() {
		// Relies on bindViews having run first, since it writes into the edits found there.
		super.initScoreMap();
		synthesizeEdit.setText(PreferenceUtils.getGmatSynthesize());
		chineseEdit.setText(PreferenceUtils.getGmatChinese());
		mathEdit.setText(PreferenceUtils.getGmatMath());
		compositionEdit.setText(PreferenceUtils.getGmatComposition());
		totalEdit.setText(PreferenceUtils.getGmatTotal());

		// Puts the cursor after the loaded text, for example after both characters of "45", so
		// typing appends.
		chineseEdit.setSelection(chineseEdit.getText().toString().length());
	}

	@Override
	boolean checkNeedUpdate() {
		// Each field is compared with its saved value on its own. If only the total went from
		// "700" to "710", scoreMap gets that single entry and the method returns true. Nothing is
		// removed from scoreMap here.
		boolean isNeedUpdate = false;
		if (!synthesizeEdit.getText().toString().equals(PreferenceUtils.getGmatSynthesize())) {
			scoreMap.put(getScoreText("GMAT_REASONING_ID"), synthesizeEdit.getText().toString());
			isNeedUpdate = true;
		}

		if (!totalEdit.getText().toString().equals(PreferenceUtils.getGmatTotal())) {
			scoreMap.put(getScoreText("GMAT_TOTAL_ID"), totalEdit.getText().toString());
			isNeedUpdate = true;
		}
		if (!mathEdit.getText().toString().equals(PreferenceUtils.getGmatMath())) {
			scoreMap.put(getScoreText("GMAT_QUANT_ID"), mathEdit.getText().toString());
			isNeedUpdate = true;
		}
		if (!chineseEdit.getText().toString().equals(PreferenceUtils.getGmatChinese())) {
			scoreMap.put(getScoreText("GMAT_VERBAL_ID"), chineseEdit.getText().toString());
			isNeedUpdate = true;
		}

		if (!compositionEdit.getText().toString().equals(PreferenceUtils.getGmatComposition())) {
			scoreMap.put(getScoreText("GMAT_WRITING_ID"), compositionEdit.getText().toString());
			isNeedUpdate = true;
		}
		return isNeedUpdate;
	}

	@Override
	void bindViews() {
		super.bindViews();
		chineseEdit = (EditText) findViewById(R.id.ed_gmat_chinese);
		mathEdit = (EditText) findViewById(R.id.ed_gmat_math);
		totalEdit = (EditText) findViewById(R.id.ed_gmat_total);
		compositionEdit = (EditText) findViewById(R.id.ed_gmat_composition);
		synthesizeEdit = (EditText) findViewById(R.id.ed_gmat_synthesize);
	}

	@Override
	boolean checkContent() {
		String chineseValue = chineseEdit.getText().toString();
		String mathValue = mathEdit.getText().toString();
		String compositionValue = compositionEdit.getText().toString();
		String totalValue = totalEdit.getText().toString();
		String synthesizeValue = synthesizeEdit.getText().toString();
		// Fields are checked in the order math, chinese, total, composition, synthesize, and the
		// first failure ends the check: a toast names the problem and focus moves to that field.
		// The inclusive limits are 0–51 for math and chinese, 0–800 for total, 0–6 with decimals
		// for composition and 0–8 for synthesize.
		if (TextUtils.isEmpty(mathValue)) {
			ToastUtils.showToast((Activity) context, "请输入数学成绩");
			mathEdit.requestFocus();
			return false;
		}
		int score = parseScore(mathValue);
		if (score > 51 || score < 0) {
			ToastUtils.showToast((Activity) context, "数学成绩不符合要求");
			mathEdit.requestFocus();
			// Selecting the whole entry lets the next keystroke replace the out-of-range value;
			// empty fields only get focus.
			mathEdit.setSelection(0, mathValue.length());
			return false;
		}
		if (TextUtils.isEmpty(chineseValue)) {
			ToastUtils.showToast((Activity) context, "请输入语文成绩");
			chineseEdit.requestFocus();
			return false;
		}
		score = parseScore(chineseValue);
		if (score > 51 || score < 0) {
			ToastUtils.showToast((Activity) context, "语文成绩不符合要求");
			chineseEdit.requestFocus();
			chineseEdit.setSelection(0, chineseValue.length());
			return false;
		}
		if (TextUtils.isEmpty(totalValue)) {
			ToastUtils.showToast((Activity) context, "请输入总成绩");
			totalEdit.requestFocus();
			return false;
		}
		score = parseScore(totalValue);
		if (score > 800 || score < 0) {
			ToastUtils.showToast((Activity) context, "总成绩不符合要求");
			totalEdit.requestFocus();
			totalEdit.setSelection(0, totalValue.length());
			return false;
		}
		if (TextUtils.isEmpty(compositionValue)) {
			ToastUtils.showToast((Activity) context, "请输入写作成绩");
			compositionEdit.requestFocus();
			return false;
		}
		// Composition goes through parseDecimalScore, so a value such as "4.5" can pass, while the
		// other fields are read as ints by parseScore.
		float compositionScore = parseDecimalScore(compositionValue);
		if (compositionScore > 6 || compositionScore < 0) {
			ToastUtils.showToast((Activity) context, "写作成绩不符合要求");
			compositionEdit.requestFocus();
			compositionEdit.setSelection(0, compositionValue.length());
			return false;
		}
		if (TextUtils.isEmpty(synthesizeValue)) {
			ToastUtils.showToast((Activity) context, "请输入综合推理成绩");
			synthesizeEdit.requestFocus();
			return false;
		}
		int synthesizeScore = parseScore(synthesizeValue);
		if (synthesizeScore > 8 || synthesizeScore < 0) {
			ToastUtils.showToast((Activity) context, "综合推理成绩不符合要求");
			synthesizeEdit.requestFocus();
			synthesizeEdit.setSelection(0, synthesizeValue.length());
			return false;
		}
		return true;
	}

	@Override
	void saveScores() {
		// Saves the raw edit text, so checkNeedUpdate later compares against exactly what was
		// typed.
		PreferenceUtils.setGmatSynthesize(synthesizeEdit.getText().toString());
		PreferenceUtils.setGmatChinese(chineseEdit.getText().toString());
		PreferenceUtils.setGmatMath(mathEdit.getText().toString());
		PreferenceUtils.setGmatComposition(compositionEdit.getText().toString());
		PreferenceUtils.setGmatTotal(totalEdit.getText().toString());
	}
}
