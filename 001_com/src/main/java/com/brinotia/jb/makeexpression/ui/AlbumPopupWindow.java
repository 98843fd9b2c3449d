/*
 * Shows album folders in a white RecyclerView popup, sized by the caller and filled through
 * setData. Clicks go to the caller's OnItemClickListener. The inner adapter copies the folder list
 * and binds each row's thumbnail through Glide with a center crop, plus its title. It shows the
 * tick only on the row at selectPostion, which a click updates before forwarding the event.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.FolderBean;

import common.support.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AlbumPopupWindow extends BasePopupWindow {
    private final InnterPopupWindowAlbumAdapter innterPopupWindowAlbumAdapter;
    private OnItemClickListener listener;

    public AlbumPopupWindow(Context context, int width, int height) {
        super(width, height);
        RecyclerView view = new RecyclerView(context);
        setContentView(view);
        view.setBackgroundColor(Color.WHITE);
        innterPopupWindowAlbumAdapter = new InnterPopupWindowAlbumAdapter();
        view.setAdapter(innterPopupWindowAlbumAdapter);
        view.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The inner setData does not notify, so the full refresh here is what redraws the rows and
     * moves the tick.
     */
    public void setData(List<FolderBean> list) {
        innterPopupWindowAlbumAdapter.setData(list);
        innterPopupWindowAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * The listener is kept on the inner adapter, where the row click handlers read it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        innterPopupWindowAlbumAdapter.setOnItemClickListener(listener);
    }

    public class InnterPopupWindowAlbumAdapter extends RecyclerView.Adapter<InnterPopupWindowAlbumAdapter.PopupWindowAlbumViewHolder> {
        private List<FolderBean> beans = new ArrayList<>();
        private OnItemClickListener listener;
        /**
         * Starts at 0, so the first row, which is the all-images folder in the activity's list, is
         * ticked before any click.
         */
        private int selectPostion = 0;

        @Override
        public PopupWindowAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_folder, parent, false);

            return new PopupWindowAlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PopupWindowAlbumViewHolder holder, int position) {
            holder.update(beans.get(position));
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        public void setData(List<FolderBean> list) {
            // The caller's list is copied, so later changes to it do not affect the rows shown.
            beans.clear();
            beans.addAll(list);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        class PopupWindowAlbumViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private final TextView text;
            private final ImageView icon;

            public PopupWindowAlbumViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                text = (TextView) itemView.findViewById(R.id.text);
                icon = (ImageView) itemView.findViewById(R.id.select_icon);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        if (beans != null) {
                            // getAdapterPosition can return -1 while the layout is changing, and
                            // the range check ignores such clicks.
                            if (position >= 0 && position < beans.size()) {
                                FolderBean folderBean = beans.get(position);
                                if (listener != null) {
                                    // No notify is issued here; the tick moves when the rows are
                                    // rebound, such as on the next setData when the popup is
                                    // opened again.
                                    selectPostion = position;
                                    listener.onItemClick(position, folderBean);
                                }
                            }
                        }
                    }
                });
            }

            public void update(FolderBean data) {
                Glide.with(image).load(data.getIconPath()).centerCrop().into(image);
                text.setText(data.getTitle());
                // The tick is decided from the row's adapter position at bind time.
                if (getAdapterPosition() == selectPostion) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, FolderBean folderBean);
    }
}
