/*
 * Shows songs as rows that can slide into an edit mode with a checkbox on each row. The mode,
 * NORMAL or SLIDE, is shared by all holders. bind applies it without animation, while
 * openItemAnimation and closeItemAnimation switch it and animate every holder created so far,
 * clearing each checkbox and its SongInfo's checked flag. A row tap toggles selection and reports
 * chooseEditSong in edit mode, or reports playSong otherwise. The row whose id matches the
 * PlayStatus shows a playing icon.
 */
package com.torrerel.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.bean.PlayStatus;
import com.torrerel.home.bean.SongInfo;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.SlideRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SongListSlideAdapter extends RecyclerView.Adapter {

    /**
     * NORMAL and SLIDE are only compared with each other as values of mState; their numbers carry
     * no other meaning.
     */
    public static final int NORMAL = 1000;

    public static final int SLIDE = 2000;

    private ChooseSongListener mChooseSongListener;

    private List<SongInfo> mItemBeans;

    private int mState = NORMAL;

    // 存放Holder
    private List<SlideViewHolder> mSlideViewHolders = new ArrayList<>();

    // playStatus
    private PlayStatus mPlayStatus = null;

    /**
     * Walks every holder ever created, including ones off screen; those are also opened without
     * animation when next bound because mState is already SLIDE.
     */
    public void openItemAnimation() {
        mState = SLIDE;
        ILogger.d("====" + mSlideViewHolders.size());
        for (SlideViewHolder slideViewHolder : mSlideViewHolders) {
            slideViewHolder.openItemAnimation();
        }
    }

    public void closeItemAnimation() {
        mState = NORMAL;
        for (SlideViewHolder slideViewHolder : mSlideViewHolders) {
            slideViewHolder.closeItemAnimation();
        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItemBeans(List<SongInfo> beans) {
        mItemBeans = beans;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row so the playing icon moves to the row with the new id.
     */
    public void setPlayStatus(PlayStatus playStatus) {
        mPlayStatus = playStatus;
        notifyDataSetChanged();
    }

    /**
     * Indexes the current list directly, so the position must be in range.
     */
    public SongInfo getItem(int position) {
        return mItemBeans.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SlideViewHolder slideViewHolder = new SlideViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_list, parent, false));
        // Kept so the animation methods can reach every holder; holders are added here and never
        // removed.
        mSlideViewHolders.add(slideViewHolder);
        return slideViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SlideViewHolder) holder).bind(mItemBeans.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItemBeans == null ? 0 : mItemBeans.size();
    }

    private class SlideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckBox mCheckBox;
        private SlideRelativeLayout mSlideRelativeLayout;
        private TextView mSongTv;
        private TextView mArtistTv;
        private ImageView mCurrentPlayIv;
        private SongInfo mItemBean;
        /**
         * Stored at bind time and reported by onClick.
         */
        private int mPosition;

        public SlideViewHolder(View itemView) {
            super(itemView);
            mSlideRelativeLayout = (SlideRelativeLayout) itemView.findViewById(R.id.item_root);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            mSongTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            mArtistTv = (TextView) itemView.findViewById(R.id.item_artist_tv);
            mCurrentPlayIv = (ImageView) itemView.findViewById(R.id.current_playing_iv);

            itemView.setOnClickListener(this);
        }

        public void bind(SongInfo itemBean, int position) {
            mPosition = position;
            mItemBean = itemBean;
            mCheckBox.setChecked(itemBean.isChecked());
            mSongTv.setText(itemBean.getTitle());
            mArtistTv.setText(itemBean.getArtist());
            // show current playing icon
            if (mPlayStatus != null && mPlayStatus.getId() == mItemBean.getId()) {
                mCurrentPlayIv.setVisibility(View.VISIBLE);
            } else {
                mCurrentPlayIv.setVisibility(View.GONE);
            }
            // Uses the non-animated open and close so a recycled row matches the current mode
            // without replaying the slide.
            switch (mState) {
                case NORMAL:
                    mCheckBox.setVisibility(View.GONE);
                    mSlideRelativeLayout.close();
                    break;
                case SLIDE:
                    mCheckBox.setVisibility(View.VISIBLE);
                    mSlideRelativeLayout.open();
                    break;
                default:
                    break;
            }

        }


        public void openItemAnimation() {
            mCheckBox.setVisibility(View.VISIBLE);
            mSlideRelativeLayout.openAnimation();
            // Entering edit mode starts with nothing selected, in both the view and the bean.
            mCheckBox.setChecked(false);
            mItemBean.setChecked(false);
        }

        public void closeItemAnimation() {
            mCheckBox.setVisibility(View.GONE);
            mSlideRelativeLayout.closeAnimation();
            mCheckBox.setChecked(false);
            // Leaving edit mode also clears the selection so it is not carried into the next edit
            // session.
            mItemBean.setChecked(false);
        }

        public void setCheckBox() {
            // Flips the checkbox, then copies its state to the bean, which bind reads back when
            // the row is recycled.
            mCheckBox.setChecked(!mCheckBox.isChecked());
            mItemBean.setChecked(mCheckBox.isChecked());

        }

        @Override
        public void onClick(View v) {
            // In edit mode a tap changes the selection before chooseEditSong is told; in normal
            // mode the selection is left alone.
            if (mState == SLIDE) {
                setCheckBox();
                if (mChooseSongListener != null) {
                    mChooseSongListener.chooseEditSong(mPosition);
                }
            } else {
                if (mChooseSongListener != null) {
                    mChooseSongListener.playSong(mPosition);
                }
            }

        }
    }

    public void setChooseSongListener(ChooseSongListener chooseSongListener) {
        mChooseSongListener = chooseSongListener;
    }

    public interface ChooseSongListener {

        void chooseEditSong(int position);

        void playSong(int position);
    }
}
