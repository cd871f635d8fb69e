package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melridex.ddandroid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows the chosen picture paths followed by one trailing add tile; the tile is left out once nine
 * pictures are chosen.
 */
public class PicChoiceAdapter extends RecyclerView.Adapter<PicChoiceAdapter.PicChoiceViewHolder>{

    private List<String> picPaths;
    private Context context;
    private OnPicItemClickListener onItemClickListener;

    public PicChoiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must supply a non-null list before the adapter is laid out, because getItemCount reads it
     * directly. Replacing the list does not notify the view.
     */
    public void bindDatas(List<String> picPaths){
        this.picPaths = picPaths;
    }

    public void setOnItemClickLitener(OnPicItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PicChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicChoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choice_pics_gv,null));
    }

    @Override
    public void onBindViewHolder(final PicChoiceViewHolder holder, final int position) {

        System.out.println("====position===" + position);
        // The position one past the last path is the add tile.
        if(position==picPaths.size()){
            holder.picImage.setImageResource(R.mipmap.add);
            if(position==9){
                holder.picImage.setVisibility(View.GONE);
            }
        }else {
            Log.e("\u8def\u5f84",picPaths.get(position));
            ImageLoader.getInstance().displayImage("file://"+picPaths.get(position) , holder.picImage);
        }

        if (onItemClickListener != null)
        {
            holder.picImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Read at click time so the reported position follows later insertions and
                    // removals.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 paths give 4 items with the add tile at position 3, while 9 paths give 9
        // items and no tile.
        return picPaths.size()==9?picPaths.size():picPaths.size()+1;
    }


    class PicChoiceViewHolder extends RecyclerView.ViewHolder{

        ImageView picImage;

        public PicChoiceViewHolder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(R.id.img_grid_photo);
        }
    }

    public interface OnPicItemClickListener {

        void onItemClick(View view, int position);
    }
}
