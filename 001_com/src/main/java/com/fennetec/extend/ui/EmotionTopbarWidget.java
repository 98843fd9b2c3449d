/*
 * Top tab bar for the emotion panel: three fixed tabs in a horizontal RecyclerView, plus a back
 * button that posts OnSoftVisibleEvent(false) on the default EventBus. The widget and its inner
 * adapter share mData and the selected index oldPosition. A tap clears the old tab's flag, sets
 * the new one, tells the OnItemClickListener, and rebinds only those two rows. Index 2 is the
 * default selection both at start and in setDefaultSelect.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.extend.R;

import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * 表情Title 布局
 *
 */
public class EmotionTopbarWidget extends LinearLayout {
    private RecyclerView recycler;
    private OnItemClickListener itemClickListener;
    /**
     * Index into mData of the selected tab; taps and setDefaultSelect keep it in step with the
     * selected flags.
     */
    private int oldPosition;
    private SimpleAdapter simpleAdapter;

    private ArrayList<ItemEntity> mData = new ArrayList<>();

    public EmotionTopbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Tabs are added after initView has attached the adapter; the adapter reads mData on every
        // call, so these entries are what it counts and binds.
        initData();
    }

    private void initData() {
        // List order differs from type order: position 1 holds type 2 and position 2 holds type 1,
        // so position and type match only for the first tab.
        ItemEntity itemEntity1 = new ItemEntity("emoji",0);
        ItemEntity itemEntity2 = new ItemEntity("颜文字",2);
        ItemEntity itemEntity3 = new ItemEntity("表情收藏",1);

        mData.add(itemEntity1);
        mData.add(itemEntity2);
        mData.add(itemEntity3);
        // The default tab is index 2, the entry of type 1.
        oldPosition = 2;
        itemEntity3.selected = true;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.widget_collection_emotion_topbar, this);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        if(simpleAdapter == null)
            this.simpleAdapter = new SimpleAdapter();
        recycler.setAdapter(simpleAdapter);
        findViewById(R.id.relayBack).setOnClickListener(v -> {
            //关闭键盘
            OnSoftVisibleEvent onSoftVisibleEvent = new OnSoftVisibleEvent(false);
            EventBus.getDefault().post(onSoftVisibleEvent);
            CountUtil.doClick(70,909);
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDefaultSelect() {
        simpleAdapter.setDefaultSelect();
    }

    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {

        @Override
        public SimpleAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emotion_title, viewGroup, false);
            return new SimpleAdapter.SimpleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final SimpleAdapter.SimpleViewHolder simpleViewHolder, int i) {
            simpleViewHolder.updateView(mData.get(i));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Clears every flag, not only the one at oldPosition, then redraws all rows.
         */
        public void setDefaultSelect() {
            for (ItemEntity itemEntity : mData) {
                itemEntity.selected = false;
            }
            oldPosition = 2;
            mData.get(oldPosition).selected = true;
            notifyDataSetChanged();
        }

        class SimpleViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public SimpleViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab already selected clears and then sets the same entry, so
                        // it stays selected and the listener still fires.
                        int oldPos =  oldPosition;
                        ItemEntity oldEntity = mData.get(oldPos);
                        oldEntity.setSelected(false);

                        int newPos = getAdapterPosition();
                        ItemEntity newEntity = mData.get(newPos);
                        newEntity.setSelected(true);

                        oldPosition = newPos;
                        // The listener runs before the two rows are rebound and receives the new
                        // position and its entry.
                        if(itemClickListener != null)
                            itemClickListener.onItemClick(newPos,newEntity);
                        notifyItemChanged(oldPos);
                        notifyItemChanged(newPos);
                    }
                });
                textView = itemView.findViewById(R.id.tvEmotionTitle);
            }

            /**
             * Selected tabs use a fixed color and fake bold. Unselected tabs use the skin's
             * default text color, so only unselected tabs follow the skin.
             */
            public void updateView(ItemEntity itemEntity) {
                textView.setText(itemEntity.itemText);
                if (itemEntity.getSelected()) {
                    textView.setTextColor(EmotionTopbarWidget.this.getResources().getColor(R.color.emotion_collect_title_right));
                    textView.getPaint().setFakeBoldText(true);
                } else {
                    textView.setTextColor(SkinCompatResources.getColor(EmotionTopbarWidget.this.getContext(), R.color.skin_default_text_color));
                    textView.getPaint().setFakeBoldText(false);
                }
            }
        }


    }

    public interface OnItemClickListener {
        void onItemClick(int pos, ItemEntity item);
    }


    public static class ItemEntity {
//        emoji < 表情收藏 < 颜文字
        public static final int TYPE_EMOJI = 0;
        public static final int TYPE_EMOTION = 1;
        public static final int TYPE_FACE_FONT = 2;

        /**
         * The adapter draws the highlight from this flag; oldPosition must point at the one entry
         * where it is true.
         */
        private boolean selected = false;
        private String itemText;
        private int type;

        public ItemEntity(String text, int type) {
            itemText = text;
            this.type = type;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean getSelected() {
            return selected;
        }

        public int getType() {
            return type;
        }

        /**
         * The type is left out of the string.
         */
        @Override
        public String toString() {
            return "ItemEntity{" +
                    "itemText='" + itemText + '\'' +
                    ", selected=" + selected +
                    '}';
        }
    }
}
