/*
 * Bottom-anchored share sheet that inflates the share layout and routes taps from the four
 * platform icons, the cancel button and the report text through one click handler. Each platform
 * tap goes to ShareManager.performShare with the matching SHARE_MEDIA value and leaves the sheet
 * open, while cancel and report close it. Callers that want the report entry call setCanReport and
 * setReportDialog before showing it. ShareManager must already hold the current activity, set by
 * its setShared methods, before any platform is tapped.
 */
package com.melridex.ddandroid.umeng;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.dialog.CustomDialog;
import com.melridex.ddandroid.dialog.ReportDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 设置分享弹出层的ui
 */
public class ShareDialog extends CustomDialog implements View.OnClickListener {

    private ImageView qqImage;
    private ImageView weiboImage;
    private ImageView weixinImage;
    private ImageView pengImage;
    private View cancelView;
    /**
     * reportTextView is the view that receives clicks, while reportView is the surrounding
     * container whose visibility setCanReport toggles.
     */
    private View reportTextView;
    private View reportView;

    private ReportDialog reportDialog;

    /**
     * The layout is set before initViews because findViewById on a dialog finds nothing until
     * content is inflated; listeners are attached last because they need the looked-up views.
     */
    public ShareDialog(Context context) {
        super(context, Gravity.BOTTOM, 0.0F, AnimationDirection.VERTICLE);
        setContentView(R.layout.item_share);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        qqImage = (ImageView) findViewById(R.id.image_qq);
        weiboImage = (ImageView) findViewById(R.id.image_weibo);
        weixinImage = (ImageView) findViewById(R.id.image_weixin);
        pengImage = (ImageView) findViewById(R.id.image_peng);
        cancelView = findViewById(R.id.cancel);
        reportTextView = findViewById(R.id.tv_report);
        reportView = findViewById(R.id.rl_report);
    }

    private void initData() {

    }

    private void setListeners() {
        qqImage.setOnClickListener(this);
        weiboImage.setOnClickListener(this);
        weixinImage.setOnClickListener(this);
        pengImage.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        reportTextView.setOnClickListener(this);
    }

    /**
     * 设置是否显示举报
     * @param canReport
     */
    public void setCanReport(boolean canReport){
        // GONE rather than INVISIBLE, so the hidden report row takes no space in the sheet.
        if(canReport){
            reportView.setVisibility(View.VISIBLE);
        }else{
            reportView.setVisibility(View.GONE);
        }
    }

    public void setReportDialog(ReportDialog reportTopicDialog) {
        this.reportDialog = reportTopicDialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel: {
                dismiss();
                break;
            }
            case R.id.image_weixin: {
                ShareManager.performShare(SHARE_MEDIA.WEIXIN);
                break;
            }
            case R.id.image_peng: {
                ShareManager.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            }
            case R.id.image_qq: {
                ShareManager.performShare(SHARE_MEDIA.QQ);
                break;
            }
            case R.id.image_weibo: {
                ShareManager.performShare(SHARE_MEDIA.SINA);
                break;
            }
            // The sheet is dismissed first so the report dialog is not stacked over it; with no
            // report dialog set, the tap only closes the sheet.
            case R.id.tv_report:
                dismiss();
                if(reportDialog != null){
                    reportDialog.show();
                }
                break;
            default:
                break;
        }
    }
}
