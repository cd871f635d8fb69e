/*
 * Bottom-anchored menu shown when a comment is tapped, offering reply, report and cancel. The
 * constructor inflates the layout, binds the three views and makes this dialog their click
 * listener. A click always closes this menu first, then hands off to the report dialog or the
 * reply callback the caller supplied.
 */
package com.melridex.ddandroid.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.TopicDetailActivity;

/**
 * 评论被点击回调
 */
public class CommentActionDialog extends CustomDialog implements View.OnClickListener {

	private View replyView, reportView, cancelView;
	private ReportDialog reportDialog;
	private TopicDetailActivity.CommentEditCallback replyListener;

	/**
	 * Either collaborator may be null; the matching option then only closes the menu.
	 */
	public CommentActionDialog(Context context, ReportDialog reportDialog, TopicDetailActivity.CommentEditCallback replyListener) {
		super(context, Gravity.BOTTOM, 0.0F, AnimationDirection.VERTICLE);
		setContentView(R.layout.layout_dialog_comment_clicked);
		this.reportDialog = reportDialog;
		this.replyListener = replyListener;
		bindView();
		setListeners();
		initExtra();
	}

	void bindView() {
		replyView = findViewById(R.id.tv_reply);
		reportView = findViewById(R.id.tv_report);
		cancelView = findViewById(R.id.tv_cancel);
	}

	void setListeners() {
		replyView.setOnClickListener(this);
		reportView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	void initExtra() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_report:
			dismiss();
			if (reportDialog != null)
				reportDialog.show();
			break;
		case R.id.tv_reply:
			dismiss();
			if (replyListener != null)
				replyListener.showEditText();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

}
