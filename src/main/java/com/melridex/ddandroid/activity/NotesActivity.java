/*
 * Edits one note's title and content and sends them to the server when the right action text is
 * tapped; the left text closes the screen with no request. The intent extras choose the mode:
 * isOnce true calls addNote with programId, false calls modifyNote with the note's id. Both
 * requests finish with result code 1 on success. On a network failure they show a toast and finish
 * without setting a result.
 */
package com.melridex.ddandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.NoteModel;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 笔记 Activity
 */
public class NotesActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, contentView;
    private int noteId;
    private int programId;
    private NoteModel note;
    /**
     * Boxed flag read by onClick; initData sets it to true and then, if extras exist, to their
     * isOnce value.
     */
    private Boolean isOnce;


    @Override
    public int setLayout() {
        return R.layout.activity_notes;
    }

    @Override
    protected void findViews() {
        titleView = (TextView) findViewById(R.id.text_title);
        contentView = (TextView) findViewById(R.id.text_content);

    }

    @Override
    protected void setListeners() {
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);

    }

    @Override
    protected void initData() {


        Bundle bundle = this.getIntent().getExtras();
        // Default when the intent has no extras, so the right action adds a new note.
        isOnce = true;

        // Any extras must carry a NoteModel under noteModel. Missing program_id or isOnce keys
        // give 0 and false, and false selects modifyNote.
        if (bundle != null) {
            note = (NoteModel) bundle.getSerializable("noteModel");
            noteId = note.getId();
            contentView.setText(note.getContent());
            titleView.setText(note.getTitle());
            programId = bundle.getInt("program_id");
            isOnce = bundle.getBoolean("isOnce");
        }


        // The back icon is hidden; the left and right texts take over as cancel and done.
        leftIcon.setVisibility(View.GONE);
        leftText.setText("取消");
        rightText.setText("完成");
        centerText.setText("笔记");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_text:
                finish();
                break;
            case R.id.actionbar_right_text:
                if (isOnce) {
                    addNote();
                } else {
                    modifyNote();
                }
                break;
        }
    }

    /**
     * 增加笔记接口
     */
    private void addNote() {
        String text = titleView.getText().toString();
        String content = contentView.getText().toString();
        System.out.println("text" + text + "content" + content + "program_id" + programId);
        // Sends the user's uid, the current title and content, and programId; noteId is not part
        // of this request.
        ApiClient.getInstance().getaddNote(PreferenceUtils.getUserInfo().uid, text, content, programId, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // Success here needs only a non-null result, and errNo is not checked. A null
                // result leaves the screen open with no toast.
                if (responseModel.result != null) {
                    ToastUtils.showToast(NotesActivity.this, R.string.network_success);
                    System.out.println("jinru");
                    // Result code 1 reaches the starting activity through onActivityResult once
                    // finish runs.
                    setResult(1);
                    finish();
                }
                System.out.println("jinru");
            }

            @Override
            public void failure(RetrofitError error) {
                // Finishing without setResult gives the caller the default canceled result.
                ToastUtils.showToast(NotesActivity.this, R.string.network_exception);
                finish();
            }
        });

    }

    /**
     * 修改笔记接口
     */
    private void modifyNote() {
        String text = titleView.getText().toString();
        String content = contentView.getText().toString();
        int uid = PreferenceUtils.getUserInfo().uid;

        System.out.println("uid:" + uid + "text" + text + "content" + content + "id" + noteId);
        // The arguments go in the order uid, title, noteId, content, which is not the order
        // getaddNote uses.
        ApiClient.getInstance().getModifyNote(uid, text, noteId, content, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                // Both errNo 0 and a non-null result are needed. Otherwise the screen stays open
                // and nothing is shown.
                if (booleanResponseModel.errNo == 0 && booleanResponseModel.result != null) {
                    ToastUtils.showToast(NotesActivity.this, R.string.network_success);
                    setResult(1);
                    finish();
                }


            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(NotesActivity.this, R.string.network_exception);
                finish();
            }
        });


    }


}
