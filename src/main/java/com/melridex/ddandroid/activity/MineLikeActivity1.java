/*
 * Lets the user edit university preferences: which view to show (score or school), which ranking
 * to use, a subject-selection time, and multi-select sets of climate, region, scale and tuition
 * options. initData restores saved choices from PreferenceUtils, builds one adapter per grid and
 * starts loadData. loadData's callback fills the semester labels and the four option lists from
 * server maps sorted by key. On apply, each adapter's checked ids are joined into comma strings
 * and sent with the radio and semester choices through postApply. Only after the server reports
 * success are they saved back to PreferenceUtils and the page closed with RESULT_OK.
 */
package com.melridex.ddandroid.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.ClimateAdapter;
import com.melridex.ddandroid.adapter.PreferenceAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.ListPickerDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.LikeShowModel1;
import com.melridex.ddandroid.model.PreferenceModel;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.AdjustHeightGirlView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 偏好模块的修改页面
 */
public class MineLikeActivity1 extends BaseActivity implements View.OnClickListener {
	// 分数与学校选择
	private RadioGroup showChoiceGroup;
	private RadioButton scoreChoiceButton, schoolChoiceButton;

	// 学校排名与专业排名
	private RadioGroup rankGroup;
	private RadioButton schoolRankButton, programRankButton;

	// 选择选科时间
	private LinearLayout semesterLayout;
	private TextView semesterText;
	private List<Object> objectList;
	/**
	 * Labels kept in ascending key order, so a picker index lines up with the sorted key list used
	 * in onWheelSelected.
	 */
	private ArrayList<String> semesterLabels;
	/**
	 * Created in initSmsMoreData once server data arrives, so it stays null until then.
	 */
	private ListPickerDialog wheelDialog;

	// 气候信息的View
	private TextView climateUnlimitedText;
	private AdjustHeightGirlView climateGrid;
	private ClimateAdapter climateAdapter;
	private List<PreferenceModel> climateModels;

	// 高校区域
	private AdjustHeightGirlView regionGrid;
	private PreferenceAdapter regionAdapter;
	private List<PreferenceModel> regionModels;

	// 高校规模
	private AdjustHeightGirlView scaleGrid;
	private PreferenceAdapter scaleAdapter;
	private List<PreferenceModel> scaleModels;

	// 高校学费
	private AdjustHeightGirlView tuitionGrid;
	private PreferenceAdapter tuitionAdapter;
	private List<PreferenceModel> tuitionModels;

	// 头部返回和提交
	private ImageView backIcon;
	private TextView applyText;

	// 提交给服务器的数据
	private int semesterPost;
	private boolean semesterChanged;// true表示有点击选择过选科,false表示没有选择过数据
	/**
	 * Each of these four holds comma-separated ids of checked items, or "0" when none is checked;
	 * they are rebuilt by joinSelectedIds on every apply click.
	 */
	private String climatePost;
	private String regionPost;
	private String scalePost;
	private String tuitionPost;
	/**
	 * 0 means 分数 is checked, 1 means 学校. Set only by the radio group listener. Sent to the server
	 * and saved with setPostChoice after a successful submit.
	 */
	private int postChoice;
	/**
	 * 0 for school ranking, 1 for program ranking; set by the rank group listener and restored
	 * from PreferenceUtils in initData.
	 */
	private int rankChoice;
	/**
	 * Server map from semester key strings to labels; it is assigned only when loadData gets errNo
	 * 0, and onClick uses its null state to block submitting.
	 */
	HashMap semesterMap;

	// 判断是不是第一次提交
	private boolean firstApply;

	@Override
	public int setLayout() {
		return R.layout.activity_mine_like;
	}

	@Override
	protected void findViews() {
		backIcon = (ImageView) findViewById(R.id.iv_back);
		applyText = (TextView) findViewById(R.id.tv_apply);

		showChoiceGroup = (RadioGroup) findViewById(R.id.rg_show_choice);
		scoreChoiceButton = (RadioButton) findViewById(R.id.rb_score_choice);
		schoolChoiceButton = (RadioButton) findViewById(R.id.rb_school_choice);

		rankGroup = (RadioGroup) findViewById(R.id.rg_show_rank);
		schoolRankButton = (RadioButton) findViewById(R.id.rb_school_rank);
		programRankButton = (RadioButton) findViewById(R.id.rb_program_rank);

		semesterLayout = (LinearLayout) findViewById(R.id.ll_choice_semester);
		semesterText = (TextView) findViewById(R.id.tv_semester);

		regionGrid = (AdjustHeightGirlView) findViewById(R.id.gv_like_region);

		climateUnlimitedText = (TextView) findViewById(R.id.tv_climate_unlimite);
		climateGrid = (AdjustHeightGirlView) findViewById(R.id.gv_like_climate);

		scaleGrid = (AdjustHeightGirlView) findViewById(R.id.gv_like_scale);

		tuitionGrid = (AdjustHeightGirlView) findViewById(R.id.gv_like_tuition);
	}

	@Override
	protected void initData() {
		int index=1;
		int i=++index;
		System.out.println("indwx "+i);
		// These defaults hold on the first visit, or when the saved values checked below do not
		// switch them.
		schoolChoiceButton.setChecked(true);
		schoolRankButton.setChecked(true);
		// On the first visit the saved preferences are skipped, and the flag is cleared at once,
		// so the next opening restores saved choices even if this visit never submits.
		firstApply=PreferenceUtils.getFristApply();
		if (firstApply){
			PreferenceUtils.setFristApply(false);
			climateUnlimitedText.setSelected(true);
			selectClimateUnlimited();
		}else{
			if (PreferenceUtils.getPostChoice() == 0) {
				scoreChoiceButton.setChecked(true);
			}
			if (PreferenceUtils.getRankChoice() == 1) {
				programRankButton.setChecked(true);
			}
			// A saved climate string of "0" means no climate item was checked, so the unlimited
			// option is shown selected.
			if ("0".equals(PreferenceUtils.getClimatePost())){
				System.out.println("zoujin");
				climateUnlimitedText.setSelected(true);
				selectClimateUnlimited();
			}
		}
		loadData();
		objectList = new ArrayList<Object>();
		semesterLabels = new ArrayList<String>();

		climateModels = new ArrayList<PreferenceModel>();
		climateAdapter = new ClimateAdapter(this, getClimateUnlimitedView(),firstApply);
		climateGrid.setAdapter(climateAdapter);

		regionModels = new ArrayList<PreferenceModel>();
		regionAdapter = new PreferenceAdapter(this, 5, 60, firstApply, 1000);
		regionGrid.setAdapter(regionAdapter);

		scaleModels = new ArrayList<PreferenceModel>();
		scaleAdapter = new PreferenceAdapter(this, 2, 70, firstApply, 1001);
		scaleGrid.setAdapter(scaleAdapter);

		tuitionModels = new ArrayList<PreferenceModel>();
		tuitionAdapter = new PreferenceAdapter(this, 3, 50, firstApply, 1002);
		tuitionGrid.setAdapter(tuitionAdapter);
	}

	@Override
	protected void setListeners() {
		backIcon.setOnClickListener(this);
		applyText.setOnClickListener(this);
		// 分数与学校选择
		showChoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					// The checked button gets white text on a dark background and the other is
					// reset, so the styling follows postChoice.
					case R.id.rb_score_choice:
						scoreChoiceButton.setBackgroundColor(getResources().getColor(R.color.black_222));
						scoreChoiceButton.setTextColor(getResources().getColor(R.color.white));
						schoolChoiceButton.setBackgroundColor(getResources().getColor(R.color.white));
						schoolChoiceButton.setTextColor(getResources().getColor(R.color.black_222));
						postChoice = 0;
						break;
					case R.id.rb_school_choice:
						schoolChoiceButton.setBackgroundColor(getResources().getColor(R.color.black_222));
						schoolChoiceButton.setTextColor(getResources().getColor(R.color.white));
						scoreChoiceButton.setBackgroundColor(getResources().getColor(R.color.white));
						scoreChoiceButton.setTextColor(getResources().getColor(R.color.black_222));
						postChoice = 1;
						break;
				}
			}
		});
		// 学校排名与专业排名
		rankGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					// Same styling rule as the choice group, here tracking rankChoice.
					case R.id.rb_school_rank:
						schoolRankButton.setBackgroundColor(getResources().getColor(R.color.black_222));
						schoolRankButton.setTextColor(getResources().getColor(R.color.white));
						programRankButton.setBackgroundColor(getResources().getColor(R.color.white));
						programRankButton.setTextColor(getResources().getColor(R.color.black_222));
						rankChoice = 0;
						break;
					case R.id.rb_program_rank:
						programRankButton.setBackgroundColor(getResources().getColor(R.color.black_222));
						programRankButton.setTextColor(getResources().getColor(R.color.white));
						schoolRankButton.setBackgroundColor(getResources().getColor(R.color.white));
						schoolRankButton.setTextColor(getResources().getColor(R.color.black_222));
						rankChoice = 1;
						break;
				}
			}
		});
		// 选择选科时间,弹出选科对话框
		semesterLayout.setOnClickListener(this);

		// 气候偏好中“不限”按钮的点击处理
		climateUnlimitedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When already selected, only the colours are changed back; the selected flag
				// itself is left true.
				if (climateUnlimitedText.isSelected()){
					System.out.println("jintuuduu u ");
					climateUnlimitedText.setTextColor(getResources().getColor(R.color.black_222));
					climateUnlimitedText.setBackgroundResource(R.drawable.bg_black_border);
				}else
				{
					// Choosing unlimited clears every checked climate item in the adapter, so the
					// unlimited state and specific climates are not kept together.
					climateUnlimitedText.setSelected(true);
					selectClimateUnlimited();
					climateAdapter.clearSelection();
				}
			}
		});
	}

	/**
	 * Applies only the selected look; callers set the selected flag themselves.
	 */
	private void selectClimateUnlimited() {
		climateUnlimitedText.setTextColor(getResources().getColor(R.color.white));
		climateUnlimitedText.setBackgroundColor(getResources().getColor(R.color.black_222));
	}

	private TextView getClimateUnlimitedView() {
		return climateUnlimitedText;
	}
	/**
	 * 处理从服务器获取的数据并按key排序添加到列表中
	 */
	public ArrayList processData(HashMap region, List<PreferenceModel> regionModellList) {
		// Appends to the caller's list instead of replacing it, and returns that same list cast to
		// ArrayList, so the caller must pass an ArrayList and a second call adds duplicate
		// entries.
		Collection<String> regionSet = region.keySet(); // 获取Map中的Keyset集合
		List<String> regionlist = new ArrayList<String>(regionSet); // 把Keyset集合转成List 便于排序
		// Keys sort as strings, so "10" comes before "2".
		Collections.sort(regionlist);
		for (int i = 0; i < regionlist.size(); i++) {
			System.out.println("list" +
					"" + regionlist.get(i) + region.get(regionlist.get(i)));
			// Every key must be a decimal integer string, or parseInt throws
			// NumberFormatException.
			int id=Integer.parseInt(regionlist.get(i));
			regionModellList.add(new PreferenceModel(id, (String) region.get(regionlist.get(i))));
		}
		return (ArrayList) regionModellList;
	}
	/**
	 * 从服务器获取数据
	 */
	public void loadData() {
		ApiClient.getInstance().getLikeshow1(new Callback<ResponseModel<LikeShowModel1>>() {
			@Override
			public void success(ResponseModel<LikeShowModel1> listResponseModel, Response response) {
				// Only errNo 0 fills the views; any other code, or a network failure, leaves the
				// lists empty and semesterMap null, so apply then does nothing.
				if (listResponseModel.errNo == 0) {
					LikeShowModel1 likeShowModel = listResponseModel.result;
					// 获取时间选科
					semesterMap = likeShowModel.getSemester();
					Collection<String> semesterSet = semesterMap.keySet(); // 获取Map中的Keyset集合
					List<String> semesterlist = new ArrayList<String>(semesterSet); // 把Keyset集合转成List
					Collections.sort(semesterlist);
					for (int i = 0; i < semesterlist.size(); i++) {
						System.out.println("list" +
								"" + semesterlist.get(i) + semesterMap.get(semesterlist.get(i)));
						// Example: keys {"2":"B","1":"A"} sort to ["1","2"] and give labels [A,
						// B].
						semesterLabels.add((String) semesterMap.get(semesterlist.get(i)));
					}
					// Must run after semesterMap is assigned, because it looks up the saved
					// semester label there.
					initSmsMoreData(semesterLabels);
					// 获取高校区域
					processData(likeShowModel.getRegion(), regionModels);
					regionAdapter.bindDatas(regionModels);

					// 获取高校规模
					processData(likeShowModel.getSchool_scale(), scaleModels);
					scaleAdapter.bindDatas(scaleModels);
					// 获取高校学费
					processData(likeShowModel.getTuition(), tuitionModels);
					tuitionAdapter.bindDatas(tuitionModels);
					// 获取气候信息
					processData(likeShowModel.getClimate(), climateModels);
					climateAdapter.bindDatas(climateModels);
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * 显示已保存的选科时间并创建滚轮对话框
	 */
	public void initSmsMoreData(ArrayList<String> semester) {
		// The saved id is turned back into a string key; an id missing from the map gives no
		// label.
		semesterPost = PreferenceUtils.getSemesterPost();
		String semesterid = String.valueOf(semesterPost);
		semesterText.setText((String) semesterMap.get(semesterid));
		wheelDialog = new ListPickerDialog(this, semester, "时间选择");
	}
	/**
	 * 向服务器提交数据
	 */
	public void postApply() {
		System.out.println("==postChoice==" + postChoice + "==postRank==" + rankChoice + "==postSemester==" + semesterPost + "==regionStrPost==" + regionPost + "==climateStrPost==" + climatePost + "==scaleStrPost==" + scalePost + "==tuitionStrPost==" + tuitionPost);
		// The uid is read from the saved user info at submit time.
		ApiClient.getInstance().postLikeShow(PreferenceUtils.getUserInfo().uid, postChoice, rankChoice, semesterPost, regionPost, climatePost, scalePost, tuitionPost, new Callback<ResponseModel<Boolean>>() {
			@Override
			public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
				// Values are stored locally only after the server confirms, so a failed submit
				// keeps the previously stored choices for the next visit.
				if (booleanResponseModel.result) {
					// 提交成功存入数据
					PreferenceUtils.setPostChoice(postChoice);
					PreferenceUtils.setRankChoice(rankChoice);
					PreferenceUtils.setSemesterPost(semesterPost);
					PreferenceUtils.setRegionPost(regionPost);
					PreferenceUtils.setClimatePost(climatePost);
					PreferenceUtils.setScalePost(scalePost);
					PreferenceUtils.setTutionPost(tuitionPost);
					ToastUtils.showToast(MineLikeActivity1.this, "提交成功");
					MineLikeActivity1.this.setResult(RESULT_OK);
					MineLikeActivity1.this.finish();
				} else
					ToastUtils.showToast(MineLikeActivity1.this, "保存到服务器失败,请重试!");
			}

			@Override
			public void failure(RetrofitError error) {
				ToastUtils.showToast(MineLikeActivity1.this, "保存到服务器失败,请重试!");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 提交数据
			case R.id.tv_apply:
				// Recomputed on every apply click from the adapters' current checked state. Before a
				// successful load (semesterMap still null) there is nothing to submit.
				if (semesterMap == null) {
					break;
				}
				// Each string is rebuilt from the adapter's current checked flags, so picks made
				// since the last apply are included.
				regionPost = joinSelectedIds(regionAdapter);
				scalePost = joinSelectedIds(scaleAdapter);
				tuitionPost = joinSelectedIds(tuitionAdapter);
				climatePost = joinSelectedIds(climateAdapter);
				postApply();
				break;
			case R.id.iv_back:
				finish();
				break;
			// 弹出时间选科对话框
			case R.id.ll_choice_semester:
				// The picker opens only once labels have loaded.
				if (semesterLabels.size() != 0 && semesterLabels != null) {
					wheelDialog.show();
					wheelDialog.setWheelListeners(new ListPickerDialog.OnListSelectListener() {
						@Override
						public void onWheelSelected(int index) {
							System.out.println("==== post " + "(index+1)" + (index + 1));
							// Maps the picked label back to its key by scanning the sorted keys
							// for a matching label; with duplicate labels the last match wins.
							// Example: index 1 in labels [A, B] gives B, key "2", so semesterPost
							// becomes 2.
							String semesterShow = semesterLabels.get(index);
							Collection<String> semesterSet = semesterMap.keySet(); // 获取Map中的Keyset集合
							List<String> semesterlist = new ArrayList<String>(semesterSet); // 把Keyset集合转成List
							Collections.sort(semesterlist);
							for (int i = 0; i < semesterlist.size(); i++) {
								System.out.println("list" +
										"" + semesterlist.get(i) + semesterMap.get(semesterlist.get(i)));
								if (semesterShow.equals(semesterMap.get(semesterlist.get(i)))) {
									semesterPost = Integer.parseInt(semesterlist.get(i));
								}
							}
							semesterText.setText(semesterLabels.get(index));
							semesterChanged = true;
						}
					});
				}
				break;
		}
	}

	/**
	 * 提交数据之前把气侯信息从服务器获取的数据转成向服务器提交的格式string
	 */
	private String joinSelectedIds(ClimateAdapter likeRegionGridViewAdapter) {
		// Reads the climate adapter's preferences list; the PreferenceAdapter overload below
		// builds the same format from its items list.
		StringBuffer regionStr = new StringBuffer();
		for (int i = 0; i < likeRegionGridViewAdapter.preferences.size(); i++) {
			if (likeRegionGridViewAdapter.preferences.get(i).getChecked())
			{
				regionStr.append(likeRegionGridViewAdapter.preferences.get(i).getId() + ",");
			}
		}
		// Example: ids 3, 5 and 8 with 3 and 8 checked build "3,8,", and the trailing comma is
		// removed to give "3,8"; with nothing checked the result is "0".
		if (regionStr.length() == 0) {
			regionStr = regionStr.append("0");
		} else
			regionStr.deleteCharAt(regionStr.length() - 1);

		return regionStr.toString();
	}
	/**
	 * 提交数据之前把偏好信息从服务器获取的数据转成向服务器提交的格式string
	 */
	private String joinSelectedIds(PreferenceAdapter likeRegionGridViewAdapter) {
		// Same format as the climate version: checked ids joined by commas, or "0" when none is
		// checked.
		StringBuffer regionStr = new StringBuffer();
		for (int i = 0; i < likeRegionGridViewAdapter.items.size(); i++) {
			if (likeRegionGridViewAdapter.items.get(i).getChecked())
			{
				regionStr.append(likeRegionGridViewAdapter.items.get(i).getId() + ",");
			}
		}
		if (regionStr.length() == 0) {
			regionStr = regionStr.append("0");
		} else
			regionStr.deleteCharAt(regionStr.length() - 1);
		return regionStr.toString();
	}
}
