/*
 * Holds a single shared set of three listener lists, one per event: the media set, a cover and the
 * scanner state. Each send method calls every listener of its list in order of registration,
 * synchronously, on the caller's thread. Listeners stay referenced until they are removed.
 */
package com.gh.onlinevideodownloader.util;

import com.gh.onlinevideodownloader.model.MediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners about changes of the media set, of a cover and of the scanner's
 * state. Senders may call from any thread; listeners are called on the sender's thread.
 */
public class Communication {

    private static final Communication instance = new Communication();

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
     * during a send without a ConcurrentModificationException. A listener added during a send is
     * first called on the next send.
     */
    private final List<OnMediaSetChangedListener> mediaSetChangedListeners =
            new CopyOnWriteArrayList<>();
    private final List<OnCoverChangedListener> coverChangedListeners = new CopyOnWriteArrayList<>();
    private final List<OnScannerStateChangedListener> scannerStateChangedListeners =
            new CopyOnWriteArrayList<>();

    private Communication() {
    }

    public static Communication getInstance() {
        return instance;
    }

    public void addOnMediaSetChangedListener(OnMediaSetChangedListener listener) {
        // Adding the same listener twice makes it get called twice; remove takes out one
        // occurrence.
        mediaSetChangedListeners.add(listener);
    }

    public void removeOnMediaSetChangedListener(OnMediaSetChangedListener listener) {
        mediaSetChangedListeners.remove(listener);
    }

    public void sendMediaSetChanged(List<MediaInfo> activeMedias) {
        for (OnMediaSetChangedListener listener : mediaSetChangedListeners) {
            listener.onMediaSetChanged(activeMedias);
        }
    }

    public void addOnCoverChangedListener(OnCoverChangedListener listener) {
        coverChangedListeners.add(listener);
    }

    public void removeOnCoverChangedListener(OnCoverChangedListener listener) {
        coverChangedListeners.remove(listener);
    }

    /**
     * mediaId is the id of the media whose cover changed, as EditCoverDialogFragment sends it
     * after storing the choice.
     */
    public void sendCoverChanged(long mediaId) {
        for (OnCoverChangedListener listener : coverChangedListeners) {
            listener.onCoverChanged(mediaId);
        }
    }

    public void addOnScannerStateChangedListener(OnScannerStateChangedListener listener) {
        scannerStateChangedListeners.add(listener);
    }

    public void removeOnScannerStateChangedListener(OnScannerStateChangedListener listener) {
        scannerStateChangedListeners.remove(listener);
    }

    public void sendScannerStateChanged() {
        for (OnScannerStateChangedListener listener : scannerStateChangedListeners) {
            listener.onScannerStateChanged();
        }
    }

    public interface OnMediaSetChangedListener {
        void onMediaSetChanged(List<MediaInfo> activeMedias);
    }

    public interface OnCoverChangedListener {
        void onCoverChanged(long mediaId);
    }

    public interface OnScannerStateChangedListener {
        void onScannerStateChanged();
    }
}
