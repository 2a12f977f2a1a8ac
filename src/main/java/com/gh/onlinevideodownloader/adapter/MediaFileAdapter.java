/*
 * Feeds a RecyclerView with media entries held in a SortedList ordered by MediaInfo's own
 * compareTo. Every insert, removal, move or change inside that list is forwarded through the
 * SortedList callback to the matching RecyclerView notify method. Callers therefore change data
 * through addAll, newDataSet or getSortedList and never need to notify the view themselves. Each
 * row shows the entry's name and either its cover file loaded by Picasso or a letter drawable, and
 * it passes row and menu taps to an OnItemClickListener by adapter position.
 */
package com.gh.onlinevideodownloader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.model.MediaInfo;
import com.gh.onlinevideodownloader.uitools.CoverReplacement;
import com.gh.onlinevideodownloader.util.PrefsManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFileAdapter extends RecyclerView.Adapter<MediaFileAdapter.ViewHolder> {

    /**
     * This is the adapter's only data store; its order and its identity rules come from the
     * callback built in the constructor.
     */
    private final SortedList<MediaInfo> sortedList;
    @NonNull
    private final Context context;
    private final PrefsManager prefs;

    private final OnItemClickListener onItemClickListener;

    public MediaFileAdapter(@NonNull Context context, OnItemClickListener onItemClickListener) {
        super();

        this.sortedList = new SortedList<>(MediaInfo.class, new SortedList.Callback<MediaInfo>() {
            @Override
            public int compare(MediaInfo o1, MediaInfo o2) {
                return o1.compareTo(o2);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(MediaInfo oldItem, MediaInfo newItem) {
                // Contents count as unchanged when the media path matches, so updateItemAt on an
                // item with the same path dispatches no onChanged and that row is not rebound.
                return oldItem.getMediaPath().equals(newItem.getMediaPath());
            }

            @Override
            public boolean areItemsTheSame(MediaInfo item1, MediaInfo item2) {
                // Identity is the numeric id, the same value getItemId returns for stable ids, so
                // ids must be unique.
                return item1.getId() == item2.getId();
            }
        });
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        prefs = PrefsManager.getInstance(context);
        setHasStableIds(true);
    }

    public SortedList<MediaInfo> getSortedList() {
        return sortedList;
    }

    public void addAll(List<MediaInfo> mediaInfos) {
        // Batching collects the adds and sends the resulting notifications at endBatchedUpdates,
        // rather than one notification per item.
        sortedList.beginBatchedUpdates();
        for (MediaInfo mediaInfo : mediaInfos) {
            sortedList.add(mediaInfo);
        }
        sortedList.endBatchedUpdates();
    }

    /**
     * Reconciles the list with mediaInfos by id: matching entries are replaced in place, unknown
     * ones are added, and entries missing from mediaInfos are removed. Example: list ids {1, 2, 3}
     * and input ids {2, 4} give 2 updated, 4 added, then 1 and 3 removed, leaving {2, 4}. All of
     * this runs inside one batch.
     */
    public void newDataSet(List<MediaInfo> mediaInfos) {
        sortedList.beginBatchedUpdates();
        for (MediaInfo mediaInfo : mediaInfos) {
            boolean mediaInfoExists = false;
            for (int i = 0; i < sortedList.size(); i++) {
                if (sortedList.get(i).getId() == mediaInfo.getId()) {
                    sortedList.updateItemAt(i, mediaInfo);
                    mediaInfoExists = true;
                    break;
                }
            }
            if (!mediaInfoExists) {
                sortedList.add(mediaInfo);
            }
        }

        // Removals are collected first and applied afterwards, because removing inside the index
        // loop would shift later items down and skip the item after each removal.
        List<MediaInfo> mediasToDelete = new ArrayList<>();
        for (int i = 0; i < sortedList.size(); i++) {
            MediaInfo existing = sortedList.get(i);
            boolean deleteMedia = true;
            for (MediaInfo mediaInfo : mediaInfos) {
                if (existing.getId() == mediaInfo.getId()) {
                    deleteMedia = false;
                    break;
                }
            }
            if (deleteMedia) {
                mediasToDelete.add(existing);
            }
        }
        for (MediaInfo mediaInfo : mediasToDelete) {
            sortedList.remove(mediaInfo);
        }
        sortedList.endBatchedUpdates();
    }

    @Override
    public long getItemId(int position) {
        return sortedList.get(position).getId();
    }

    @NonNull
    public MediaInfo getItem(int position) {
        return sortedList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_video_browser_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        MediaInfo mediaInfo = sortedList.get(position);

        viewHolder.titleView.setText(mediaInfo.getName());

        viewHolder.titleView.setActivated(true);

        File coverFile = mediaInfo.getCoverFile();

        // The fallback drawable is built from the first character of the name, so names must be
        // non-empty.
        Drawable coverReplacement = new CoverReplacement(
               mediaInfo.getName().substring(0, 1), context);
        // Picasso loads the cover only when the entry does not ask for the replacement and the
        // file exists and is readable; the replacement also serves as the placeholder while
        // loading.
        if (!mediaInfo.isUseCoverReplacement() && coverFile.exists() && coverFile.canRead()) {
            Picasso.with(context)
                    .load(coverFile)
                    .placeholder(coverReplacement)
                    .into(viewHolder.coverView);
        } else {
            // Cancelling any pending load for this recycled view stops an earlier row's image from
            // arriving later and overwriting the replacement.
            Picasso.with(context).cancelRequest(viewHolder.coverView);
            viewHolder.coverView.setImageDrawable(coverReplacement);
        }

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time instead of the bound position, because
                // SortedList moves can change the row's position after binding.
                onItemClickListener.onCoverClicked(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.editMediaInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onItemClickListener.onMenuClicked(viewHolder.getAdapterPosition(), view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    public interface OnItemClickListener {
        void onCoverClicked(int position);

        void onMenuClicked(int position, View view);
    }

    /**
     * Holds the row's views, looked up once when the holder is created so that binding needs no
     * further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View view;
        public final ImageView coverView;
        final TextView titleView;
        final View editMediaInfo;

        public ViewHolder(ViewGroup itemView) {
            super(itemView);
            this.view = itemView;
            coverView = (ImageView) itemView.findViewById(R.id.edit_book);
            titleView = (TextView) itemView.findViewById(R.id.title);
            editMediaInfo = itemView.findViewById(R.id.editBook);
        }
    }
}
