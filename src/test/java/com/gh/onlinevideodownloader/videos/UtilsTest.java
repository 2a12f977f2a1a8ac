/*
 * Checks Utils and the per-site parsers against small hand-built inputs: URL extensions, telling
 * addresses from words, text between markers, which video link a Dailymotion or Vimeo page yields,
 * and how a search result's HTML becomes a VideoInfo. The helpers build a titled VideoInfo, wrap
 * HTML fragments for HtmlCleaner, and flatten a VideoInfo into one string, so each case is a
 * one-line comparison.
 */
package com.gh.onlinevideodownloader.videos;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.gh.onlinevideodownloader.videos.Browse.dm;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void extensionOfTheLastPathSegmentOnly() {
        // The query and fragment are ignored, and the extension keeps its case.
        assertEquals("MP4", Utils.getExtension("http://h/a/clip.MP4?x=1.avi#t.webm"));
        // A dot in the host or in an earlier segment does not count, so a last segment without a
        // dot gives "".
        assertEquals("", Utils.getExtension("http://h.com/a.b/clip"));
        assertEquals("", Utils.getExtension("http://h.com"));
    }

    @Test
    public void addressesAreWebsitesAndWordsAreNot() {
        // A bare domain and a URL with a scheme both count; words with a space, or a single word
        // without a dot, do not.
        assertTrue(Utils.checkWebsite("vimeo.com"));
        assertTrue(Utils.checkWebsite("http://a.b/c"));
        assertFalse(Utils.checkWebsite("funny cats"));
        assertFalse(Utils.checkWebsite("cats"));
    }

    @Test
    public void textAfterTheLastStartUpToTheNextEnd() {
        // The last "[" is the one before b, and the next "]" after it closes b; the trailing " c]"
        // is ignored.
        assertEquals("b", Utils.GetLastTxtBtwn("[a] [b] c]", "[", "]"));
        // No start marker gives "".
        assertEquals("", Utils.GetLastTxtBtwn("a] b]", "[", "]"));
        // A start marker with no end after it gives "".
        assertEquals("", Utils.GetLastTxtBtwn("[a] [b", "[", "]"));
    }

    @Test
    public void dailymotionTakesTheFirstOf720To240WithAnMp4Url() {
        // Rows of page text and expected link. Row 1 skips 1080 and takes 720's a. Row 2 expects
        // 1080's b when 720's url is the text null, even though 480 comes first. Row 3 takes 380
        // ahead of 240. Row 4 drops the escaping backslashes and decodes %2520 twice into a space.
        // Row 5, with no mp4 entry, gives "".
        String[][] pages = {
                {dm("1080", "b") + dm("720", "a"), "a"},
                {dm("480", "c") + dm("1080", "b") + dm("720", "null"), "b"},
                {dm("240", "e") + dm("380", "d"), "d"},
                {dm("240", "http:\\/\\/h\\/a%2520b.mp4"), "http://h/a b.mp4"},
                {"{\"auto\":[]}", ""}};
        for (String[] page : pages) {
            // Each page gets a fresh VideoInfo, so nothing carries over between rows.
            assertEquals(page[1], Utils.getVideoPath(video(VideoType.DAILYMOTION), page[0]));
        }
        VideoInfo video = video(VideoType.DAILYMOTION);
        Utils.getVideoPath(video, dm("480", "http:\\/\\/h\\/v.mp4?t=1"));
        // The file name is the title plus the extension of the link's last segment, query dropped:
        // "Clip" + ".mp4".
        assertEquals("Clip.mp4", ReflectionHelpers.getField(video, "fileName"));
        // A type that is neither site gives "".
        assertEquals("", Utils.getVideoPath(video(0), dm("720", "a")));
    }

    @Test
    public void vimeoTakesTheHdBlockElseSdElseH264() {
        String hd = "\"hd\":{\"url\":\"h.mp4\",\"q\":1},";
        String sd = "\"sd\":{\"url\":\"s.mp4\",\"q\":1},";
        String h264 = "\"h264\":{\"url\":\"x.mp4\",\"q\":1}";
        // hd wins wherever it sits, then sd, then h264; the last row expects an hd block without a
        // url to give "" rather than fall back to sd.
        String[][] pages = {{sd + hd, "h.mp4"}, {h264 + sd, "s.mp4"}, {h264, "x.mp4"},
                {"\"hd\":{\"q\":1}," + sd, ""}};
        for (String[] page : pages) {
            assertEquals(page[1], Utils.getVideoPath(video(VideoType.VIMEO), page[0]));
        }
        VideoInfo video = video(VideoType.VIMEO);
        assertEquals("", Utils.getVideoPath(video, "{}"));
        // With no link, the extension is empty, so only the dot follows the title.
        assertEquals("Clip.", ReflectionHelpers.getField(video, "fileName"));
    }

    @Test
    public void resultItemsGiveTheirVideoOrNullWithoutALink() throws Exception {
        // The fields are title|url|imageUrl|length|views|type: the entity is decoded, the duration
        // trimmed, and the link is built as an embed URL from the href's id; the Vimeo row below
        // expects a player URL.
        assertEquals("A & B|http://www.dailymotion.com/embed/video/x1|i.jpg|1:02|5 views|1", read(
                DailyMotionUtils.getVideoInfo(item("<a class='link' href='/video/x1'>A &amp; B</a>"
                        + "<img class='preview' data-src='i.jpg'><div class='badge badge--duration'> 1:02 </div>"
                        + "<div class='views'>5 views</div>"))));
        assertEquals("T|https://player.vimeo.com/video/7|t.jpg|0:09|9 plays|2", read(
                VimeoUtils.getVideoInfo(item("<a class='js-result_url' href='/7'></a><span class='title'>T</span>"
                        + "<img class='js-clip_thumbnail_image' src='t.jpg'><span class="
                        + "'overlay meta_data_footer clip_duration'>0:09</span><span class='plays'>9 plays</span>"))));
        // An item without the site's link class gives null.
        assertNull(DailyMotionUtils.getVideoInfo(item("<a href='/video/x1'>A</a>")));
        assertNull(VimeoUtils.getVideoInfo(item("<span class='title'>T</span>")));
    }

    private static VideoInfo video(int type) {
        VideoInfo video = new VideoInfo();
        // The title "Clip" is what the expected file names start with.
        video.setTitle("Clip");
        video.setType(type);
        return video;
    }

    private static TagNode item(String html) {
        // The fragments are wrapped in one div, so HtmlCleaner returns a single root for the
        // parsers to search.
        return new HtmlCleaner().clean("<div>" + html + "</div>");
    }

    private static String read(VideoInfo video) {
        String fields = video.getTitle() + "|" + video.getUrl();
        for (String field : new String[] {"imageUrl", "length", "views", "type"}) {
            // These fields are read by reflection.
            fields += "|" + ReflectionHelpers.getField(video, field);
        }
        return fields;
    }
}
