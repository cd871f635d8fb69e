/*
 * Shows preference options as a grid of toggle labels and enforces a selection rule: the option
 * with id 0 excludes all others, and the last other checked option cannot be cleared. bindDatas
 * takes the list and, for a returning user, checks the ids saved earlier for this adapter's type.
 * getView draws each label white on dark or dark on a bordered background, and its click handler
 * changes the checked flags and redraws.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.PreferenceModel;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ScreenUtils;

import java.util.List;

/**
 * Description:  选择偏好Adapter
 */
public class PreferenceAdapter extends BaseAdapter  {

    private int itemWidth;
    /**
     * Reset in every getView and counted up in a click handler, so it holds the number of checked
     * items only right after such a click.
     */
    public int selectedCount;
    public List<PreferenceModel> items;
    private Context context;
    private int type;
    /**
     * True when nothing is saved yet; item 0 is then checked on first draw instead of restoring
     * stored ids.
     */
    private boolean firstApply;


    public PreferenceAdapter(Context mContext,int numColumn,int spacing,boolean firstApply,int type) {

        this.context = mContext;
        this.firstApply = firstApply;
        this.type = type;
        // Column width in pixels: for a 1080px screen, a spacing of 10dp at 30px and 3 columns,
        // (1080 - 30) / 3 = 350.
        itemWidth = (ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context,spacing))/numColumn;
    }

    public void bindDatas(List<PreferenceModel> regionModelList){

        // Restores earlier choices by id: a stored "2,5" checks the items with ids 2 and 5, and
        // items whose ids are not listed are left as they are.
        if (!firstApply){
            String[] strings = initSelectedData();
            for (int i =0;i<strings.length;i++){
                for (int j =0;j<regionModelList.size();j++){
                    if (regionModelList.get(j).getId() == Integer.parseInt(strings[i])){
                        regionModelList.get(j).setChecked(true);
                    }
                }
            }
        }
        this.items = regionModelList;
        notifyDataSetChanged();

    }

    //不同类型获取不同数据
    public  String[] initSelectedData(){
        String string = null;
        // Types 1000, 1001 and 1002 pick which saved comma-separated id list to read; the
        // constructor's type must be one of these.
        switch (type){
            case 1000:
                string = PreferenceUtils.getRegionPost();
                break;
            case 1001:
                string = PreferenceUtils.getScalePost();
                break;
            case 1002:
                string = PreferenceUtils.getTutionPost();
                break;

        }

        return string.split(",");
    }



    @Override
    public int getCount() {
        return items == null ? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PreferenceViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PreferenceViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_like_region, null);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_rv_item);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_choice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PreferenceViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.container.getLayoutParams();
        // The params object is changed in place, so the new width takes effect at the row's next
        // layout.
        layoutParams.width = itemWidth;
        viewHolder.label.setText(items.get(position).getContent());
        // The first getView call clears firstApply whatever its position, and it checks item 0
        // only when that call is for position 0.
        if(firstApply){
            if(position == 0){
                items.get(0).setChecked(true);
            }
            firstApply = false;
        }
        selectedCount = 0;
        // Captured at bind time; the click handler below decides from this value rather than
        // reading the flag again.
        final boolean isChecked = items.get(position).getChecked();
        viewHolder.label.setSelected(isChecked);
        viewHolder.container.setSelected(isChecked);

        if(viewHolder.label.isSelected()){
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.black_222));
        } else {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.black_222));
            viewHolder.container.setBackgroundResource(R.drawable.bg_black_border);
        }

        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id-0 option is exclusive: checking it clears every item from index 1 on, so
                // it is expected at index 0, and clicking it while already checked changes
                // nothing.
                if(items.get(position).getId() == 0){
                    if(!isChecked){
                        items.get(position).setChecked(true);
                        for(int i=1; i<items.size(); i++){
                            items.get(i).setChecked(false);
                        }
                        System.out.println("11111111111111111");
                    }
                } else {
                    // An already checked option is cleared only when more than one item is
                    // checked, so one choice always stays; checking a new option clears index 0.
                    if(isChecked){
                        for (int i=0;i<items.size();i++){
                            if (items.get(i).getChecked()){
                                selectedCount++;
                            }
                            System.out.println("index"+selectedCount);
                        }
                        if (selectedCount>1) {
                            items.get(position).setChecked(false);
                        }
                        System.out.println("2222222222222222222222");
                    } else {
                        items.get(0).setChecked(false);
                        items.get(position).setChecked(true);
                    }
                 }
                // Redraws every row so the changed flags and colors show.
                notifyDataSetChanged();
           }
        });
        return convertView;
    }


     class PreferenceViewHolder {
        private TextView label;
        private LinearLayout container;
     }
}
