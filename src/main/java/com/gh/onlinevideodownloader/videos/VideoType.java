/*
 * Integer codes that tag a VideoInfo with the site it was scraped from.
 */
package com.gh.onlinevideodownloader.videos;

public class VideoType
{
    public static final int DAILYMOTION = 1;
    public static final int VIMEO= 2;

}
