/*
 * Backs a RecyclerView of notes whose rows can be swiped with the advrecyclerview library, and
 * each row shows the note's title and create date. A left swipe returns PinSwipeAction, which
 * marks the note pinned and tells the NoteEventListener once the slide animation ends; any other
 * result unpins it. Row clicks and action-button clicks go through two listeners made once in the
 * constructor, which pass the row's item view to the same NoteEventListener. The swipe actions
 * read and change the shared NoteModel list by position.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.NoteModel;
import com.melridex.ddandroid.utils.ViewUtils;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> implements SwipeableItemAdapter<NoteAdapter.NoteViewHolder> {


    private  Context context;
    private ArrayList<NoteModel> dataList;
    private View.OnClickListener itemClickListener;
	/**
	 * Optional; while null, clicks and pins are not reported.
	 */
	private NoteEventListener eventListener;
	private View.OnClickListener underSwipeButtonClickListener;

	public interface NoteEventListener {
		void onItemPinned(int position);

		void onItemViewClicked(View v);

		void onUnderSwipeableViewButtonClicked(View v);
	}

    public NoteAdapter(ArrayList<NoteModel> dataProvider, Context context){
        this.context = context;
        this.dataList = dataProvider;
		// Made once and shared by every row, so binding creates no listeners; the row is found
		// from the clicked view at click time rather than captured.
		itemClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onItemViewClick(v);
			}
		};
		underSwipeButtonClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onUnderSwipeButtonClick(v);
			}
		};
		// SwipeableItemAdapter requires stable ID, and also
		// have to implement the getItemId() method appropriately.
		setHasStableIds(true);
    }

	private void onItemViewClick(View v) {
		if (eventListener != null) {
			eventListener.onItemViewClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(v));
		}
	}


	private void onUnderSwipeButtonClick(View v) {
		if (eventListener != null) {
			eventListener.onUnderSwipeableViewButtonClicked(RecyclerViewAdapterUtils.getParentViewHolderItemView(v));
		}
	}

    @Override
    public long getItemId(int position) {
      // The position doubles as the stable id the swipe manager needs, so a row's id shifts when
      // notes before it are inserted or removed.
      return position;
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_note_button, parent, false);
      return new NoteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position){

		final NoteModel item = dataList.get(position);
		// set listeners
		holder.container.setOnClickListener(itemClickListener);
		holder.actionButton.setOnClickListener(underSwipeButtonClickListener);

		// set text
		holder.nameText.setText(item.getTitle());

		// create_date is in seconds, multiplied by 1000 for Date and shown in GMT: a value of
		// 86400 prints 1970-01-02.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		TimeZone dateFormatZone = TimeZone.getTimeZone("Etc/GMT+0");
		Date curDate = new Date(item.getCreate_date()*1000L);
		formatter.setTimeZone(dateFormatZone);
		String time = formatter.format(curDate);
		holder.timeText.setText(time);

		// A row can slide left at most 28% of its width and not at all to the right; a pinned note
		// is then drawn shifted left by half the row width, an unpinned one at rest.
		final float maxLeftSwipeAmount = -0.28f;
		final float maxRightSwipeAmount = 0.0f;
		holder.setMaxLeftSwipeAmount(maxLeftSwipeAmount);
		holder.setMaxRightSwipeAmount(maxRightSwipeAmount);

		// set pinned / not pinned state
		holder.setSwipeItemHorizontalSlideAmount(item.isPinned() ? -0.5f : 0);

    }

    @Override
    public int getItemCount() {
		// The list must be non-null here; there is no empty fallback as in the other adapters.
		return dataList.size();
	}


	/**
	 * Result for a left swipe: the row moves off to the swiped side and the note is pinned.
	 */
	private static class PinSwipeAction extends com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection {
		final private int position;
		private boolean pinned;
		private NoteAdapter adapter;

		PinSwipeAction(final NoteAdapter adapter, final int position) {

			this.adapter = adapter;
			this.position = position;
		}

		@Override
		protected void onPerformAction() {
			super.onPerformAction();

			// Reads the note by the position captured at swipe time; pinned is set only when the
			// note was not already pinned, so onSlideAnimationEnd reports only new pins.
			final NoteModel item = adapter.dataList.get(position);

			if (!item.isPinned()) {
				item.setPinned(true);
				adapter.notifyItemChanged(position);
				pinned = true;
			}
		}

		@Override
		protected void onSlideAnimationEnd() {
			super.onSlideAnimationEnd();


			// Reported only after the slide animation ends, and only for a note this action
			// pinned.
			if (pinned && (adapter.eventListener != null)) {
				adapter.eventListener.onItemPinned(position);
			}

		}

		@Override
		protected void onCleanUp() {
			super.onCleanUp();

			// Release the reference to the adapter
			adapter = null;
		}
	}

	/**
	 * Result for every swipe other than left: keeps the default behaviour and clears the pin, with
	 * no listener call.
	 */
	private static class UnpinSwipeAction extends com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault {
		final private int position;
		private NoteAdapter adapter;

		UnpinSwipeAction(final NoteAdapter adapter, final int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		protected void onPerformAction() {
			super.onPerformAction();

			final NoteModel item = adapter.dataList.get(position);

			if (item.isPinned()) {
				item.setPinned(false);
				adapter.notifyItemChanged(position);
			}

		}

		@Override
		protected void onCleanUp() {
			super.onCleanUp();

			// Release the reference to the adapter
			adapter = null;
		}
	}


	public static class NoteViewHolder extends AbstractSwipeableItemViewHolder {
	  public FrameLayout container;
	  public TextView nameText;
	  public TextView timeText;
	  public Button actionButton;

      public NoteViewHolder(View v) {
            super(v);
          	container = (FrameLayout)v.findViewById(R.id.container);
          	// Uses the framework id android.R.id.button1, so the row layout must declare that id
          	// on its button.
          	actionButton = (Button) v.findViewById(android.R.id.button1);
			nameText = (TextView) v.findViewById(R.id.text_name);
			timeText = (TextView) v.findViewById(R.id.text_time);
      }

		  @Override
		  public View getSwipeableContainerView() {
			  return container;
		  }
	}

	  @Override
	  public int onGetSwipeReactionType(NoteViewHolder holder, int position, int x, int y) {
		  // swiping only reacts when the touch hits the container
		  if (ViewUtils.hitTest(holder.getSwipeableContainerView(), x, y)) {
			  return RecyclerViewSwipeManager.REACTION_CAN_SWIPE_LEFT | RecyclerViewSwipeManager.REACTION_CAN_SWIPE_RIGHT;
		  } else {
			  return 0;
		  }
	  }

	@Override
	public void onSetSwipeBackground(final NoteViewHolder holder, int position, int type) {
		// No background is set for any swipe type.
		switch(type) {
			default:
				break;
		}
	}

	@Override
	public SwipeResultAction onSwipeItem(final NoteViewHolder holder, final int position, final int result) {
		Log.d("MySwipeableItemAdapter", "onSwipeItem(position = " + position + ", result = " + result + ")");

		final SwipeResultAction action;

		switch (result) {
			// ==> pin
			case RecyclerViewSwipeManager.RESULT_SWIPED_LEFT:
				action = new PinSwipeAction(this, position);
				break;
			// other ==> unpin
			default: {
				// A row without a position gets no action object.
				if (position != RecyclerView.NO_POSITION) {
					action = new UnpinSwipeAction(this, position);
				} else {
					action = null;
				}
				break;
			}
		}

		return action;
	}

	public NoteEventListener getEventListener() {
		return eventListener;
	}

	public void setEventListener(NoteEventListener eventListener) {
		this.eventListener = eventListener;
	}

}
