/*
 * TOEFL score dialog with four fields, for listening, speaking, reading and writing, pre-filled
 * from the stored preferences. On confirm, checkContent validates the fields in order and stops at
 * the first bad one. checkNeedUpdate then puts each field whose text differs from its stored value
 * into scoreMap under the key for its course id. After a successful upload, saveScores stores all
 * four values and their total. Listening, speaking and reading must be whole numbers, while
 * writing may hold a fraction.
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

public class ToeflScoreDialog extends ConfirmScoreDialog {

    private EditText hearEditText;
    private EditText writeEditText;
    private EditText readEditText;
    private EditText speakEditText;


    /**
     * Without a listener the dialog still checks, uploads and saves, but nobody is told when it is
     * confirmed.
     */
    public ToeflScoreDialog(Context context, Map<String, Integer> idsMap) {
        super(context, idsMap, null);
    }

    public ToeflScoreDialog(Context context, Map<String, Integer> idsMap, OnConfirmBtnClickedListener listener) {
        super(context, idsMap, listener);
    }


    @Override
    int getLayoutId() {
        return R.layout.layout_dialog_toefl;
    }

    /**
     * Runs from the base constructor after bindViews, so the fields are already bound. The base
     * call creates the empty scoreMap. The stored values written here are the baseline that
     * checkNeedUpdate compares against.
     */
    @Override
    void initScoreMap() {
        super.initScoreMap();
        speakEditText.setText(PreferenceUtils.getToeflSpeaking());
        readEditText.setText(PreferenceUtils.getToeflReading());
        writeEditText.setText(PreferenceUtils.getToeflWriting());
        hearEditText.setText(PreferenceUtils.getToeflListening());
    }

    @Override
    boolean checkNeedUpdate() {
        // Comparison is by exact text, so "08" against a stored "8" counts as a change and is
        // sent.
        String   currentHearScore = hearEditText.getText().toString();
        String   currentSpeakScore = speakEditText.getText().toString();
        String   currentReadScore = readEditText.getText().toString();
        String   currentWriteScore = writeEditText.getText().toString();
        boolean needUpdate=false;
        if(!currentHearScore.equals(PreferenceUtils.getToeflListening()))
        {
            // The key comes from getScoreText for the course name: with a listening id of 12 this
            // puts "score[12]" mapped to the typed text.
            scoreMap.put(getScoreText("TOEFL_LISTEN_ID"),currentHearScore);
            needUpdate=true;
      }
        if(!currentSpeakScore.equals(PreferenceUtils.getToeflSpeaking()))
        {
            scoreMap.put(getScoreText("TOEFL_SPEAK_ID"),currentSpeakScore);
            needUpdate=true;
        }
        if(!currentWriteScore.equals(PreferenceUtils.getToeflWriting()))
        {
            scoreMap.put(getScoreText("TOEFL_WRITE_ID"),currentWriteScore);
            needUpdate=true;
        }
        if(!currentReadScore.equals(PreferenceUtils.getToeflReading()))
        {
            scoreMap.put(getScoreText("TOEFL_READ_ID"),currentReadScore);
            needUpdate=true;
        }
        // true when at least one of the four fields changed. Unchanged fields are not added, so
        // the request carries only the changed scores.
        return needUpdate;
    }

    @Override
    void bindViews() {
        super.bindViews();
        hearEditText = (EditText) findViewById(R.id.ed_toefl_hear);
        writeEditText = (EditText) findViewById(R.id.ed_toefl_write);
        readEditText = (EditText) findViewById(R.id.ed_toefl_read);
        speakEditText = (EditText) findViewById(R.id.ed_toefl_speak);
    }

    /**
     * 1.检测输入框非空
     * 2.听说读写成绩都在0到30之间
     */
    @Override
    public boolean checkContent() {
        // Checks listening, speaking, reading and writing in that order and stops at the first
        // failure. The first three fields must hold plain integers; other text is refused like an
        // out-of-range score.
        boolean isQualified = true;
        String hearText = hearEditText.getText().toString();
        String speakText = speakEditText.getText().toString();
        String readText = readEditText.getText().toString();
        String writeText = writeEditText.getText().toString();

        //听
        if (TextUtils.isEmpty(hearText)) {
            // The context passed in must be an Activity, because each toast in this method casts
            // it.
            ToastUtils.showToast((Activity) context, "请输入听成绩");
            hearEditText.requestFocus();
            isQualified = false;
        } else {
            int score = parseScore(hearText);
            if (score > 30 || score < 0) {
                ToastUtils.showToast((Activity) context, "听成绩不符合要求");
                hearEditText.requestFocus();
                // Selecting the whole rejected text lets the user type over it at once.
                hearEditText.setSelection(0, hearText.length());
                isQualified = false;
            }
        }
        //说
        if (isQualified) {
            if (TextUtils.isEmpty(speakText)) {
                ToastUtils.showToast((Activity) context, "请输入说成绩");
                speakEditText.requestFocus();
                isQualified = false;
            } else {
                int score = parseScore(speakText);
                if (score > 30 || score < 0) {
                    ToastUtils.showToast((Activity) context, "说成绩不符合要求");
                    speakEditText.requestFocus();
                    speakEditText.setSelection(0, speakText.length());
                    isQualified = false;
                }
            }
        }
        //读
        if (isQualified) {
            if (TextUtils.isEmpty(readText)) {
                ToastUtils.showToast((Activity) context, "请输入读成绩");
                readEditText.requestFocus();
                isQualified = false;
            } else {
                int score = parseScore(readText);
                if (score > 30 || score < 0) {
                    ToastUtils.showToast((Activity) context, "读成绩不符合要求");
                    readEditText.requestFocus();
                    readEditText.setSelection(0, readText.length());
                    isQualified = false;
                }
            }
        }
        //写
        if (isQualified) {
            if (TextUtils.isEmpty(writeText)) {
                ToastUtils.showToast((Activity) context, "请输入写作成绩");
                writeEditText.requestFocus();
                isQualified = false;
            } else {
                // Only writing is parsed as a float: 24.5 passes, while 30.5 fails the upper
                // bound.
                float score = parseDecimalScore(writeText);
                if (score > 30 || score < 0) {
                    ToastUtils.showToast((Activity) context, "写作成绩不符合要求");
                    writeEditText.requestFocus();
                    writeEditText.setSelection(0, writeText.length());
                    isQualified = false;
                }
            }
        }
        // true only when all four fields passed.
        return isQualified;
    }


    /**
     * Empty fields count as 0. For example, 25 + 28 + 27 + 24 gives "104". Writing may hold a
     * fraction, as checkContent allows, and the sum is truncated once at the end: 25 + 28 + 27 +
     * 24.5 gives "104".
     */
    private String calculateTotal() {
        String speakText = speakEditText.getText().toString();
        // Integer.parseInt on these three fields expects text that checkContent accepted; text
        // such as "4.5" here would throw.
        int speakScore = TextUtils.isEmpty(speakText) ? 0 : Integer.parseInt(speakText);
        String hearText = hearEditText.getText().toString();
        int hearScore = TextUtils.isEmpty(hearText) ? 0 : Integer.parseInt(hearText);
        String readText = readEditText.getText().toString();
        int readScore = TextUtils.isEmpty(readText) ? 0 : Integer.parseInt(readText);
        String writeText = writeEditText.getText().toString();
        float writeScore = TextUtils.isEmpty(writeText) ? 0 : Float.parseFloat(writeText);
        return (int) (speakScore+hearScore+readScore+writeScore)+"";
    }

    @Override
    void saveScores() {
        // All four fields are stored, not only the changed ones, and the total is recomputed from
        // the current text.
        PreferenceUtils.setToeflReading(readEditText.getText().toString());
        PreferenceUtils.setToeflWriting(writeEditText.getText().toString());
        PreferenceUtils.setToeflListening(hearEditText.getText().toString());
        PreferenceUtils.setToeflSpeaking(speakEditText.getText().toString());
        PreferenceUtils.setToeflTotal(calculateTotal());
    }
}
