/*
 * Shows a row of saved colour swatches whose last entry is drawn as an add button, and supports a
 * delete mode started by a long press. The isShake flag is shared by all holders: a long press
 * sets it when the list has more than four entries, which redraws every row so positions past the
 * first three and before the add entry show a delete badge. A tap on any swatch while the flag is
 * set clears it; otherwise taps go to LightColorCallBack as item clicks or delete clicks with the
 * row position. The adapter never removes colours itself; callers add one through
 * notifyItemChangeds or replace the list with setData.
 */
package com.torrerel.home.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrerel.home.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class LightColorAdapter extends RecyclerView.Adapter {
    /**
     * Colour ints; the last element is never drawn as a colour, since its row shows the add icon
     * instead.
     */
    List<Integer> mListColor;
    /**
     * Delete mode flag, read by every bind and every click.
     */
    private boolean isShake = false;
    public LightColorCallBack mCallBack;
    private Context mContext;

    public LightColorAdapter(List<Integer> listColor, Context context) {
        this.mListColor = listColor;
        this.mContext = context;
    }

    /**
     * With four or fewer entries no row is deletable (positions 0 to 2 are fixed and the last is
     * the add entry), so delete mode is switched off before redrawing.
     */
    public void setData(List<Integer> listColor) {
        mListColor = listColor;
        if (mListColor.size() <= 4) {
            isShake = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts the new colour just before the last two entries. For a list of 6 the colour goes in
     * at index 4, the size becomes 7, and 7 - 3 = 4 is the index reported as inserted, so the
     * notice matches the insertion. The list needs at least two entries, or the insert index is
     * negative.
     */
    public void notifyItemChangeds(int color) {
        mListColor.add(mListColor.size() - 2, color);
        notifyItemInserted(mListColor.size() - 3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        return new ColorViewHolder(mLayoutInflater.inflate(R.layout.save_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        viewHolder.position = viewHolder.getAdapterPosition();
        // The final position is the add button: its icon is drawn over background colour 0, which
        // is fully transparent.
        if (viewHolder.getAdapterPosition() == mListColor.size() - 1) {
            viewHolder.imageView.setImageResource(R.drawable.add_color);
            viewHolder.imageView.setBackgroundColor(0);
        } else {
            // Other rows draw the swatch frame over a background painted with the stored colour
            // int.
            viewHolder.imageView
                    .setImageResource(R.drawable.save_color_bg);
            viewHolder.imageView.setBackgroundColor(mListColor
                    .get(viewHolder.getAdapterPosition()));
        }
        // Only rows 3 up to the one before the add entry can be deleted. With 6 entries and delete
        // mode on, rows 3 and 4 show the badge; rows 0 to 2 and row 5 never do.
        if (isShake && viewHolder.getAdapterPosition() > 2 && viewHolder.getAdapterPosition() < mListColor.size() - 1) {
            viewHolder.deleteColor.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteColor.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mListColor.size();
    }

    public void setCallBackListener(LightColorAdapter.LightColorCallBack callBackListener) {
        this.mCallBack = callBackListener;
    }

    public interface LightColorCallBack {
        void onDeleteColorClick(int position);

        void onItemClick(int position);
    }

    /**
     * One holder per swatch; the whole item handles tap and long press, and the small delete image
     * handles its own tap.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageView;
        private RelativeLayout saveColorRl;
        private ImageView deleteColor;
        private int position;

        public ColorViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.color_iv);
            saveColorRl = (RelativeLayout) itemView.findViewById(R.id.save_color_rl);
            deleteColor = (ImageView) itemView.findViewById(R.id.delete_color_iv);
            saveColorRl.setOnClickListener(this);
            saveColorRl.setOnLongClickListener(this);
            deleteColor.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no callback set, taps do nothing, not even leaving delete mode.
            if (mCallBack != null) {
                if (view.getId() == R.id.save_color_rl) {
                    // A swatch tap while in delete mode only leaves that mode and redraws all
                    // rows; the item click is not reported.
                    if (isShake) {
                        isShake = false;
                        notifyDataSetChanged();
                    } else {
                        mCallBack.onItemClick(position);
                    }
                } else if (view.getId() == R.id.delete_color_iv) {
                    mCallBack.onDeleteColorClick(position);
                }

            }
        }

        @Override
        public boolean onLongClick(View view) {

            // Delete mode needs more than four entries, matching setData and the badge range.
            // Returning true marks the long press as handled, so no ordinary tap follows it.
            if (mListColor.size() > 4) {
                isShake = true;
                notifyDataSetChanged();
            }
            return true;
        }
    }

    /**
     * Rocks a view by rotation: right by scale degrees and back, then left and back, each leg
     * lasting time milliseconds at constant speed. The whole set restarts each time it ends while
     * isShake is true, so the rocking continues until delete mode is cleared.
     */
    private void shakeAnimation(final View v, float scale, final int time) {
        // Both branches build the same four-step sequence with the nineoldandroids animators;
        // below API 11 the steps are held as ObjectAnimator, otherwise as ValueAnimator.
        if (Build.VERSION.SDK_INT < 11) {
            ObjectAnimator bounceAnim1 = ObjectAnimator.ofFloat(v, "rotation", 0.0F, scale);
            bounceAnim1.setDuration(time);
            bounceAnim1.setInterpolator(new LinearInterpolator());
            ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(v, "rotation", scale, 0.0F).setDuration(time);
            bounceAnim.setInterpolator(new LinearInterpolator());
            ObjectAnimator bounceAnim2 = ObjectAnimator.ofFloat(v, "rotation", 0.0F, -scale).setDuration(time);
            bounceAnim2.setInterpolator(new LinearInterpolator());
            ObjectAnimator bounceAnim3 = ObjectAnimator.ofFloat(v, "rotation", -scale, 0.0F).setDuration(time);
            bounceAnim3.setInterpolator(new LinearInterpolator());
            final AnimatorSet bouncer = new AnimatorSet();
            // The three before() links chain the four steps one after another: out right, back,
            // out left, back.
            bouncer.play(bounceAnim1).before(bounceAnim);
            bouncer.play(bounceAnim).before(bounceAnim2);
            bouncer.play(bounceAnim2).before(bounceAnim3);
            bouncer.start();
            // On each end the set starts over if delete mode is still on; otherwise cancel stops
            // it.
            bouncer.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isShake) {
                        bouncer.start();
                    } else {
                        bouncer.cancel();
                    }
                }
            });
        } else {
            ValueAnimator bounceAnim1 = ObjectAnimator.ofFloat(v, "rotation", 0.0F, scale);
            bounceAnim1.setDuration(time);
            bounceAnim1.setInterpolator(new LinearInterpolator());
            ValueAnimator bounceAnim = ObjectAnimator.ofFloat(v, "rotation", scale, 0.0F).setDuration(time);
            bounceAnim.setInterpolator(new LinearInterpolator());
            ValueAnimator bounceAnim2 = ObjectAnimator.ofFloat(v, "rotation", 0.0F, -scale).setDuration(time);
            bounceAnim2.setInterpolator(new LinearInterpolator());
            ValueAnimator bounceAnim3 = ObjectAnimator.ofFloat(v, "rotation", -scale, 0.0F).setDuration(time);
            bounceAnim3.setInterpolator(new LinearInterpolator());
            final AnimatorSet bouncer = new AnimatorSet();
            bouncer.play(bounceAnim1).before(bounceAnim);
            bouncer.play(bounceAnim).before(bounceAnim2);
            bouncer.play(bounceAnim2).before(bounceAnim3);
            //在开始动画之前，将之前的动画取消
            if (bouncer.isStarted()) {
                bouncer.cancel();
            }
            bouncer.start();
            bouncer.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isShake) {
                        bouncer.start();
                    } else {
                        bouncer.cancel();
                    }
                }
            });
        }
    }
}
