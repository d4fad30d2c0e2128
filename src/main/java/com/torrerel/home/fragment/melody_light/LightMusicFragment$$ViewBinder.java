/*
 * Connects the views of the light-music fragment's layout to the fragment's fields and sends
 * clicks from eight of those views to its single onClick method, which tells them apart by view
 * id. bind looks up each view in the given source, casts it to the field's type, and attaches a
 * DebouncingOnClickListener where a click handler is wanted. unbind later clears the same
 * seventeen fields. bind must run before the fragment touches any of these fields, and after
 * unbind every one of them is null.
 */
package com.torrerel.home.fragment.melody_light;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.home.R;

public class LightMusicFragment$$ViewBinder<T extends LightMusicFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id throws during bind instead of leaving a
   * null field; the quoted text names the field or method in that error. One local view is reused
   * for every lookup, so each listener must be attached before the next lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.music_disco_btn, "field 'musicDiscoBtn' and method 'onClick'");
    // castView fails with the quoted description if the view found does not fit the field's
    // declared type.
    target.musicDiscoBtn = finder.castView(view, R.id.music_disco_btn, "field 'musicDiscoBtn'");
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so a double tap does not run onClick twice. target is final so that the
    // anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_edit_tv, "field 'musicEditTv' and method 'onClick'");
    target.musicEditTv = finder.castView(view, R.id.music_edit_tv, "field 'musicEditTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_play_mode_iv, "field 'musicPlayModeIv' and method 'onClick'");
    target.musicPlayModeIv = finder.castView(view, R.id.music_play_mode_iv, "field 'musicPlayModeIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_tools, "field 'musicTools'");
    target.musicTools = finder.castView(view, R.id.music_tools, "field 'musicTools'");
    view = finder.findRequiredView(source, R.id.music_select_all_rb, "field 'musicSelectAllCb'");
    target.musicSelectAllCb = finder.castView(view, R.id.music_select_all_rb, "field 'musicSelectAllCb'");
    view = finder.findRequiredView(source, R.id.music_cancel_edit_tv, "field 'musicCancelEditTv' and method 'onClick'");
    target.musicCancelEditTv = finder.castView(view, R.id.music_cancel_edit_tv, "field 'musicCancelEditTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_choose_number_tv, "field 'musicChooseNumberTv'");
    target.musicChooseNumberTv = finder.castView(view, R.id.music_choose_number_tv, "field 'musicChooseNumberTv'");
    view = finder.findRequiredView(source, R.id.music_tools_2_rl, "field 'musicTools2Rl'");
    target.musicTools2Rl = finder.castView(view, R.id.music_tools_2_rl, "field 'musicTools2Rl'");
    view = finder.findRequiredView(source, R.id.music_play_status_iv, "field 'musicPlayStatusIv'");
    target.musicPlayStatusIv = finder.castView(view, R.id.music_play_status_iv, "field 'musicPlayStatusIv'");
    view = finder.findRequiredView(source, R.id.song_title_tv, "field 'songTitleTv'");
    target.songTitleTv = finder.castView(view, R.id.song_title_tv, "field 'songTitleTv'");
    view = finder.findRequiredView(source, R.id.song_singer_tv, "field 'songSingerTv'");
    target.songSingerTv = finder.castView(view, R.id.song_singer_tv, "field 'songSingerTv'");
    view = finder.findRequiredView(source, R.id.music_play_status_ll, "field 'musicPlayStatusLl'");
    target.musicPlayStatusLl = finder.castView(view, R.id.music_play_status_ll, "field 'musicPlayStatusLl'");
    view = finder.findRequiredView(source, R.id.music_next_iv, "field 'musicNextIv' and method 'onClick'");
    target.musicNextIv = finder.castView(view, R.id.music_next_iv, "field 'musicNextIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_status_iv, "field 'musicStatusIv' and method 'onClick'");
    target.musicStatusIv = finder.castView(view, R.id.music_status_iv, "field 'musicStatusIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_delete_btn, "field 'musicDeleteBtn' and method 'onClick'");
    target.musicDeleteBtn = finder.castView(view, R.id.music_delete_btn, "field 'musicDeleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rcv_root, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rcv_root, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.recorder_ib, "field 'mRecorderImageButton'");
    target.mRecorderImageButton = finder.castView(view, R.id.recorder_ib, "field 'mRecorderImageButton'");
    // The refresh icon is bound only for its click, so there is no field to set here and none to
    // clear in unbind.
    view = finder.findRequiredView(source, R.id.music_refresh_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the same seventeen fields that bind filled, so later code can check a field for null to
   * tell whether the view is gone; the listeners set in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.musicDiscoBtn = null;
    target.musicEditTv = null;
    target.musicPlayModeIv = null;
    target.musicTools = null;
    target.musicSelectAllCb = null;
    target.musicCancelEditTv = null;
    target.musicChooseNumberTv = null;
    target.musicTools2Rl = null;
    target.musicPlayStatusIv = null;
    target.songTitleTv = null;
    target.songSingerTv = null;
    target.musicPlayStatusLl = null;
    target.musicNextIv = null;
    target.musicStatusIv = null;
    target.musicDeleteBtn = null;
    target.mRecyclerView = null;
    target.mRecorderImageButton = null;
  }
}
