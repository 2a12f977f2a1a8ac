/*
 * Offers two ways to set a media's cover: pick an image through ACTION_GET_CONTENT, or fall back
 * to the letter placeholder. A picked image is decoded and written as the media's cover file, and
 * then store(false) runs. The placeholder button calls store(true) straight away. store persists
 * the flag, drops Picasso's cached copy of the cover file, tells the cover listeners and closes
 * the dialog. newInstance must set media and db before the dialog is shown.
 */
package com.gh.onlinevideodownloader.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.model.MediaInfo;
import com.gh.onlinevideodownloader.uitools.ImageHelper;
import com.gh.onlinevideodownloader.util.Communication;
import com.gh.onlinevideodownloader.util.L;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user make a picked image the cover of a media, or use the letter placeholder instead.
 */
public class EditCoverDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = EditCoverDialogFragment.class.getSimpleName();

    /**
     * Tags the image pick so onActivityResult can tell its result apart from others.
     */
    private static final int REQUEST_IMAGE = 11;

    private MediaInfo media;
    private DatabaseHelper db;

    /** The media is changed in place, so whoever shows it sees the choice. */
    public static EditCoverDialogFragment newInstance(MediaInfo media, Activity activity) {
        EditCoverDialogFragment fragment = new EditCoverDialogFragment();
        fragment.media = media;
        fragment.db = DatabaseHelper.getInstance(activity);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_cover, null);
        view.findViewById(R.id.pickImage).setOnClickListener(this);
        view.findViewById(R.id.useLetter).setOnClickListener(this);
        return new AlertDialog.Builder(getActivity())
                .setTitle(media.getName())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(View v) {
        // Only pickImage and useLetter have this listener, so the else branch is the letter
        // choice.
        if (v.getId() == R.id.pickImage) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_IMAGE);
        } else {
            store(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request changes nothing and leaves the dialog open.
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data it can't decode; in that case nothing is stored
            // and the dialog stays open.
            Bitmap cover = BitmapFactory.decodeStream(in);
            if (cover != null) {
                // Overwrites the cover file as JPEG; saveCover only logs a failed write, so store
                // still runs afterwards.
                ImageHelper.saveCover(cover, getActivity(), media.getCoverFile());
                store(false);
            }
        } catch (IOException e) {
            L.e(TAG, "could not read the picked image: " + e);
        }
    }

    /**
     * The steps run in this order: set the flag, persist it, invalidate the cache, notify, then
     * dismiss. Invalidating before notifying makes listeners that reload the cover read the file
     * again instead of Picasso's cached copy.
     */
    private void store(boolean useCoverReplacement) {
        media.setUseCoverReplacement(useCoverReplacement);
        db.updateMedia(media);
        Picasso.with(getActivity()).invalidate(media.getCoverFile());
        Communication.getInstance().sendCoverChanged(media.getId());
        dismiss();
    }
}
