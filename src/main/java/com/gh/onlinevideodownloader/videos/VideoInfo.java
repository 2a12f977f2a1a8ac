package com.gh.onlinevideodownloader.videos;

/**
 * A video of a site's search result or video page: where it plays, how it looks in a list, and
 * the name its file is saved under.
 */
public class VideoInfo {

    private String id;
    private String title;
    private String url;
    private String imageUrl;
    private String length;
    private String views;
    private int type;
    private String fileName;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setViews(String views) {
        this.views = views;
    }

    /** One of the {@link VideoType} ids. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
