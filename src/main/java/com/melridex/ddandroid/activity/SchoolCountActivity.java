/*
 * Shows a school's child statistics as a two-column grid. The school name and id arrive as intent
 * extras, and the id drives one getSchoolCount request. The entries of the first stats record in
 * the response are appended to the list the adapter already holds. The inner decoration draws the
 * theme's list divider along each cell's bottom and right edges, and reserves 20-pixel gaps so
 * those lines have room. The toolbar's left icon, inherited from the base activity, closes the
 * screen.
 */
package com.melridex.ddandroid.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.SchoolInfoAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.SchoolCountModel;
import com.melridex.ddandroid.model.SchoolInfoModel;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchoolCountActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Created once and handed to the adapter; results are added into this same list rather than
     * replacing it, so the adapter sees them after a notify.
     */
    private ArrayList<SchoolInfoModel> schoolList;
    private SchoolInfoAdapter schoolAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_school_count;
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String schoolName = getIntent().getStringExtra("schoolName");
        centerText.setText(schoolName);
        // The span count of 2 is what the decoration later reads back through getSpanCount when it
        // sizes each cell's gaps.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        schoolList = new ArrayList<>();
        schoolAdapter = new SchoolInfoAdapter(this, schoolList);
        recyclerView.setAdapter(schoolAdapter);

        loadSchoolCount();
    }

    private void loadSchoolCount() {
        // Falls back to 5 when the caller put no schoolId extra.
        int school_id = getIntent().getIntExtra("schoolId", 5);
        ApiClient.getInstance().getSchoolCount(school_id, new Callback<ResponseModel<SchoolCountModel>>() {
            @Override
            public void success(ResponseModel<SchoolCountModel> schoolCountModel, Response response) {
                // A null result leaves the grid empty and shows no message. A null or empty stats
                // list, or a first entry without child stats, shows a toast and closes the screen.
                if(schoolCountModel.result != null) {
                    if(schoolCountModel.result.getSchoolStats() != null && !schoolCountModel.result.getSchoolStats().isEmpty()
                            && schoolCountModel.result.getSchoolStats().get(0).getChildStatsInfo() != null) {
                        List<SchoolInfoModel> list = schoolCountModel.result.getSchoolStats().get(0).getChildStatsInfo();
                        // Appending works because the adapter keeps a reference to schoolList;
                        // without notifyDataSetChanged the grid would not redraw with the new
                        // entries.
                        schoolList.addAll(list);
                        schoolAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showToast(SchoolCountActivity.this,"信息暂无，该学校正在努力添加中！");
                        // Closing right after the toast returns the user to the previous screen
                        // instead of leaving an empty grid.
                        finish();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a transport failure the screen stays open with whatever the grid already
                // shows.
                ToastUtils.showToast(SchoolCountActivity.this, R.string.network_exception);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the inherited left icon is registered with this listener, so this is the only
            // id handled.
            case R.id.actionbar_left_icon :
                finish();
                break;
        }
    }

    /**
     * Non-static inner class, so each instance also holds a reference to the enclosing activity.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        /**
         * Theme attribute resolved in the constructor; index 0 of the styled array matches this
         * single entry.
         */
        private final int[] attrs = new int[] {android.R.attr.listDivider};

        public DividerItemDecoration(Context context) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
            divider = styledAttributes.getDrawable(0);
            // The TypedArray must be recycled once the drawable has been read from it.
            styledAttributes.recycle();
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Both passes run over every attached child, so each cell gets a line under it and one
            // to its right, including cells in the last row and column.
            drawHorizontal(canvas, parent);
            drawVertical(canvas, parent);
        }

        private int getSpanCount(RecyclerView parent) {
            // Stays -1 for a layout manager that is neither grid type; the callers use the value
            // unchanged as a divisor.
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount();
            }
            return spanCount;
        }

        public void drawHorizontal(Canvas canvas, RecyclerView parent) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // Widening the strip by the divider width fills the corner where this bottom line
                // meets the vertical line drawn at the child's right edge.
                final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        public void drawVertical(Canvas canvas, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                // The strip starts at the child's right margin edge and runs the child's full
                // height, including its vertical margins.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // A vertical grid fills row by row, so with 2 spans positions 1, 3 and 5 give
                // (pos+1) % 2 == 0 and sit in the right column.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager)
                        .getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    if ((pos + 1) % spanCount == 0) {
                        return true;
                    }
                } else {
                    // A horizontal staggered grid fills column by column, so the leftover items
                    // form the last column: 7 items in 3 spans gives a cutoff of 7 - 1 = 6,
                    // leaving only position 6.
                    childCount = childCount - childCount % spanCount;
                    if (pos >= childCount)
                        return true;
                }
            }
            return false;
        }

        private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // Rounds the item count down to a multiple of spanCount, and items at or beyond it
                // count as the last row; with 5 items and 2 spans the cutoff is 4, so only
                // position 4 qualifies.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager)
                        .getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    childCount = childCount - childCount % spanCount;
                    if (pos >= childCount)
                        return true;
                } else {
                    // In a horizontal staggered grid rows and columns swap roles, so the column
                    // test from isLastColumn marks the last row here.
                    if ((pos + 1) % spanCount == 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = getSpanCount(parent);
            // Uses the adapter's total item count, not the attached child count, so positions are
            // compared against the whole data set.
            int childCount = parent.getAdapter().getItemCount();
            // Last row gets no bottom gap, last column no right gap
            if (isLastRow(parent, itemPosition, spanCount, childCount))
            {
                // isLastRow is checked first, so an item in both the last row and the last column
                // takes this branch and still keeps a 20-pixel right gap.
                outRect.set(0, 0, 20, 0);
            } else if (isLastColumn(parent, itemPosition, spanCount, childCount))
            {
                outRect.set(0, 0, 0, 20);
            } else
            {
                outRect.set(0, 0, 20, 20);
            }
        }
    }
}
