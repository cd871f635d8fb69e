/*
 * Builds the main screen from BaseActivity's hooks: setLayout supplies the layout, findViews binds
 * the content frame, the tab radio group and the avatar, setListeners routes radio changes to
 * onTabChecked, and initData checks the recommend tab. Each tab change opens one fragment
 * transaction. That transaction first hides whichever tab fragments are visible, then adds or
 * shows the chosen one, and commits with state loss allowed. onCreate also starts a Umeng update
 * check that may run on any network. Back press must be repeated within two seconds to finish.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.fragment.CircleFragment;
import com.melridex.ddandroid.fragment.CollegeFragment;
import com.melridex.ddandroid.fragment.MineFragment;
import com.melridex.ddandroid.fragment.OverseasApplicationFragment;
import com.melridex.ddandroid.fragment.RecommendDotsFragment;
import com.melridex.ddandroid.fragment.TipsFragment;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CircleImageView;
import com.umeng.update.UmengUpdateAgent;

/**
 * Hosts six tab fragments in R.id.main_content (recommend, tips, college, circle, application
 * manager, mine). Each is created on its first selection and
 * afterwards only hidden or shown, never replaced, so a tab keeps its state while the user
 * switches away.
 */
public class MainFragmentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

  private RecommendDotsFragment recommendFragment;
  private MineFragment mineFragment;
  private CollegeFragment collegeFragment;
  /**
   * Fetched on the first tab change and reused for every later transaction.
   */
  private FragmentManager fragmentManager;
  private TipsFragment tipsFragment;
  private CircleFragment circleFragment;
  private OverseasApplicationFragment overseasFragment;
  public CircleImageView avatarView;

  private FrameLayout contentLayout;
  private RadioGroup tabGroup;

  /**
   * Time in milliseconds of the last back press that showed the exit toast. The starting value of
   * 0 makes the first press always show it.
   */
  private long lastBackPressTime = 0;

  public Handler handler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Passing false lifts the Wi-Fi-only limit, so the update check below may also run on mobile
    // data.
    UmengUpdateAgent.setUpdateOnlyWifi(false);
    UmengUpdateAgent.update(this);
  }


  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public int setLayout() {
    return R.layout.activity_main;
  }

  @Override
  protected void findViews() {
    contentLayout = (FrameLayout) findViewById(R.id.main_content);
    tabGroup = (RadioGroup) findViewById(R.id.main_tab_radio_group);
    avatarView = (CircleImageView) findViewById(R.id.circle_view);

  }

  @Override
  protected void setListeners() {
    tabGroup.setOnCheckedChangeListener(this);
  }

  @Override
  protected void initData() {
    // Checking a button fires onCheckedChanged, which opens the recommend tab, but only if
    // setListeners has already attached the listener.
    tabGroup.check(R.id.rb_main_recommend);
  }

  private void onTabChecked(int id) {
    if (fragmentManager == null) {
      fragmentManager = getSupportFragmentManager();
    }
    // The hides and the show share one transaction, so the switch is applied as a single change.
    // Each branch below commits it exactly once.
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // 先隐藏所有的fragment
    hideAllFragments(transaction);
    switch (id) {
      case R.id.rb_main_recommend:
        showRecommendFragment(transaction);
        break;
      case R.id.rb_main_tips:
        showTipsFragment(transaction);
        break;
      case R.id.rb_main_college:
        showCollegeFragment(transaction);
        break;
      case R.id.rb_main_mine:
        showMineFragment(transaction);
        break;
      // Circle and application tabs follow the same create-once-then-show rule inline. The circle
      // fragment comes from CircleFragment.getInstance rather than a constructor.
      case R.id.rb_main_circle:
        if (circleFragment == null) {
          circleFragment = CircleFragment.getInstance();
          transaction.add(R.id.main_content, circleFragment).commitAllowingStateLoss();
        }
        else {
          transaction.show(circleFragment).commitAllowingStateLoss();
        }
        break;
      case R.id.rb_main_overseas:
        if (overseasFragment == null) {
          overseasFragment = new OverseasApplicationFragment();
          transaction.add(R.id.main_content, overseasFragment).commitAllowingStateLoss();
        }
        else {
          transaction.show(overseasFragment).commitAllowingStateLoss();
        }
        break;
      // An id that matches no tab still commits, so the hides take effect and the frame is left
      // empty.
      default:
        transaction.commitAllowingStateLoss();
        break;
    }
  }

  /**
   * 隐藏所有fragment
   */
  private void hideAllFragments(FragmentTransaction transaction) {
    // Only fragments that exist and are currently visible are hidden. The isVisible check skips
    // ones never added or already hidden.
    if (recommendFragment != null && recommendFragment.isVisible()) transaction
            .hide(recommendFragment);
    if (collegeFragment != null && collegeFragment.isVisible()) transaction
            .hide(collegeFragment);
    if (mineFragment != null && mineFragment.isVisible()) transaction
            .hide(mineFragment);
    if (tipsFragment != null && tipsFragment.isVisible()) transaction
            .hide(tipsFragment);
    if (circleFragment != null && circleFragment.isVisible()) transaction
            .hide(circleFragment);
    if (overseasFragment != null && overseasFragment.isVisible()) transaction
            .hide(overseasFragment);
  }

  /**
   * 显示推荐的fragment
   */
  private void showRecommendFragment(FragmentTransaction transaction) {
    // Adding the fragment to R.id.main_content also makes it visible, so no separate show is
    // needed on first selection.
    if (recommendFragment == null) {
      recommendFragment = new RecommendDotsFragment();
      transaction.add(R.id.main_content, recommendFragment).commitAllowingStateLoss();
    }
    else {
      transaction.show(recommendFragment).commitAllowingStateLoss();
    }
  }

  /**
   * 显示tips的fragment
   */
  private void showTipsFragment(FragmentTransaction transaction) {
    if (tipsFragment == null) {
      tipsFragment = new TipsFragment();
      transaction.add(R.id.main_content, tipsFragment).commitAllowingStateLoss();
    }
    else {
      transaction.show(tipsFragment).commitAllowingStateLoss();
    }
  }

  /**
   * 显示学院的fragment
   */
  private void showCollegeFragment(FragmentTransaction transaction) {
    if (collegeFragment == null) {
      collegeFragment = new CollegeFragment();
      transaction.add(R.id.main_content, collegeFragment).commitAllowingStateLoss();
    }
    else {
      transaction.show(collegeFragment).commitAllowingStateLoss();
    }
  }

  /**
   * 显示个人的fragment
   */
  private void showMineFragment(FragmentTransaction transaction) {
    if (mineFragment == null) {
      mineFragment = new MineFragment();
      transaction.add(R.id.main_content, mineFragment).commitAllowingStateLoss();
    }
    else {
      transaction.show(mineFragment).commitAllowingStateLoss();
    }
  }


  @Override
  public void onResume(){
    super.onResume();

  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    onTabChecked(checkedId);
  }

  @Override
  public void onBackPressed() {
    // Example: presses at 10000 and 11500 ms differ by 1500, which is not over 2000, so the second
    // press finishes. A second press at 12500 would instead toast again and reset the timer; a gap
    // of exactly 2000 finishes.
    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
      lastBackPressTime = System.currentTimeMillis();
      ToastUtils.showToast(this, "再按一次返回键退出程序");
    }
    else {
      finish();
    }
  }

}
