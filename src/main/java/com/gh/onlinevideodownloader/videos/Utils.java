package com.gh.onlinevideodownloader.videos;

import android.net.Uri;

import java.util.Locale;

/**
 * Rules for the addresses, links and pages that the browser handles.
 */
public class Utils {

    /** Domains whose links are never offered for download. */
    private static final String[] FORBIDDEN_DOMAINS = {"google.com", "youtube.com", "googlevideo.com"};

    /**
     * The extension of the last path segment, without query and fragment: "http://h/a/clip.MP4?x=1"
     * gives "MP4". "" when there is none.
     */
    public static String getExtension(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null || segment.lastIndexOf('.') < 0) {
            return "";
        }
        return segment.substring(segment.lastIndexOf('.') + 1);
    }

    /**
     * True for a web address, with or without scheme ("vimeo.com", "http://a.b/c"), false for
     * search words such as "funny cats".
     */
    public static boolean checkWebsite(String text) {
        String t = text.trim();
        if (t.isEmpty() || t.matches(".*\\s.*")) {
            return false;
        }
        return t.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.+") || t.matches("[^/]+\\.[^/.]+(/.*)?");
    }

    /** True for a link of a domain that the download dialog refuses. */
    public static boolean isForbiddenDomain(String url) {
        String lower = url.toLowerCase(Locale.US);
        for (String domain : FORBIDDEN_DOMAINS) {
            if (lower.contains(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text between the last occurrence of start and the first end after it; "" when either is
     * missing.
     */
    public static String GetLastTxtBtwn(String text, String start, String end) {
        int from = text.lastIndexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to < 0 ? "" : text.substring(from, to);
    }

    /** The video file link in a video's embed page, by the video's site; "" when there is none. */
    public static String getVideoPath(VideoInfo video, String html) {
        switch (video.getType()) {
            case VideoType.DAILYMOTION:
                return DailyMotionUtils.getVideoPath(video, html);
            case VideoType.VIMEO:
                return VimeoUtils.getVideoPath(video, html);
            default:
                return "";
        }
    }
}
