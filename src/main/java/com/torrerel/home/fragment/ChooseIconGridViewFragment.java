/*
 * Shows a grid of choosable icons and reports the one the user taps. The list arrives as a
 * parcelable array in the fragment arguments set by newInstance. onCreateView finds the grid,
 * attaches the click listener and then builds the adapter from that list. A tap passes the item's
 * resName to the registered OnClickItemChoose and marks only that item as chosen. clearState
 * resets every mark, and setOnClickItemChoose must be called before the first tap because
 * onItemClick calls the listener directly.
 */
package com.torrerel.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.torrerel.home.R;
import com.torrerel.home.adapter.ChooseIconGridViewAdapter;
import com.torrerel.home.bean.ChooseIconImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择Icon gridView Fragment
 */
public class ChooseIconGridViewFragment extends Fragment implements AdapterView
        .OnItemClickListener {

    private GridView gridView;
    private List<ChooseIconImageInfo> imageInfo;
    private OnClickItemChoose onClickItemChoose;
    /**
     * Bundle key shared by newInstance, which stores the list, and init, which reads it back, so
     * both sides stay in step.
     */
    public final static String PRM_IMAGE_INFO = "imageResId";
    private ChooseIconGridViewAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_choose_icon_gridview, container, false);
        initViews(view);
        initEvents();
        init();
        return view;
    }

    private void init() {
        // Runs after initViews, so gridView is already found; it needs the arguments that
        // newInstance sets, since getArguments() is used without a check.
        this.imageInfo = this.getArguments().getParcelableArrayList
                (PRM_IMAGE_INFO);
        adapter = new ChooseIconGridViewAdapter(getActivity(), imageInfo);
        gridView.setAdapter(adapter);
    }


    private void initEvents() {
        gridView.setOnItemClickListener(this);
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.fragment_choose_icon_gridview);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The listener is told the chosen resName before the flags change, so at that moment the
        // old selection is still marked.
        onClickItemChoose.onItemChoose(ChooseIconGridViewFragment.this,
                imageInfo.get
                        (position)
                        .resName);
        setSelect(position);
        adapter.notifyDataSetChanged();
    }

    public void setOnClickItemChoose(OnClickItemChoose onClickItemChoose) {
        this.onClickItemChoose = onClickItemChoose;
    }

    public interface OnClickItemChoose {
        void onItemChoose(Fragment fragment, String chooseResName);
    }

    /**
     * Leaves exactly one item with chooseFlag 1: tapping position 2 in a list of four gives flags
     * 0, 0, 1, 0.
     */
    private void setSelect(int position) {
        for (int i = 0; i < imageInfo.size(); i++) {
            if (position == i) {
                imageInfo.get(i).chooseFlag = 1;
            } else {
                imageInfo.get(i).chooseFlag = 0;
            }
        }
    }

    public void clearState() {
        // imageInfo is null until init has run, so calling this before the view exists does
        // nothing.
        if (null != imageInfo) {
            for (int i = 0; i < imageInfo.size(); i++) {
                imageInfo.get(i).chooseFlag = 0;
            }
            // Reads the adapter back from the grid and casts it to BaseAdapter instead of using
            // the adapter field.
            BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the list in an argument Bundle so that init can read it when the view is created.
     */
    public static ChooseIconGridViewFragment newInstance(ArrayList<ChooseIconImageInfo>
                                                                 iamgeInfo) {
        ChooseIconGridViewFragment fragment = new ChooseIconGridViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PRM_IMAGE_INFO, iamgeInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


}
