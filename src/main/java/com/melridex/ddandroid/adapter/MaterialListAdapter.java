/*
 * Lists the materials an application requires, each with an English name, a name, and a checkbox
 * showing whether it is marked (state 1) or not. Ticking or unticking a box sends a confirm or
 * cancel request for that material under the stored program id. The local state changes only after
 * a success reply with errNo 0, and every reply ends in notifyDataSetChanged so the boxes are
 * redrawn from the model. Tapping the row's person area opens the declare screen with the
 * material's note.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.ApplyDetailsModel;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 材料列表
 */
public class MaterialListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ApplyDetailsModel.MustMaterialsEntity> materialList;
    /**
     * Program id sent with every confirm and cancel request; setmData replaces it together with
     * the list.
     */
    private int applyingProgramId;

    public MaterialListAdapter(Context mContext, ArrayList<ApplyDetailsModel.MustMaterialsEntity> mData, int user_applying_program_id) {
        context = mContext;
        materialList = mData;
        applyingProgramId = user_applying_program_id;
    }

    /**
     * Replaces the list and program id together and redraws, so later requests go out with the
     * matching id.
     */
    public void setmData(ArrayList<ApplyDetailsModel.MustMaterialsEntity> mData, int user_applying_program_id) {
        materialList = mData;
        applyingProgramId = user_applying_program_id;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return materialList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.apply_item, null);
            viewHolder.nameEnglishView = (TextView) convertView.findViewById(R.id.name_english);
            viewHolder.personLayout = (RelativeLayout) convertView.findViewById(R.id.person);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameEnglishView.setText(materialList.get(position).getName_english());
        viewHolder.nameView.setText(materialList.get(position).getName());
        // The box is set from the model on every bind, since a recycled row would otherwise keep
        // the previous item's tick.
        if (materialList.get(position).getState() == 1) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        final ViewHolder holder = viewHolder;
        // A CheckBox has already flipped its checked state when the click listener runs, so
        // isChecked gives the state the user asked for: checked sends a confirm, unchecked a
        // cancel.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    int material_id = materialList.get(position).getMaterial_id();
                    confirmApply(material_id, position);
                } else {
                    int material_id = materialList.get(position).getMaterial_id();
                    cancelApply(material_id, position);
                }
            }
        });

        // The listener is set on every bind so it captures this row's position; the note is passed
        // as HTML along with the material's name and id.
        viewHolder.personLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String noteHtml = materialList.get(position).getNote();
                int id = materialList.get(position).getId();
                IntentNavigator.toDeclare(context, materialList.get(position).getName(), noteHtml, id, true);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views; it is stored as the row's tag and read back on reuse.
     */
    private class ViewHolder {
        public TextView nameEnglishView;
        public TextView nameView;
        public CheckBox checkBox;
        public RelativeLayout personLayout;
    }

    /**
     * 确认候报
     *
     * @param material_id 材料id
     * @param position 列表位置
     */
    private void confirmApply(int material_id, final int position) {
        // The user id is read from the stored user info at each request.
        int user_id = PreferenceUtils.getUserInfo().uid;
        ApiClient.getInstance().setApplyConfirm(user_id, applyingProgramId, material_id, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                if (booleanResponseModel.errNo == 0) {
                    // The model changes only when errNo is 0; otherwise it ends as a failed
                    // request. The index is read against whichever list is current when the
                    // response arrives.
                    materialList.get(position).setState(1);
                    notifyDataSetChanged();
                } else {
                    failure(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the model is left unchanged, the box is redrawn from it and a toast
                // is shown.
                notifyDataSetChanged();
                ToastUtils.showToast(context, R.string.network_exception);
            }
        });

    }

    /**
     * 抛弃候报
     *
     * @param material_id 材料id
     * @param position 列表位置
     */
    private void cancelApply(int material_id, final int position) {
        int user_id = PreferenceUtils.getUserInfo().uid;
        ApiClient.getInstance().setApplyCancel(user_id, applyingProgramId, material_id, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                if (booleanResponseModel.errNo == 0) {
                    // As in confirmApply, only errNo 0 changes the model, here clearing the
                    // material's state to 0.
                    materialList.get(position).setState(0);
                    notifyDataSetChanged();
                } else {
                    failure(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Redrawing from the unchanged model puts the box back: if a material with state 1
                // is unticked and the request fails, the box shows ticked again.
                notifyDataSetChanged();
                ToastUtils.showToast(context, R.string.network_exception);
            }
        });

    }

}
