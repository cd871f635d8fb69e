/*
 * Shows a two-pane browser, with a tag list beside a pull-to-refresh grid of images for the chosen
 * tag. Argument flags pick the source: online guide data, online liked data, or Tips rows stored
 * locally through greenDAO. Creation inflates the views, wires the listeners and loads the tags.
 * Each tag load ends by loading images for the adapter's selected position, and a tag click or a
 * pull runs that again with a page number. Every network callback ignores failures and a nonzero
 * errNo, and every image list reaches the grid through showImages.
 */
package com.melridex.ddandroid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.GuideImageAdapter;
import com.melridex.ddandroid.adapter.GuideMarkAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.GuideImageModel;
import com.melridex.ddandroid.model.GuideMarkModel;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.view.PullToRefreshGridView;
import com.example.junweiup.greendaodem.Tips;
import com.example.junweiup.greendaodem.TipsDao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own listener for tag clicks and for both pull directions of the grid. The fields
 * below are shared with the network callbacks, which run later and write to the grid through
 * showImages.
 */
public class GuideFragment extends Fragment implements View.OnClickListener , AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{

    private RelativeLayout errorLayout;
    private ListView parentListView;
    private PullToRefreshGridView childGridView;

    private GuideImageAdapter imageAdapter;

    //是否是在线模式，在线模式会从服务器拉取数据
    private boolean isOnLine = true;
    //是否是点赞页面
    private boolean isZan = false;
    /**
     * Copy of the tag position last clicked, read by the pull handlers. loadImages and
     * loadLocalImages ask the adapter instead, so the two agree only because onItemClick sets
     * both.
     */
    private int selectedPosition;

    /**
     * Tags in the order the list shows them. Online it is replaced from the adapter in loadImages,
     * offline in loadLocalMarks, and the pull handlers index it by selectedPosition.
     */
    private List<GuideMarkModel> guideMarks = new ArrayList<>();
    /**
     * List given to the image adapter at creation. The local 'all' view and the liked 'all' view
     * refill it in place.
     */
    private ArrayList<GuideImageModel> imageModels = new ArrayList<>();
    /**
     * Page for the paged newest and guide endpoints. Each tag click sets it back to 0, and a
     * pull-down never leaves it below 0.
     */
    private int page = 0;

    /**
     * Newest images gathered over successive pages for the online 'all' tag.
     */
    private ArrayList<GuideImageModel> newestImages = new ArrayList<>();
    // Page of the last newest response; -1 before the first.
    private int newestPage = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){


        // Flags are read first because initAdapters uses them to pick the image adapter mode and
        // the first load.
        getBundleData();
        //1.initviews
        View rootView = View.inflate(getContext(), R.layout.fragment_tips, null);
        // Views are looked up before listeners are bound and adapters set, since both steps use
        // these fields.
        initViews(rootView);

        //2.bindlisteners
        bindListeners();
        //3.initadapters
        initAdapters();

        return rootView;
    }

    private void initViews(View rootView){

        errorLayout = (RelativeLayout)rootView.findViewById(R.id.rl_err_net);
        parentListView = (ListView)rootView.findViewById(R.id.lv_tips_parent);
        childGridView = (PullToRefreshGridView)rootView.findViewById(R.id.gv_tips_child);

        //添加上下拉刷新功能
        childGridView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void bindListeners(){

        parentListView.setOnItemClickListener(this);
        childGridView.setOnRefreshListener(this);
    }

    /**
     * Fetches the DAO from the application's session on every call. The cast needs the application
     * object to be a DDApplication.
     */
    private TipsDao getTipsDao() {
        DDApplication mApplication = (DDApplication) getContext().getApplicationContext();

        return  mApplication.getDaoSession().getTipsDao();

    }

    /**
     * The tag adapter starts empty, and the grid adapter gets imageModels and the online flag. The
     * load chosen here fills the tag list first, and each branch then goes on to load images.
     */
    private void initAdapters(){

        parentListView.setAdapter(new GuideMarkAdapter(getContext()));
        imageAdapter = new GuideImageAdapter(getContext(),imageModels,isOnLine);
        childGridView.setAdapter(imageAdapter);

        if (isOnLine) {
            if (isZan){
                loadZanMarks();
            } else {
                loadGuideMarks();
            }
        } else {
            loadLocalMarks();
        }
    }

    /**
     * Liked-tag version of loadGuideMarks; only the endpoint differs.
     */
    private void loadZanMarks(){
        ApiClient.getInstance().getZanMarkList(new Callback<ResponseModel<List<GuideMarkModel>>>() {
            @Override
            public void success(ResponseModel<List<GuideMarkModel>> responseModel, Response response) {
                // Only errNo 0 with a result is handled. Any other code, a null result and every
                // failure leave both lists as they were.
                if (responseModel.errNo==0){
                    ArrayList<GuideMarkModel> marks = new ArrayList<GuideMarkModel>();
                    if (responseModel.result!=null){
                        marks.addAll(responseModel.result);

                        // Tags are saved and set on the adapter before images load, because
                        // loadImages indexes the adapter's list by its selected position.
                        PreferenceUtils.saveGuideMarks(marks);
                        GuideMarkAdapter adapter = getTipsParentListAdapter();
                        adapter.setDatalist(marks);
                        loadImages();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Builds the offline tag list. It keeps only tags that have at least one local Tips row and
     * puts a '全部' tag with id 0 in front, so position 0 means all local images and position i is
     * guideMarks[i].
     */
    private void loadLocalMarks(){

        guideMarks = getTipsParentListAdapter().getDatalist();
        // No tags are kept before the 攻略 tab first loads them (PreferenceUtils.getGuideModel gives null).
        if (guideMarks == null) guideMarks = new ArrayList<>();

        if(guideMarks.size()!= 0) {
            Iterator<GuideMarkModel> iter = guideMarks.iterator();
            while (iter.hasNext()) {

                GuideMarkModel mark = iter.next();
                // One query per tag. A tag whose id matches no stored Guidemark_id is dropped.
                Query<Tips> query = getTipsDao().queryBuilder().where(TipsDao.Properties.Guidemark_id.eq(mark.id)).build();
                if (query.list().size() == 0) {
                    iter.remove();//如果本地没有某一个类别的图片，则本地标签品去掉该类别
                }
            }
        }
        // The '全部' tag is added after the filter, so it is never dropped for having no rows of its
        // own. Example: tags [A, B] with rows only for B become [全部, B].
        GuideMarkModel guideMarkModel = new GuideMarkModel();
        guideMarkModel.id = 0;
        guideMarkModel.tag = "全部";
        guideMarks.add(0,guideMarkModel);
        getTipsParentListAdapter().setDatalist(guideMarks);
        loadLocalImages();
    }

    /**
     * Builds grid items from the Tips table for the adapter's selected position. The header URL
     * becomes bookimg_url, the title becomes name and the post id becomes id.
     */
    private void loadLocalImages(){

        int selectedPos = getTipsParentListAdapter().getSelectedPos();
        if (selectedPos == 0){  //选中了‘全部’，加载本地全部图片
            Query query = getTipsDao().queryBuilder().build();
            System.out.println("query.list().size()"+query.list().size());
            // imageModels is cleared and refilled in place, so the list the grid already holds
            // carries the result.
            imageModels.clear();
            for(int i =0;i< query.list().size();i++){
                Tips tips = (Tips) query.list().get(i);

                GuideImageModel guideImageModel = new GuideImageModel();

                guideImageModel.guidemark_id = tips.getGuidemark_id();
                guideImageModel.bookimg_url = tips.getHeaderUrl();
                guideImageModel.name = tips.getTitle();
                guideImageModel.id = tips.getPostid();

                imageModels.add(guideImageModel);

            }
            showImages(imageModels);
        } else{ //点击了某一类别，则加载该类别下的图片
            System.out.println("selectedPos"+selectedPos);

            // The adapter position indexes guideMarks, which loadLocalMarks built with '全部' at
            // index 0, so index 1 is the first real tag.
            Query<Tips> query = getTipsDao().queryBuilder().where(TipsDao.Properties.Guidemark_id.eq(guideMarks.get(selectedPos).id)).build();

            // A fresh list here leaves imageModels holding the last 'all' result.
            ArrayList<GuideImageModel> guideImageModels = new ArrayList<>();

            for(int i =0;i< query.list().size();i++){
                Tips tips = query.list().get(i);

                GuideImageModel guideImageModel = new GuideImageModel();

                guideImageModel.guidemark_id = tips.getGuidemark_id();
                guideImageModel.bookimg_url = tips.getHeaderUrl();
                guideImageModel.name = tips.getTitle();
                guideImageModel.id = tips.getPostid();

                guideImageModels.add(guideImageModel);
            }
            showImages(guideImageModels);
        }
    }

    /**
     * Sends the image request for the selected tag. Position 0 goes to the liked or newest 'all'
     * endpoint. Any other position sends that tag's id, with the current page for guide images and
     * without a page for liked images.
     */
    private void loadImages(){

        guideMarks = getTipsParentListAdapter().getDatalist();
        int selectedPos =  getTipsParentListAdapter().getSelectedPos();

        if (selectedPos==0){
            if (isZan){
                loadZanGuideImages();
            }else {
                loadNewestImages(page);//实时更新
            }
        }else {
            // No request is sent while the adapter has no tag list.
            if (guideMarks!=null){
                int id =  guideMarks.get(selectedPos).id;
                if (isZan){
                    loadZanImages(id);
                }else {
                    loadGuideImages(id, page);
                }
            }
        }


    }

    /**
     * Loads the liked images of one tag. Each success replaces the grid with a new list, and a
     * null result shows an empty grid. A nonzero errNo or a failure leaves the grid alone.
     */
    private void loadZanImages(int id){
        ApiClient.getInstance().getZanImageList(id, new Callback<ResponseModel<List<GuideImageModel>>>() {
            @Override
            public void success(ResponseModel<List<GuideImageModel>> guideImageModelResponseModel, Response response) {
                if (guideImageModelResponseModel.errNo==0){

                    ArrayList<GuideImageModel> guideImageModels = new ArrayList<GuideImageModel>();
                    if (guideImageModelResponseModel.result!=null){
                        guideImageModels.addAll(guideImageModelResponseModel.result);
                    }else {
                        guideImageModels.clear();
                    }

                    showImages(guideImageModels);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Liked images across all tags are written into imageModels, and a null result empties the
     * grid.
     */
    private void loadZanGuideImages(){
        ApiClient.getInstance().getZanGuideImageList(new Callback<ResponseModel<List<GuideImageModel>>>() {
            @Override
            public void success(ResponseModel<List<GuideImageModel>> guideImageModelResponseModel, Response response) {
                if (guideImageModelResponseModel.errNo==0){

                    if (guideImageModelResponseModel.result!=null){
                        imageModels.clear();
                        imageModels.addAll(guideImageModelResponseModel.result);
                    }else {
                        imageModels.clear();
                    }
                    showImages(imageModels);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Fetches the guide tags. Only errNo 0 with a non-null result changes anything; the list is
     * then saved, shown and followed by an image load.
     */
    private void loadGuideMarks(){

        ApiClient.getInstance().getGuideMarkList(new Callback<ResponseModel<List<GuideMarkModel>>>() {
            @Override
            public void success(ResponseModel<List<GuideMarkModel>> responseModel, Response response) {

                if (responseModel.errNo==0){
                    ArrayList<GuideMarkModel> marks = new ArrayList<GuideMarkModel>();
                    if (responseModel.result!=null){
                        marks.addAll(responseModel.result);

                        PreferenceUtils.saveGuideMarks(marks);
                        GuideMarkAdapter adapter = (GuideMarkAdapter) parentListView.getAdapter();
                        adapter.setDatalist(marks);
                        loadImages();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Loads one page of one tag's guide images. Each page replaces the last instead of adding to
     * it, unlike loadNewestImages.
     */
    private void loadGuideImages(int id ,int page){

        ApiClient.getInstance().getGuideImageList(id, page, new Callback<ResponseModel<List<GuideImageModel>>>() {
            @Override
            public void success(ResponseModel<List<GuideImageModel>> guideImageModelResponseModel, Response response) {
                if (guideImageModelResponseModel.errNo==0){

                    ArrayList<GuideImageModel> guideImageModels = new ArrayList<GuideImageModel>();
                    if (guideImageModelResponseModel.result!=null){
                        guideImageModels.addAll(guideImageModelResponseModel.result);
                    }else {
                        guideImageModels.clear();
                    }

                    showImages(guideImageModels);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * The page argument shadows the field, so the callback compares the page that was requested,
     * not whatever the field holds when the reply arrives.
     */
    private void loadNewestImages(int page){
        ApiClient.getInstance().getNewestGuideImageList(page, new Callback<ResponseModel<List<GuideImageModel>>>() {
            @Override
            public void success(ResponseModel<List<GuideImageModel>> guideImageModelListResponseModel, Response response) {
                if (guideImageModelListResponseModel.errNo == 0) {
                    if (null != guideImageModelListResponseModel.result) {

                        // Newest pages accumulate across pull-ups. Once more than 20 are held, the
                        // next response replaces them. Example: 15 + 10 = 25 items, then the next
                        // page clears the list and leaves 10. A page not past the last one (a page
                        // back, or 'all' chosen again at page 0) replaces them too. A null result
                        // leaves the grid unchanged.
                        if (newestImages.size()>20 || page<=newestPage){
                            newestImages.clear();
                        }
                        // Recorded after the check, so the next reply is compared with this page.
                        newestPage = page;

                        newestImages.addAll(guideImageModelListResponseModel.result);
                        showImages(newestImages);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * The grid shows whichever list was passed last. Because imageModels and newestImages are
     * reused, later in-place changes to them appear at the next notify.
     */
    private void showImages(ArrayList<GuideImageModel> imageModels){

        imageAdapter.setImageModels(imageModels);
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

        }
    }

    /**
     * Moves the selection, then reloads from page 0. Going back to '全部' online asks for newest
     * page 0. Once any newest page has arrived, 0 is not past newestPage, so the held newest list
     * is cleared.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GuideMarkAdapter adapter = (GuideMarkAdapter) parentListView.getAdapter();
        adapter.setSelectedPos(position);
        selectedPosition = position; //刷新时区分是全部还是某一类别
        page = 0;//每次切换类别时要重置页数为０
        if(isOnLine){
            loadImages();
        }else {
            loadLocalImages();
        }

    }

    /**
     * The Umeng page start and end calls are paired by name in onResume and onPause to time this
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("攻略页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("攻略页面");
    }

    /**
     * With no arguments both flags keep their defaults: online and not liked. With arguments, a
     * missing key reads as true, so a bundle for the plain guide list must set isZan to false.
     */
    public void getBundleData(){
        Bundle extra = getArguments();
        if (extra!=null){
            isOnLine = extra.getBoolean("isOnLine",true);
            isZan = extra.getBoolean("isZan",true);
        }
    }

    /**
     * Casts the list view's adapter, which exists only once initAdapters has set it.
     */
    public GuideMarkAdapter getTipsParentListAdapter(){
        return (GuideMarkAdapter) parentListView.getAdapter();
    }

    /**
     * Steps back one page. At page 0 it stays at 0 and sends no request. Example: page 2 loads
     * page 1; page 0 goes to -1, resets to 0 and does nothing. Paging uses the newest or guide
     * endpoints; liked and local images have no pages, so there a pull does nothing.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page--;
        if (page>-1 && isOnLine && !isZan) {

            if (selectedPosition == 0) {
                loadNewestImages(page);
            } else {
                loadGuideImages(guideMarks.get(selectedPosition).id, page);

            }
        } else {
            page = 0;
        }
        // The pull indicator is closed here whether or not a request was sent.
        childGridView.onRefreshComplete();
    }

    /**
     * Raises the page before sending, so the first pull-up from page 0 asks for page 1. Offline or
     * liked mode sets it back to 0 and sends nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;

        if (!isOnLine || isZan) {
            page = 0;
        } else if (selectedPosition == 0) {
            loadNewestImages(page);
        } else {
            // The tag id comes from guideMarks at selectedPosition, which onItemClick keeps equal
            // to the adapter's selection.
            loadGuideImages(guideMarks.get(selectedPosition).id, page);
        }

        // Completion is signalled at once, without waiting for the request's callback.
        childGridView.onRefreshComplete();
    }
}
