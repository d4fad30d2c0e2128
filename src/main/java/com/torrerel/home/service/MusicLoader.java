/*
 * Reads audio entries from the Android media store and turns them into SongInfo objects.
 * querySongList queries the external audio content URI for six columns sorted by file path, walks
 * the cursor, and keeps only tracks longer than 30 seconds. getMusicUriById builds a content URI
 * for a single track id under the same base URI. The constructor takes the ContentResolver from
 * the given Context.
 */
package com.torrerel.home.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio;

import com.torrerel.home.bean.SongInfo;
import com.torrerel.home.tool.logger.ILogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicLoader {
    ContentResolver mContentResolver;
    private Uri contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
    private String projection[] = {Audio.Media._ID, Audio.Media.TITLE, Audio.Media.DATA, Audio.Media.ARTIST,
            Audio.Media.DURATION, Audio.Media.SIZE};

    public MusicLoader(final Context context) {
        mContentResolver = context.getContentResolver();
    }

    public List<SongInfo> querySongList() {
        List<SongInfo> songInfoList = new ArrayList<SongInfo>();
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        String WBbasePath = file.getAbsolutePath();
        if (!WBbasePath.endsWith("/")) {
            WBbasePath += "/";
        }
        String where = Audio.Media.DATA + " LIKE \"" + WBbasePath + "%\" AND " + Audio.Media.DATA + " NOT LIKE \""
                + WBbasePath + "%/%\"";
        // The selection argument is null, so every external audio row is returned, ordered by its
        // DATA path.
        Cursor cursor = mContentResolver.query(contentUri, projection, null, null, Audio.Media.DATA);
        if (cursor == null) {
            ILogger.d(" Music Loader cursor == null.");
        } else if (!cursor.moveToFirst()) {
            ILogger.d(" Music Loader cursor.moveToFirst() returns false.");
        } else {
            // Column indices are looked up once before the loop, not once per row.
            int idCol = cursor.getColumnIndex(Audio.Media._ID);
            int displayNameCol = cursor.getColumnIndex(Audio.Media.TITLE);
            int durationCol = cursor.getColumnIndex(Audio.Media.DURATION);
            int artistCol = cursor.getColumnIndex(Audio.Media.ARTIST);
            int urlCol = cursor.getColumnIndex(Audio.Media.DATA);
            int fileSize = cursor.getColumnIndex(Audio.Media.SIZE);
            do {
                String title = cursor.getString(displayNameCol);
                long id = cursor.getLong(idCol);
                // DURATION is in milliseconds and integer division truncates. 30,999 ms becomes 30
                // and is dropped by the check below, while 31,000 ms becomes 31 and is kept.
                int duration = (int) (cursor.getLong(durationCol) / 1000);
                String artist = cursor.getString(artistCol);
                String url = cursor.getString(urlCol);
                long size = cursor.getLong(fileSize);
                // skip tracks of 30 seconds or less
                if (duration > 30) {
                    SongInfo musicInfo = new SongInfo(id, title, artist, url, duration, size);
                    songInfoList.add(musicInfo);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        // An empty list is returned when the cursor is null or has no rows.
        return songInfoList;
    }

    /**
     * withAppendedId adds the id as the last path segment, so id 42 gives the base audio URI
     * followed by "/42".
     */
    public Uri getMusicUriById(long id) {
        Uri musicUri = ContentUris.withAppendedId(contentUri, id);
        return musicUri;
    }
}
