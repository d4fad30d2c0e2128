/*
 * Lays a full-size overlay over the activity's content view, with a white content container
 * anchored to the bottom. Subclasses inflate their layout into contentContainer and look views up
 * through findViewById. show() attaches the overlay and plays an entry animation, and dismiss()
 * detaches it. isShowing() is derived from whether the overlay has a parent, so no separate flag
 * has to be kept in step.
 */
package com.torrerel.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.torrerel.home.tool.PickerViewAnimateUtil;

/**
 * A picker panel that slides up over the bottom of the activity's window; subclasses inflate their
 * wheels into contentContainer.
 */
public class BasePickerView {

    private static final int GRAVITY = Gravity.BOTTOM;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    protected ViewGroup contentContainer;
    private boolean cancelable;

    public BasePickerView(Context context) {
        // The context must be an Activity or the cast fails; the overlay is attached to its
        // android.R.id.content view.
        decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the scrim closes the panel only when cancelable, but returning true
                // consumes every touch either way, so views under the overlay never receive them.
                if (cancelable && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
        // Being clickable, the panel consumes touches that land on it, so they don't reach the
        // scrim's dismiss listener.
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY));
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show() {
        // Guards against adding the overlay twice, since a view that already has a parent can't be
        // added to another.
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(),
                PickerViewAnimateUtil.getAnimationResource(GRAVITY, true)));
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // There is no exit animation; the overlay is removed at once.
        decorView.removeView(rootView);
    }
}
