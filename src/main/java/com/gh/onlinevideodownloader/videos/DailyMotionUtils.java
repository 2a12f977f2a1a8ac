/*
 * Scrapes Dailymotion search-result markup into VideoInfo objects and extracts an MP4 address from
 * a video page. getVideoInfo runs XPath queries on one result node and fills the title, embed URL,
 * thumbnail, duration and view count through the helper getters, which return an empty string when
 * their element is missing. getVideoPath is called separately with page HTML, and when it finds a
 * stream it also sets the video's file name from its title.
 */
package com.gh.onlinevideodownloader.videos;

import android.net.Uri;
import android.text.Html;

import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class DailyMotionUtils {

    public static VideoInfo getVideoInfo(TagNode node) throws XPatherException {

        // Only the first anchor with class link is used, and when none exists the method returns
        // null instead of a partly filled object.
        Object[] tnodes = node.evaluateXPath(".//a[@class='link']");
        VideoInfo info = null;
        if (tnodes.length > 0) {
            info = new VideoInfo();
            TagNode title = (TagNode) tnodes[0];

            // Passing the text through Html.fromHtml turns HTML entities such as &amp; into plain
            // characters.
            info.setTitle(Html.fromHtml(title.getText().toString()).toString());

            String url = title.getAttributeByName("href");

            info.setUrl("http://www.dailymotion.com/embed" + url);

            info.setImageUrl(getVideoImage(node));
            info.setLength(getVideoLength(node));
            info.setViews(getVideoViews(node));

            info.setType(VideoType.DAILYMOTION);
        }

        return info;
    }

    public static String getVideoImage(TagNode node) throws XPatherException {
        Object[] tnodes = node.evaluateXPath(".//img[@class='preview']");
        if (tnodes.length > 0) {
            TagNode src = (TagNode) tnodes[0];

            // The thumbnail address is read from the data-src attribute rather than src.
            return src.getAttributeByName("data-src");
        }

        return "";
    }

    public static String getVideoLength(TagNode node) throws XPatherException {

        Object[] tnodes = node.evaluateXPath(".//div[@class='badge badge--duration']");
        String s = "";

        if (tnodes.length > 0) {
            TagNode duration = (TagNode) tnodes[0];

            s = duration.getText().toString().trim();
        }

        return s;
    }

    public static String getVideoViews(TagNode node) throws XPatherException {

        Object[] tnodes = node.evaluateXPath(".//div[@class='views']");
        String s = "";

        if (tnodes.length > 0) {
            TagNode views = (TagNode) tnodes[0];

            s = views.getText().toString().trim();
        }

        return s;
    }

    public static String getVideoPath(VideoInfo video, String html) {
        // Qualities are tried in the order 720, 1080, 480, 380, 240, and the first lookup that is
        // non-empty and not the literal text null wins.
        String startBlock = "\"720\":[{\"type\":\"video\\/mp4\",\"url\":\"";
        String endBlock = "\"}]";

        String path = Utils.GetLastTxtBtwn(html, startBlock, endBlock);

        if (!(path.length() > 0 && !path.trim().equalsIgnoreCase("null"))) {

            startBlock = "\"1080\":[{\"type\":\"video\\/mp4\",\"url\":\"";
            path = Utils.GetLastTxtBtwn(html, startBlock, endBlock);

            if (!(path.length() > 0 && !path.trim().equalsIgnoreCase("null"))) {

                startBlock = "\"480\":[{\"type\":\"video\\/mp4\",\"url\":\"";
                path = Utils.GetLastTxtBtwn(html, startBlock, endBlock);

                if (!(path.length() > 0 && !path.trim().equalsIgnoreCase("null"))) {

                    startBlock = "\"380\":[{\"type\":\"video\\/mp4\",\"url\":\"";
                    path = Utils.GetLastTxtBtwn(html, startBlock, endBlock);

                    if (!(path.length() > 0 && !path.trim().equalsIgnoreCase("null"))) {

                        startBlock = "\"240\":[{\"type\":\"video\\/mp4\",\"url\":\"";
                        path = Utils.GetLastTxtBtwn(html, startBlock, endBlock);
                        // When every quality fails, the path is returned empty and the file name
                        // on video is left unchanged.
                        if (!(path.length() > 0 && !path.trim().equalsIgnoreCase("null"))) {
                            path = "";
                        } else {
                            path = Uri.decode(Uri.decode(path));
                            path = path.replace("\\", "");

                            String ext = Utils.getExtension(path);
                            String title = video.getTitle();

                            // The extension is taken from the decoded URL, so if
                            // Utils.getExtension yields mp4 for it, a title of Clip gives the file
                            // name Clip.mp4.
                            video.setFileName(title + "." + ext);
                        }

                    } else {
                        path = Uri.decode(Uri.decode(path));
                        path = path.replace("\\", "");

                        String ext = Utils.getExtension(path);
                        String title = video.getTitle();

                        video.setFileName(title + "." + ext);
                    }

                } else {
                    path = Uri.decode(Uri.decode(path));
                    path = path.replace("\\", "");

                    String ext = Utils.getExtension(path);
                    String title = video.getTitle();

                    video.setFileName(title + "." + ext);
                }
            } else {

                path = Uri.decode(Uri.decode(path));
                path = path.replace("\\", "");

                String ext = Utils.getExtension(path);
                String title = video.getTitle();

                video.setFileName(title + "." + ext);
            }
        } else {
            path = Uri.decode(Uri.decode(path));
            path = path.replace("\\", "");

            String ext = Utils.getExtension(path);
            String title = video.getTitle();

            video.setFileName(title + "." + ext);
        }

        return path;
    }

}
