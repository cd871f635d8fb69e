/*
 * Shows a checklist of preparation items, each with a check box for its done state and a name that
 * opens a detail screen. A tap on the box is sent to the server through ApiClient with value 1 or
 * -1. The box has already toggled when the tap arrives, so each path that cannot save flips it
 * back: no network, no stored user, a false result or a request failure. A successful save writes
 * the new state into the item's status so later binds show it. The context must be an Activity,
 * because error toasts cast it to one.
 */
package com.melridex.ddandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.PreparationModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.SystemUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 准备项目
 */
public class PreparationAdapter extends BaseAdapter {
    /**
     * Raw List; getView casts each element to PreparationModel.
     */
    private List dataList;
    private Context context;

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public PreparationAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Sends the box's new state to the server. The click has already toggled the box, so every
     * failure path flips it back instead of setting a fixed value, which puts it back to its state
     * before the click. A saved value is also kept in the item, so a rebind shows it.
     */
    private void updatePreparationStatus(final PreparationModel preparation, final int value, final CheckBox box) {
        // With no stored user, nothing is sent and the box just goes back to its state before the
        // click.
        User user = PreferenceUtils.getUserInfo();
        if (null == user) {
            box.setChecked(!box.isChecked());
            return;
        }
        ApiClient.getInstance().postModifyPreparation(user.uid, preparation.id, value, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                if (booleanResponseModel.result) {
                    // The status becomes true only for value 1; -1 stores false.
                    preparation.status = value == 1;
                    Log.e("dadsd", "保存成功");
                } else {
                    box.setChecked(!box.isChecked());
                    // The context passed to the constructor is cast here, so it must be an
                    // Activity.
                    ToastUtils.showToast((Activity) context, "保存到服务器失败,请重试!");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                box.setChecked(!box.isChecked());
                ToastUtils.showToast((Activity) context, "保存到服务器失败,请重试!");
            }
        });
    }

    @Override
    public int getCount() {
        return null == dataList ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreparationViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_preparation, null);
            holder = new PreparationViewHolder();
            holder.statusBox = (CheckBox) convertView.findViewById(R.id.cb_preparation_status);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_preparation_name);
            // This looks up the same id as nameView, so the click listener set on declareView
            // below is attached to the name text.
            holder.declareView = (TextView) convertView.findViewById(R.id.tv_preparation_name);
            convertView.setTag(holder);
        } else {
            holder = (PreparationViewHolder) convertView.getTag();
        }
        final PreparationModel preparationModel = (PreparationModel) dataList.get(position);

        if (!TextUtils.isEmpty(preparationModel.name)) {
            holder.nameView.setText(preparationModel.name);
        }

        // The box is set from the item before the click listener is attached. A click listener
        // fires only on user taps, so this setChecked does not send anything to the server.
        holder.statusBox.setChecked(preparationModel.status);
        final PreparationViewHolder finalHolder = holder;
        holder.statusBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isNetworkOK(context)) {
                    // At this point the box already shows its new state: checked sends 1,
                    // unchecked sends -1.
                    updatePreparationStatus(preparationModel, finalHolder.statusBox.isChecked() ? 1 : -1, finalHolder.statusBox);
                } else {
                    // With no network, the box is flipped back to its state before the tap.
                    finalHolder.statusBox.setChecked(finalHolder.statusBox.isChecked() ? false : true);
                    ToastUtils.showToast((Activity) context, "请检查网络");
                }

            }
        });

        holder.declareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.toDeclare(context, preparationModel.name, preparationModel.note, preparationModel.id, false);
            }
        });

        return convertView;
    }

    class PreparationViewHolder {
        CheckBox statusBox;
        TextView nameView;
        TextView declareView;
    }
}
