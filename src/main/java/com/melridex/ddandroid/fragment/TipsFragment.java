/*
 * Presents a tag list next to a pull-to-refresh image grid and fills it from the server or from
 * the local Tips table, inflating the fragment_tips1 layout. The isOnLine and isZan arguments
 * choose between guide tags, liked tags and tags that have stored rows. Tags load first; their
 * success path or the local build then loads the images for the adapter's selected position. Tag
 * clicks reset the page, and pulls step it up or down for the two paged endpoints. Replies with a
 * nonzero errNo and failed requests change nothing, and each image result is handed to the grid by
 * showImages.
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
 * Registers itself for tag clicks and both pull directions. Its fields are read and written both
 * by these handlers and by the network callbacks that complete later.
 */
public class TipsFragment extends Fragment implements View.OnClickListener , AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{

    private RelativeLayout errorLayout;
    private ListView parentListView;
    private PullToRefreshGridView childGridView;

    private GuideImageAdapter imageAdapter;

    //是否是在线模式，在线模式会从服务器拉取数据
    private boolean isOnLine = true;
    //是否是点赞页面
    private boolean isZan = false;
    /**
     * Tag position saved for the pull handlers. Other loads read the adapter's selection, and
     * onItemClick updates both together.
     */
    private int selectedPosition;

    /**
     * Current tag list. loadImages takes it from the adapter online and loadLocalMarks builds it
     * offline. Index 0 is the 'all' entry in the sense used by every loader.
     */
    private List<GuideMarkModel> guideMarks = new ArrayList<>();
    /**
     * Backing list given to the grid adapter at creation. The local 'all' view and the liked 'all'
     * view refill it in place.
     */
    private ArrayList<GuideImageModel> imageModels = new ArrayList<>();
    /**
     * Requested page for the newest and guide endpoints. A tag click returns it to 0, and a
     * pull-down cannot leave it negative.
     */
    private int page = 0;

    /**
     * Newest images kept across pull-ups while '全部' is selected online.
     */
    private ArrayList<GuideImageModel> newestImages = new ArrayList<>();
    // Page of the last newest response; -1 before the first.
    private int newestPage = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Must run before initAdapters, whose adapter mode and first request depend on both flags.
        getBundleData();
        //1.initviews
        View rootView = View.inflate(getContext(), R.layout.fragment_tips1, null);
        // Fields are filled before listeners and adapters are attached to them.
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
     * Looks up the DAO through the application's session on each call. The application object must
     * be a DDApplication for the cast to hold.
     */
    private TipsDao getTipsDao() {
        DDApplication mApplication = (DDApplication) getContext().getApplicationContext();

        return  mApplication.getDaoSession().getTipsDao();

    }

    /**
     * The grid adapter is built around imageModels with the online flag. Then one of three tag
     * loads starts, and each leads on to an image load once tags are in place.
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
     * Same as loadGuideMarks except for the liked-tags endpoint.
     */
    private void loadZanMarks(){
        ApiClient.getInstance().getZanMarkList(new Callback<ResponseModel<List<GuideMarkModel>>>() {
            @Override
            public void success(ResponseModel<List<GuideMarkModel>> responseModel, Response response) {
                // Nonzero errNo, a null result and network failures are ignored, and the lists
                // keep their current content.
                if (responseModel.errNo==0){
                    ArrayList<GuideMarkModel> marks = new ArrayList<GuideMarkModel>();
                    if (responseModel.result!=null){
                        marks.addAll(responseModel.result);

                        // Tags are saved and placed in the adapter before images are requested,
                        // since loadImages reads the tag at the adapter's selected position.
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
     * Keeps only tags that have local rows, then adds a '全部' entry with id 0 at index 0. The shown
     * positions thus line up with guideMarks indexes, with 0 meaning every stored row.
     */
    private void loadLocalMarks(){

        guideMarks = getTipsParentListAdapter().getDatalist();
        // No tags are kept before the server's tags first load (PreferenceUtils.getGuideModel gives null).
        if (guideMarks == null) guideMarks = new ArrayList<>();

        if(guideMarks.size()!= 0) {
            Iterator<GuideMarkModel> iter = guideMarks.iterator();
            while (iter.hasNext()) {

                GuideMarkModel mark = iter.next();
                // Runs one count-style query per tag. Tags with zero matching Guidemark_id rows
                // are removed through the iterator, which avoids a concurrent modification error.
                Query<Tips> query = getTipsDao().queryBuilder().where(TipsDao.Properties.Guidemark_id.eq(mark.id)).build();
                if (query.list().size() == 0) {
                    iter.remove();//如果本地没有某一个类别的图片，则本地标签品去掉该类别
                }
            }
        }
        // Inserted only after filtering, so the entry survives even though no row carries id 0.
        // Example: [A, B, C] with rows for A and C gives [全部, A, C].
        GuideMarkModel guideMarkModel = new GuideMarkModel();
        guideMarkModel.id = 0;
        guideMarkModel.tag = "全部";
        guideMarks.add(0,guideMarkModel);
        getTipsParentListAdapter().setDatalist(guideMarks);
        loadLocalImages();
    }

    /**
     * Maps stored Tips rows to grid items. Guidemark id, header URL, title and post id fill
     * guidemark_id, bookimg_url, name and id.
     */
    private void loadLocalImages(){
        int selectedPos = getTipsParentListAdapter().getSelectedPos();
        if (selectedPos == 0){  //选中了‘全部’，加载本地全部图片
            Query query = getTipsDao().queryBuilder().build();
            System.out.println("query.list().size()"+query.list().size());
            // Refilled in place so the adapter's original list holds every stored row.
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
            // Position 1 and up name real tags, because loadLocalMarks put '全部' at index 0.
            Query<Tips> query = getTipsDao().queryBuilder().where(TipsDao.Properties.Guidemark_id.eq(guideMarks.get(selectedPos).id)).build();
            // A new list, so imageModels still holds the last 'all' result for later.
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
     * Picks the request from the selection and the liked flag. Position 0 takes the 'all' endpoint
     * (liked, or newest at the current page). Other positions pass the tag's id, with the page
     * only for guide images.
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
            // Without a tag list from the adapter, nothing is requested.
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
     * Shows one tag's liked images in a new list. A null result empties the grid, and an error
     * code or a failure keeps it as it is.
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
     * Refills imageModels with liked images from every tag, or empties it on a null result, then
     * shows it.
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
     * Server tags for the guide list. When errNo is 0 and the result is non-null, the tags are
     * saved, set on the adapter and followed by loadImages.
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
     * One page of a tag's guide images. Each page replaces the previous one, whereas newest pages
     * accumulate.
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
     * The parameter hides the page field, so the reply is judged by the page that was actually
     * requested.
     */
    private void loadNewestImages(int page){
        ApiClient.getInstance().getNewestGuideImageList(page, new Callback<ResponseModel<List<GuideImageModel>>>() {
            @Override
            public void success(ResponseModel<List<GuideImageModel>> guideImageModelListResponseModel, Response response) {
                if (guideImageModelListResponseModel.errNo == 0) {
                    if (null != guideImageModelListResponseModel.result) {

                        // Pages are appended until the list holds more than 20. Then the next
                        // response starts it over. Example: 12 + 12 = 24, then the next page
                        // leaves 12. A page not past the last one (a page back, or 'all' chosen
                        // again at page 0) starts it over too. A null result keeps what is shown.
                        if (newestImages.size()>20 || page<=newestPage){
                            newestImages.clear();
                        }
                        // Stored after the comparison, ready for the next reply.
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
     * Hands the given list to the adapter, which keeps the last one given. In-place changes to
     * imageModels or newestImages appear after the next notify.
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
     * Updates the selection in the adapter and here, then loads from page 0. Selecting '全部' again
     * online requests newest page 0, which is not past newestPage once a page has arrived, so the
     * accumulated list starts over.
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
     * Umeng timing for this screen opens here and closes in onPause under the same page name.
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
     * Without arguments the defaults stand: online, not liked. When arguments exist, each absent
     * key gives true, so isZan has to be passed as false for the guide lists.
     */
    public void getBundleData(){
        Bundle extra = getArguments();
        if (extra!=null){
            isOnLine = extra.getBoolean("isOnLine",true);
            isZan = extra.getBoolean("isZan",true);
        }
    }

    /**
     * Returns the tag adapter. It is only available after initAdapters has run.
     */
    public GuideMarkAdapter getTipsParentListAdapter(){
        return (GuideMarkAdapter) parentListView.getAdapter();
    }

    /**
     * One page back, never below 0. Example: page 1 loads page 0; page 0 goes to -1, is reset and
     * loads nothing. Liked and local images have no pages, so there a pull does nothing.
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
        // Ends the pull animation immediately, before any reply arrives.
        childGridView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page grows by one per pull-up with no limit, except for liked and local images, which
        // have no pages. The tag id comes from guideMarks at selectedPosition.
        page++;

        // Page is incremented before this check, so from page 0 the first pull-up requests page 1.
        if (!isOnLine || isZan) {
            page = 0;
        } else if (selectedPosition == 0) {
            loadNewestImages(page);
        } else {
            loadGuideImages(guideMarks.get(selectedPosition).id, page);
        }

        // The indicator is closed right after the request is sent, without waiting for its result.
        childGridView.onRefreshComplete();
    }
}
