package com.gh.onlinevideodownloader.videos;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.SortedList;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.adapter.MediaFileAdapter;
import com.gh.onlinevideodownloader.dialog.EditCoverDialogFragment;
import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.model.MediaAdder;
import com.gh.onlinevideodownloader.model.MediaInfo;
import com.gh.onlinevideodownloader.util.Communication;
import com.gh.onlinevideodownloader.util.L;
import com.gh.onlinevideodownloader.util.PrefsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/**
 * Fragment that shows Downloaded Videos with a Grid.
 */
public class VideoBrowserFragment extends Fragment implements View.OnClickListener,
        Communication.OnCoverChangedListener,
        Communication.OnScannerStateChangedListener,
        Communication.OnMediaSetChangedListener,
        MediaFileAdapter.OnItemClickListener{

  private static final String TAG = VideoBrowserFragment.class.getSimpleName();

  private final Communication communication = Communication.getInstance();

  /**
   * Request code for the folder chooser. It must match the check in onActivityResult.
   */
  private static int REQUEST_DIRECTORY = 10;

  private PrefsManager prefs;
  private DatabaseHelper db;

  private Activity mAct;

  private RecyclerView recyclerView;
  private ProgressBar recyclerReplacementView;
  private MediaFileAdapter adapter;
  private FloatingActionButton fab;

  public VideoBrowserFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // mAct is captured here and used by onCreateView, the background task and the listener
    // callbacks.
    mAct = getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_video_browser, container, false);

    prefs = PrefsManager.getInstance(mAct);
    db = DatabaseHelper.getInstance(mAct);

    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    recyclerReplacementView = (ProgressBar) view.findViewById(R.id.recyclerReplacement);

    fab = (FloatingActionButton) view.findViewById(R.id.fab);
    fab.setOnClickListener(this);

    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new GridLayoutManager(mAct, getAmountOfColumns()));

    adapter = new MediaFileAdapter(mAct, this);
    // The grid is first filled from the database, so stored media show before the scan started
    // below finishes.
    adapter.addAll(db.getActiveMedias());

    recyclerView.setAdapter(adapter);

    //Set Activity title to current folder
    mAct.setTitle(prefs.getCurrentFolder());

    new LoadVideosTask().execute();

    AdView adView = (AdView) view.findViewById(R.id.adView);
    AdRequest adRequest =
        new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    adView.loadAd(adRequest);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Listeners are added here and removed in onPause, so callbacks only reach a visible fragment.
    // Keep the two lists in step.
    communication.addOnMediaSetChangedListener(this);
    communication.addOnCoverChangedListener(this);
    communication.addOnScannerStateChangedListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_DIRECTORY) {
      if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
        String folder = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
        //Add path to Preferences class
        prefs.setCurrentFolder(folder);
        //Clear database for active medias
        db.clearActiveMedias();
        //Change Displayed folder title
        mAct.setTitle(prefs.getCurrentFolder());
        //Notify Video adapter that we have a new dataset
        adapter.newDataSet(db.getActiveMedias());
        //Do a new scan for files
        new LoadVideosTask().execute();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    communication.removeOnMediaSetChangedListener(this);
    communication.removeOnCoverChangedListener(this);
    communication.removeOnScannerStateChangedListener(this);
  }

  public void onButtonPressed(Uri uri) {

  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fab:
        final Intent chooserIntent = new Intent(mAct, DirectoryChooserActivity.class);

        // Read-only folders may be picked, and "NewFolder" is the suggested name for a new folder,
        // which the user can change.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("NewFolder")
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);

        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
        break;
    }
  }

  @Override
  public void onCoverClicked(int position) {
    // position must be valid in the adapter at click time.
    Intent intent = new Intent(mAct, PlayerActivity.class);
    //Add gallery item ID to Intent
    intent.putExtra("MEDIA_ID",adapter.getItem(position).getId());
    /*
     * We want to add all media IDs to our Player Activity, because it can
     * then easily display the videos in the Preview list.
     * Getting the Medias IDs happen like this.
     */
    //Create an empty String that we can append to
    String sortedIds = "";
    //Get SortedList from our adapter
    SortedList<MediaInfo> sortedList = adapter.getSortedList();

    // IDs follow the adapter's sorted order, so ids 4, 9, 2 give "4,9,2,". An empty list leaves
    // "".
    for (int i = 0; i < sortedList.size(); i++) {
      //Get a single media of this SortedList
      MediaInfo media = sortedList.get(i);
      //Add data to this String and separate the values with a ","
      sortedIds += String.valueOf(media.getId()) + ",";
    }

    //Make sure the last "," is removed.
    if(!sortedIds.isEmpty()) {
      sortedIds = sortedIds.substring(0, sortedIds.length() - 1);
    }

    //Add the string with all videos IDs that we created to our Intent.
    intent.putExtra("MEDIA_LIST",sortedIds);
    startActivity(intent);
  }

  @Override
  public void onMenuClicked(final int position, View editVideo) {
    // The item is taken when the menu opens, so a list refreshed while the menu or the dialog is
    // open does not change which media is edited or deleted.
    final MediaInfo media = adapter.getItem(position);
    PopupMenu popupMenu = new PopupMenu(mAct, editVideo);
    popupMenu.inflate(R.menu.video_browse_popup);

    popupMenu.setOnMenuItemClickListener(
            new PopupMenu.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                  case R.id.edit_cover:
                    EditCoverDialogFragment.newInstance(media, mAct)
                        .show(getFragmentManager(), EditCoverDialogFragment.TAG);
                    return true;
                  case R.id.delete_media:
                    new AlertDialog.Builder(mAct)
                        .setTitle("Delete?")
                        .setMessage("Are you sure you want to delete this video?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int whichButton) {
                                //Delete corresponding Cover
                                File coverFile = media.getCoverFile();
                                if (coverFile.exists()) {
                                  coverFile.delete();
                                }

                                //Delete the video file
                                File file = new File(media.getMediaPath());
                                file.delete();

                                //Remove from database
                                db.hideMedia(media, true);

                                //remove from file list
                                new LoadVideosTask().execute();
                              }
                            })
                        .setNegativeButton(android.R.string.no, null).show();
                    return true;
                }
                return false;
              }
            }
    );
    popupMenu.show();
  }

  /**
   * Get the amount of columns our RecyclerView should have. We use a {@link GridLayoutManager}
   * inside our Recycler.
   *
   * @return The amount of columns we want to display in the RecyclerView.
   */
  private int getAmountOfColumns() {
    //How large should one cover image be?
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Example: 1080 px wide with a 300 px desired cover gives 3.6, rounded to 4. With 480 px it
    // gives 1.6, rounded to 2. The result is never below 2.
    float widthPx = displayMetrics.widthPixels;
    //This pixel size is a good desired size to display
    float desiredPx = getResources().getDimensionPixelSize(R.dimen.desired_medium_cover);
    //This is the actual amount of columns we want
    int amountOfColumns = Math.round(widthPx / desiredPx);

    //Return calculated value, or 2, the higher one of both.
    return Math.max(amountOfColumns, 2);
  }

  @Override
  public void onCoverChanged(final long mediaId) {
    // Posted to the UI thread so adapter changes run on the main thread whichever thread calls
    // back.
    mAct.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            L.v(TAG, "onCoverChanged called");

            SortedList<MediaInfo> sortedList = adapter.getSortedList();

            for (int i = 0; i < sortedList.size(); i++) {
              // Every matching position is notified. The loop does not stop at the first match.
              if (adapter.getItemId(i) == mediaId) {
                adapter.notifyItemChanged(i);
              }
            }
          }
        }
    );
  }

  @Override
  public void onScannerStateChanged() {
    L.v(TAG, "onScannerStateChanged called");
  }

  @Override
  public void onMediaSetChanged(@NonNull final List<MediaInfo> activeMedias) {
    L.v(TAG, "onMediaSetChanged called");

    // The adapter is replaced on the UI thread with the list passed in.
    mAct.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            adapter.newDataSet(activeMedias);
          }
        }
    );
  }


  /**
   * Shows the progress bar, scans off the UI thread, then hides the bar and reloads active medias
   * from the database. Params and result are unused.
   */
  private class LoadVideosTask extends AsyncTask<String, Void, String> {

    private LoadVideosTask() {
      super();
    }

    @Override
    protected String doInBackground(String... urls) {

      MediaAdder.getInstance(mAct).scanForFilesInBackground();

      return null;

    }

    @Override
    protected void onPostExecute(String result) {
      recyclerReplacementView.setVisibility(View.GONE);
      adapter.newDataSet(db.getActiveMedias());
    }

    @Override
    protected void onPreExecute() {

      recyclerReplacementView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }
  }
}
