/*
 * Builds a playlist from the comma-separated ids in MEDIA_LIST and plays the media of MEDIA_ID.
 * Each id is looked up in the database cache, and unknown or empty ids are dropped. medias and the
 * list's names therefore stay aligned by index, which the row click depends on. play sets the
 * title and starts the VideoView on the media's path.
 */
package com.gh.onlinevideodownloader.videos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the media of the extra MEDIA_ID and lists those of MEDIA_LIST (ids joined by ","), in
 * that order, to play another.
 */
public class PlayerActivity extends AppCompatActivity {

    private final List<MediaInfo> medias = new ArrayList<>();
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));

        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // getMedia searches the cache that getActiveMedias fills.
        db.getActiveMedias();
        List<String> names = new ArrayList<>();
        // split(",") keeps leading and inner empty strings and drops only trailing ones; for
        // example ",3,,7" gives "", "3", "", "7", hence the isEmpty check below.
        for (String id : getIntent().getStringExtra("MEDIA_LIST").split(",")) {
            MediaInfo media = id.isEmpty() ? null : db.getMedia(Long.parseLong(id));
            // Unknown ids are skipped in both lists together, so position i of the list is
            // medias.get(i).
            if (media != null) {
                medias.add(media);
                names.add(media.getName());
            }
        }

        ListView previewList = (ListView) findViewById(R.id.previewList);
        previewList.setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        previewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(medias.get(position));
            }
        });

        // A missing extra falls back to ID_UNKNOWN; if no media is found, nothing plays until a
        // row is tapped.
        MediaInfo media = db.getMedia(getIntent().getLongExtra("MEDIA_ID", MediaInfo.ID_UNKNOWN));
        if (media != null) {
            play(media);
        }
    }

    private void play(MediaInfo media) {
        setTitle(media.getName());
        videoView.setVideoPath(media.getMediaPath());
        videoView.start();
    }
}
