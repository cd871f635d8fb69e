/*
 * Shows two linked wheels for choosing a parent major and one of its child majors, starting at the
 * given indices. The parent wheel lists the parent names from parentItems, and each parent
 * selection rebuilds the child wheel from that parent's child majors. selectedParentIndex and
 * selectedChildIndex record positions as the wheels report them. Commit hands them to the confirm
 * listener and closes; cancel only closes. Set the listener with setOnConfirmListeners before
 * commit can be pressed.
 */
package com.melridex.ddandroid.dialog;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.ParentMajorsModel.ChildMajorsModel;
import com.melridex.ddandroid.model.MajorModel;
import com.melridex.ddandroid.view.loopview.LoopView;
import com.melridex.ddandroid.view.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class MajorPickerDialog extends CustomDialog implements View.OnClickListener {
    private ImageView cancelButton;
    private ImageView commitButton;
    private LoopView parentLoopView;
    private ArrayList<MajorModel> parentItems = new ArrayList<>();
    private ArrayList<String> parentNames = new ArrayList<>();
    private LoopView childLoopView;
    private Context context;
    private int defaultParentIndex;
    private int defaultChildIndex;
    private int selectedParentIndex;
    private int selectedChildIndex;
    OnConfirmListener listener;

    /**
     * defaultParentIndex must be a valid index into parentItems, because initViews builds the
     * first child list from that parent.
     */
    public MajorPickerDialog(Context context, ArrayList<MajorModel> parentItems,
                             int defaultParentIndex, int defaultChildIndex) {
        super(context, Gravity.CENTER, 0, CustomDialog.AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_major);

        this.context = context;
        this.parentItems = parentItems;
        this.defaultParentIndex = defaultParentIndex;
        this.defaultChildIndex = defaultChildIndex;

        bindViews();
        initViews();
        bindListeners();

    }

    private void bindViews() {
        cancelButton = (ImageView) findViewById(R.id.cancel);
        commitButton = (ImageView) findViewById(R.id.commit);
        parentLoopView = (LoopView) findViewById(R.id.loopview_parentMajor);
        childLoopView = (LoopView) findViewById(R.id.loopview_childMajor);
    }


    private void initViews() {
        parentLoopView.setTextSize(15);
        childLoopView.setTextSize(13);
        // Names are built by string concatenation, so a null parent name shows as the text "null".
        for (int i = 0; i < parentItems.size(); i++) {
            parentNames.add(parentItems.get(i).getParent_name() + "");
            Log.e("parentName", parentNames.get(i));
        }
        parentLoopView.setItems(parentNames);
        // Both selected indices start at the defaults, so a commit without any scrolling reports
        // exactly the indices passed in.
        selectedParentIndex = defaultParentIndex;
        parentLoopView.setInitPosition(defaultParentIndex);


        selectedChildIndex = defaultChildIndex;
        // The child start position is set before updateChildItems gives the child wheel its items.
        childLoopView.setInitPosition(selectedChildIndex);
        updateChildItems();
    }

    public static interface OnConfirmListener {
        public void onConfirmClicked(int parentSelected, int childSelected);
    }

    public void setOnConfirmListeners(OnConfirmListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        parentLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedParentIndex = index;
                updateChildItems();
            }
        });
    }

    /**
     * Rebuilds the child wheel from the current parent and registers the child listener again.
     * selectedChildIndex keeps its previous value until the child wheel reports a selection, which it
     * also does when the new list is too short for its position.
     */
    private void updateChildItems() {
        // selectedParentIndex must lie inside parentItems, or get throws; it comes from the
        // defaults or from the parent wheel's own positions.
        MajorModel majorModel = parentItems.get(selectedParentIndex);
        ArrayList<ChildMajorsModel> childs = majorModel.getChildMajor();
        ArrayList<String> childNames = new ArrayList<>();
        for (int i = 0; i < childs.size(); i++) {
            childNames.add(childs.get(i).child_name + "");
        }
        childLoopView.setItems(childNames);

        // Each rebuild replaces the previous child listener with a new one that writes the same
        // field.
        childLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedChildIndex = index;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // The indices sent are the ones last recorded by the listeners, not positions read
                // from the wheels at this moment.
                listener.onConfirmClicked(selectedParentIndex, selectedChildIndex);
                this.dismiss();
                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }
}
