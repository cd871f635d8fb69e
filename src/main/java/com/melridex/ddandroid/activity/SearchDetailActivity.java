/*
 * Shows a search header with two drop-down triggers whose labels come from the btName and name
 * extras. Tapping the screen area builds a popup offering the school library or strategy, and
 * picking one opens AllSchoolActivity with nameScl set to 1 or 2. Tapping the sort area builds a
 * popup of eight category buttons, and picking one writes its label into tvSort. Both popups live
 * in the single popupWindow field, and each option click dismisses it. The click handler therefore
 * acts on whichever popup the most recent trigger tap built.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melridex.ddandroid.R;

public class SearchDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvSort,tvScreen;
    private Button btCancel;
    private LinearLayout llScreen,llSort,llFirst,llSecond;
    /**
     * Shared by both popups and replaced on every trigger tap; the touch listeners set it back to
     * null after dismissing it.
     */
    private PopupWindow popupWindow;
    private String screenText;
    private Intent intent;

    @Override
    public int setLayout() {
        return R.layout.activity_search_detail;
    }

    @Override
    protected void findViews() {
        tvSort = (TextView) findViewById(R.id.tv_sort);
        tvScreen = (TextView) findViewById(R.id.tv_screen);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        llScreen = (LinearLayout) findViewById(R.id.ll_screen);
        llSort = (LinearLayout) findViewById(R.id.ll_sort);
    }

    @Override
    protected void initData() {
        String btName = getIntent().getStringExtra("btName");
        String name = getIntent().getStringExtra("name");
        tvSort.setText(btName);
        tvScreen.setText(name);
        screenText = tvScreen.getText().toString();
    }

    @Override
    protected void setListeners() {
        btCancel.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvScreen.setOnClickListener(this);
        llScreen.setOnClickListener(this);
        llSort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.ll_screen:
                // The popup is built first and then shown anchored below the tapped area;
                // showAsDropDown needs the new popupWindow, so the order of these two calls
                // matters.
                showSortPopWindow();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_sort:
                showClassifyPopWindow();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.button1:
                popupWindow.dismiss();
                // Each category button dismisses the open popup and shows a fixed label; the eight
                // cases differ only in that label.
                tvSort.setText("分类1");
                break;
            case R.id.button2:
                popupWindow.dismiss();
                tvSort.setText("分类2");
                break;
            case R.id.button3:
                popupWindow.dismiss();
                tvSort.setText("分类3");
                break;
            case R.id.button4:
                popupWindow.dismiss();
                tvSort.setText("分类4");
                break;
            case R.id.button5:
                popupWindow.dismiss();
                tvSort.setText("分类5");
                break;
            case R.id.button6:
                popupWindow.dismiss();
                tvSort.setText("分类6");
                break;
            case R.id.button7:
                popupWindow.dismiss();
                tvSort.setText("分类7");
                break;
            case R.id.button8:
                popupWindow.dismiss();
                tvSort.setText("分类8");
                break;
            case R.id.ll_first:
                popupWindow.dismiss();
                // The first option replaces this screen, because it finishes after starting
                // AllSchoolActivity.
                intent = new Intent(this,AllSchoolActivity.class);
                intent.putExtra("nameScl",1);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_second:
                popupWindow.dismiss();
                intent = new Intent(this,AllSchoolActivity.class);
                intent.putExtra("nameScl",2);
                // Unlike ll_first, the second option keeps this screen on the back stack.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showSortPopWindow(){
        // Inflated without a parent view, so the popup's own constructor arguments decide its
        // size.
        View popWindowView = getLayoutInflater().inflate(R.layout.sort_pop_window,null,false);
        TextView schoolLibraryText,strategyText;
        schoolLibraryText = (TextView) popWindowView.findViewById(R.id.textview1);
        strategyText = (TextView) popWindowView.findViewById(R.id.textView2);
        llFirst = (LinearLayout) popWindowView.findViewById(R.id.ll_first);
        llSecond = (LinearLayout) popWindowView.findViewById(R.id.ll_second);
        schoolLibraryText.setText("院校库");
        strategyText.setText("攻略");
        // The option rows route back to this activity's onClick, which is where the ll_first and
        // ll_second cases are handled.
        llFirst.setOnClickListener(this);
        llSecond.setOnClickListener(this);
        // Full-size and focusable, so the popup takes focus from the activity while it is open.
        popupWindow = new PopupWindow(popWindowView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When a touch reaches the popup's root while it is showing, the listener
                // dismisses it and clears the field; returning false leaves the event unconsumed.
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    private void showClassifyPopWindow(){
        // Follows the same pattern as showSortPopWindow, but with eight buttons whose clicks set
        // the tvSort label.
        View popWindowView = getLayoutInflater().inflate(R.layout.classfiy_pop_window,null,false);
        Button classifyButton1,classifyButton2,classifyButton3,classifyButton4,classifyButton5,classifyButton6,classifyButton7,classifyButton8;
        classifyButton1 = (Button) popWindowView.findViewById(R.id.button1);
        classifyButton2 = (Button) popWindowView.findViewById(R.id.button2);
        classifyButton3 = (Button) popWindowView.findViewById(R.id.button3);
        classifyButton4 = (Button) popWindowView.findViewById(R.id.button4);
        classifyButton5 = (Button) popWindowView.findViewById(R.id.button5);
        classifyButton6 = (Button) popWindowView.findViewById(R.id.button6);
        classifyButton7 = (Button) popWindowView.findViewById(R.id.button7);
        classifyButton8 = (Button) popWindowView.findViewById(R.id.button8);
        classifyButton1.setOnClickListener(this);
        classifyButton2.setOnClickListener(this);
        classifyButton3.setOnClickListener(this);
        classifyButton4.setOnClickListener(this);
        classifyButton5.setOnClickListener(this);
        classifyButton6.setOnClickListener(this);
        classifyButton7.setOnClickListener(this);
        classifyButton8.setOnClickListener(this);
        popupWindow = new PopupWindow(popWindowView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

}
