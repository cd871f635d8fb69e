/*
 * Lets the user write a post with optional pictures and send it to a circle. The shared picPaths
 * list is the single source of picture state: the adapter displays it, the picker dialog receives
 * it, onActivityResult appends to or removes from it, and onClick turns it into multipart parts.
 * findViews, setListeners and initData are overrides that fill in the base activity's layout
 * steps. setListeners binds the adapter before initData creates the picker dialog, so the dialog
 * only exists once both have run. A send compresses each picture, keys it by index and posts it
 * together with the text and the circleId taken from the intent. A successful send ends the
 * activity with RESULT_OK, and onDestroy deletes the app's local pics directory.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.PicChoiceAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.PicPickerDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.utils.ImageCompressor;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PhotoCapture;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 发帖界面
 */

public class SendPostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PicChoiceAdapter picAdapter;
    /**
     * Ordered local file paths of the chosen pictures, shared by reference with the adapter and
     * the picker dialog; every change is followed by bindDatas and notifyDataSetChanged so the
     * strip stays in step.
     */
    private ArrayList<String> picPaths = new ArrayList<String>();
    private TextView sendButton;
    private PhotoCapture photoHelper;
    private ImageView backButton;
    private EditText contentEdit;
    private RecyclerView picList;
    private PicPickerDialog choosePhotoDialog;
    private TextView numPicText;
    /**
     * Rebuilt on every send attempt, mapping keys "circle_files[0]", "circle_files[1]", … to
     * compressed JPEG parts.
     */
    HashMap<String, TypedFile> picParts;
    /**
     * Filled from the launching intent's "circleId" extra only when a post is sent, defaulting to
     * 0.
     */
    private int circleId;


    @Override
    public int setLayout() {
        return R.layout.activity_send_post;
    }

    @Override
    protected void findViews() {
        backButton = (ImageView) findViewById(R.id.send_post_back);
        sendButton = (TextView) findViewById(R.id.send_post);
        contentEdit = (EditText) findViewById(R.id.post_content);
        picList = (RecyclerView) findViewById(R.id.rv_choice_pic);
        numPicText = (TextView) findViewById(R.id.num_pic);
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // One span with horizontal orientation gives a single sideways-scrolling row of
        // thumbnails.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        picList.setLayoutManager(staggeredGridLayoutManager);
        picAdapter = new PicChoiceAdapter(this);
        picAdapter.bindDatas(picPaths);
        picList.setAdapter(picAdapter);
        picAdapter.setOnItemClickLitener(new PicChoiceAdapter.OnPicItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position equal to the path count is the slot after the last picture and opens
                // the picker; with 3 paths, position 3 opens it and positions 0 to 2 open the
                // viewer.
                if (position == picPaths.size()) {
                    choosePhotoDialog.show();
                } else {
                    ArrayList<String> previewPaths = new ArrayList<String>();
                    for (int i = 0; i < picPaths.size(); i++) {
                        previewPaths.add("file://" + picPaths.get(i));
                    }
                    IntentNavigator.toPhotoViewerForResult(SendPostActivity.this, previewPaths, position, "local", 1010);
                }

            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("beforeTextChanged" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("onTextChanged" + s + s.length());
                // The send button is grey while the text is empty and white otherwise; this check
                // looks only at the text, not at the pictures.
                if (s.length() == 0) {
                    sendButton.setTextColor(getResources().getColor(R.color.gray_999));
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("afterTextChanged" + s);
            }
        });
    }

    @Override
    protected void initData() {
        photoHelper = new PhotoCapture(this);
        choosePhotoDialog = new PicPickerDialog(this, photoHelper, picPaths, 1003);
        choosePhotoDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_post_back:
                finish();
                break;
            case R.id.send_post:
                // A send is refused only when the trimmed text is empty and there are no pictures,
                // so whitespace-only text with one picture still goes out.
                if (TextUtils.isEmpty(this.contentEdit.getText().toString().trim()) && picPaths.size() == 0) {
                    ToastUtils.showToast(this, "发送内容不能为空");
                } else {
                    showProgressDialog(this, "发送中...");
                    String mimeType = "image/jpg";
                    picParts = new HashMap<String, TypedFile>();
                    // Inserting each path at index 0 reverses the order: [a, b, c] becomes [c, b,
                    // a], so circle_files[0] holds the picture added last.
                    ArrayList<String> reversedPaths = new ArrayList<>();
                    for (int i = 0; i < picPaths.size(); i++) {
                        reversedPaths.add(0, picPaths.get(i));
                    }
                    for (int i = 0; i < reversedPaths.size(); i++) {
                        //压缩图片
                        File file = ImageCompressor.scal(reversedPaths.get(i));
                        TypedFile typedFile = new TypedFile(mimeType, file);
                        String key = "circle_files[" + i + "]";
                        picParts.put(key, typedFile);
                    }
                    try {
                        // The untrimmed text is sent, although the emptiness check above trimmed
                        // it.
                        sendPost(contentEdit.getText().toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker dialog is dismissed on every returned result, whichever request it was.
        choosePhotoDialog.dismiss();
        // Request 2 carries the gallery selection; all returned paths are appended with no limit
        // on the count, and the send button colour then follows the picture count.
        if (requestCode == 2 && data != null) {//添加图片 相册
            ArrayList<String> resultPhotoPaths = data.getStringArrayListExtra(
                    "com.ns.mutiphotochoser.extra.PHOTO_PATHS");
            picPaths.addAll(resultPhotoPaths);
            picAdapter.bindDatas(picPaths);
            picAdapter.notifyDataSetChanged();
            numPicText.setText(picPaths.size() + "");
            if (picPaths.size() == 0) {
                sendButton.setTextColor(getResources().getColor(R.color.gray_999));
            } else {
                sendButton.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//添加图片 相机
            // Request 1 is the camera, and its photo is added only while fewer than 9 pictures
            // exist; at 9 the capture is not added to the list.
            if (picPaths.size() < 9) {
                photoHelper.galleryAddPicRotate();
                picPaths.add(photoHelper.getCurrentPhotoPath());
                picAdapter.bindDatas(picPaths);
                picAdapter.notifyDataSetChanged();
                numPicText.setText(picPaths.size() + "");
            }
        } if (requestCode == 1010 && resultCode == RESULT_OK) {//删除一张图片
        int position = data.getIntExtra("position", 0);
        // Only the entry whose index equals position is removed; after that removal i is already
        // past position, so no later entry matches.
        for (int i = 0; i < picPaths.size(); i++) {
            if (i == position) {
                picPaths.remove(i);
            }
        }
        picAdapter.bindDatas(picPaths);
        picAdapter.notifyDataSetChanged();
        numPicText.setText(picPaths.size() + "");
    }
        // Scrolling to index size targets the slot after the last picture.
        picList.smoothScrollToPosition(picPaths.size());
    }

    private void sendPost(String content) throws IOException {
        circleId = getIntent().getIntExtra("circleId",0);
        User user = PreferenceUtils.getUserInfo();
        // The request is made only when user info is stored.
        if(user != null){
            ApiClient.getInstance().postTopic(user.uid, circleId , content, picParts, new Callback<ResponseModel<Boolean>>() {
                @Override
                public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                    // errNo 0 counts as success; both the success and error branches dismiss the
                    // progress dialog before showing a toast.
                    if (booleanResponseModel.errNo == 0) {
                        dissmissProgressDialog();
                        // RESULT_OK is passed back to the activity that started this screen before
                        // it finishes.
                        SendPostActivity.this.setResult(RESULT_OK);
                        ToastUtils.showToast(SendPostActivity.this, "发帖成功");
                        finish();
                    } else {
                        dissmissProgressDialog();
                        ToastUtils.showToast(SendPostActivity.this, "发帖失败请重试");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dissmissProgressDialog();
                    ToastUtils.showToast(SendPostActivity.this, "发帖失败请重试");
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same behaviour as the adapter click listener in setListeners, for clicks delivered
        // through AdapterView.
        if (position == picPaths.size()) {
            choosePhotoDialog.show();
        } else {
            ArrayList<String> previewPaths = new ArrayList<>();
            for (int i = 0; i < picPaths.size(); i++) {
                previewPaths.add("file://" + picPaths.get(i));
            }
            IntentNavigator.toPhotoViewerForResult(this, previewPaths, position, "local", 1010);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the app's pics directory on every destroy.
        File file = new File("/data/data/com.melridex.ddandroid/pics/");
        DeleteFile(file);
    }
    //递归删除文件夹
    public void DeleteFile(File file) {

        // Depth-first: children are deleted before their directory, because File.delete fails on a
        // non-empty directory; a null from listFiles, which signals an I/O error, falls through to
        // a direct delete attempt.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                } else {
                    for (File f : childFile) {
                        DeleteFile(f);
                    }
                    file.delete();
                }
            }
        }

    }
}
