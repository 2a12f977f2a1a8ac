/*
 * Scrapes Vimeo search-result markup into VideoInfo objects and pulls a stream address out of a
 * player page. getVideoInfo picks the result link and fills the remaining fields through the XPath
 * helpers, each of which returns an empty string when its element is absent. getVideoPath narrows
 * the HTML to one quality block, reads its url value and names the file after the video title.
 */
package com.gh.onlinevideodownloader.videos;

import android.text.Html;

import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class VimeoUtils {

    public static VideoInfo getVideoInfo(TagNode node) throws XPatherException{

        // Without a js-result_url anchor the result is null and no further query runs.
        Object[] tnodes = node.evaluateXPath(".//a[@class='js-result_url']");
        VideoInfo info	= null;
        if(tnodes.length > 0)
        {
            info = new VideoInfo();
            String title = getVideoTitle(node);
            // The title, already trimmed by getVideoTitle, is unescaped with Html.fromHtml.
            info.setTitle(Html.fromHtml(title).toString());

            String url = ((TagNode) tnodes[0]).getAttributeByName("href");

            url = String.format("https://player.vimeo.com/video%s", url);

            info.setUrl(url);

            info.setImageUrl(getVideoImage(node));

            info.setLength(getVideoLength(node));

            info.setViews(getVideoViews(node));

            info.setType(VideoType.VIMEO);
        }

        return info;
    }

    public static String getVideoTitle(TagNode node) throws XPatherException
    {
        Object[] tnodes = node.evaluateXPath(".//span[@class='title']");
        String s = "";

        if (tnodes.length > 0)
        {
            TagNode title = (TagNode) tnodes[0];
            s = title.getText().toString().trim();
        }

        return s;
    }

    public static String getVideoImage(TagNode node) throws XPatherException
    {
        Object[] tnodes = node.evaluateXPath(".//img[@class='js-clip_thumbnail_image']");
        if (tnodes.length > 0)
        {
            TagNode src = (TagNode) tnodes[0];

            return src.getAttributeByName("src");
        }

        return "";
    }

    public static String getVideoLength(TagNode node) throws XPatherException {

        Object[] tnodes = node.evaluateXPath(".//span[@class='overlay meta_data_footer clip_duration']");
        String s = "";

        if (tnodes.length > 0)
        {
            TagNode duration = (TagNode) tnodes[0];

            s = duration.getText().toString().trim();
        }

        return s;
    }

    public static String getVideoViews(TagNode node) throws XPatherException {

        Object[] tnodes = node.evaluateXPath(".//span[@class='plays']");
        String s = "";

        if (tnodes.length > 0)
        {
            TagNode views = (TagNode) tnodes[0];

            s = views.getText().toString().trim();
        }

        return s;
    }

    public static String getVideoPath(VideoInfo video, String html)
    {
        String startBlock = "\"hd\":{";
        String endBlock = "}";

        String path = "";

        // The hd block is tried first, then sd, then h264. A later block is searched only when the
        // earlier lookup yields no text at all, so an hd block without a usable url leaves the
        // path empty.
        String contentStr = Utils.GetLastTxtBtwn(html, startBlock, endBlock);
        if(contentStr.length() > 0)
        {
            startBlock = "\"url\":\"";
            // The url value is taken up to the next "," sequence, which closes a JSON string that
            // is followed by another key.
            endBlock = "\",\"";

            path = Utils.GetLastTxtBtwn(contentStr, startBlock,endBlock);
        }
        else{
            startBlock = "\"sd\":{";
            endBlock = "}";

            contentStr = Utils.GetLastTxtBtwn(html, startBlock, endBlock);
            if(contentStr.length() > 0)
            {
                startBlock = "\"url\":\"";
                endBlock = "\",\"";

                path = Utils.GetLastTxtBtwn(contentStr, startBlock,endBlock);
            }
            else{
                startBlock = "\"h264\":{";
                endBlock = "}";

                contentStr = Utils.GetLastTxtBtwn(html, startBlock, endBlock);
                if(contentStr.length() > 0)
                {
                    startBlock = "\"url\":\"";
                    endBlock = "\",\"";

                    path = Utils.GetLastTxtBtwn(contentStr, startBlock,endBlock);
                }
            }
        }

        // The file name is set even when no block matched and path is still empty.
        String ext = Utils.getExtension(path);
        String title = video.getTitle();

        video.setFileName(title + "." + ext);

        return path;
    }
}
