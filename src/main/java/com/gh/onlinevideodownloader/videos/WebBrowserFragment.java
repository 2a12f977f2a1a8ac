/*
 * Runs an in-app web browser that finds video links and lets the user download them. A keyword or
 * address typed in the search view becomes a page load, and each load first resets the collected
 * links. On ordinary pages, every resource request is checked in the background for a media
 * extension; matching URLs go into mVideoUrls and reveal the download button. On Dailymotion or
 * Vimeo pages, onPageFinished instead builds a player URL from the page address, fetches it
 * through AQuery, and playCb asks Utils.getVideoPath for a file link. videoType decides which of
 * the two paths runs, processingUrl stops the same page being fetched twice, and picking a link in
 * the download dialog hands it to DownloadManager.
 */
package com.gh.onlinevideodownloader.videos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.gh.onlinevideodownloader.MainActivity;
import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.adapter.SearchSuggestionAdapter;
import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.util.PrefsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class WebBrowserFragment extends Fragment implements View.OnClickListener {
	private WebView mWebView;
	/**
	 * Holds the last submitted or picked search text, so onAdClosed can load it once an
	 * interstitial is dismissed.
	 */
	private String query = "";
	private Activity mAct;

	private MenuItem menuForward;

	private SearchView mSearchView;

	private String mCurrentUrl = "";

	private FloatingActionButton fabDownload;

	/**
	 * Synchronized because ShowDownloadButtonTask adds to it from background threads while the UI
	 * thread reads it for the dialog and clears it in LoadUrl or on Clear.
	 */
	private List<String> mVideoUrls = Collections.synchronizedList(new ArrayList<String>());
	
	/**
	 * Set in doInBackground and read in onPostExecute to decide whether to show the button;
	 * LoadUrl and the dialog's Clear reset it.
	 */
	private boolean mShowDownloadButton = false;

	private InterstitialAd interstitial;

	private AdView adView;

	private MenuItem menuBack;

	private MenuItem menuRefresh;

	/**
	 * 0 means a generic page, where resource requests are checked for media; DAILYMOTION or VIMEO
	 * turns that check off and switches to extraction from the page URL.
	 */
	public int videoType = 0;

	private ProgressBar mWebLoading;

	private RelativeLayout mLayout;

	/**
	 * Page URL whose extraction request was last sent; LoadUrl clears it so the same page can be
	 * processed again after a new load.
	 */
	private String processingUrl = "";

	private DatabaseHelper db;

	private DownloadManager dm;
	private long enqueue;

	private MenuItem menuRemoveAds;

	private SearchSuggestionAdapter mSearchSuggestionAdapter;
	private PrefsManager prefs;
	private String downloadFolder;
	
	private final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private VideoInfo video;
	private AQuery aq;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu is never called, and the search view with its
		// listeners is never set up.
		setHasOptionsMenu(true);

		mLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_web_browser, null);

		fabDownload = (FloatingActionButton) mLayout.findViewById(R.id.fabDownload);
		fabDownload.setIconDrawable(new IconicsDrawable(getActivity(),
						FontAwesome.Icon.faw_download).sizeDp(48).color(
						Color.WHITE));
		fabDownload.setOnClickListener(this);
		fabDownload.setVisibility(View.GONE);

		mWebView = (WebView) mLayout.findViewById(R.id.webView);
		mWebLoading = (ProgressBar) mLayout.findViewById(R.id.webLoading);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// Up to KitKat, WebView calls only the String overload of shouldInterceptRequest; from
		// Lollipop it calls the WebResourceRequest overload. The two clients therefore carry the
		// same logic behind different signatures.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT)  { 
			mWebView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {
					// Recomputed for each followed link, so leaving a Vimeo page for another site
					// turns resource checking back on.
					videoType = getVideoType(url);
					view.loadUrl(url);
					return true;
				}
				
				public WebResourceResponse shouldInterceptRequest(WebView view,
						String url) {
					// Called for every resource the page requests, off the UI thread; each URL
					// gets its own AsyncTask, and only while the page is generic.
					if (videoType == 0) {
						new ShowDownloadButtonTask().execute(url);
					}

					return super.shouldInterceptRequest(view, url);
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// A finished Dailymotion or Vimeo page starts extraction unless its URL is
					// already in processingUrl, so a second onPageFinished for the same address
					// sends no second request.
					if ((videoType == VideoType.DAILYMOTION || videoType == VideoType.VIMEO)
							&& !processingUrl.equals(mWebView.getUrl())) {
						getDownloadVideoUrl(mWebView.getUrl());
					}
				};
			});
			
		} else {		
			
			mWebView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {
					videoType = getVideoType(url);
					view.loadUrl(url);
					return true;
				}
				
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				public WebResourceResponse shouldInterceptRequest(WebView view,
						WebResourceRequest request) {
					if (videoType == 0) {
						String url = request.getUrl().toString();

						new ShowDownloadButtonTask().execute(url);
					}

					return super.shouldInterceptRequest(view, request);
				}
				
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if ((videoType == VideoType.DAILYMOTION
							|| videoType == VideoType.VIMEO)
							&& !processingUrl.equals(mWebView.getUrl())) {
						getDownloadVideoUrl(mWebView.getUrl());
					}
				};
			});
		}
		
		
		mAct = getActivity();
		aq = new AQuery(mAct);
		db = DatabaseHelper.getInstance(mAct);
		prefs = PrefsManager.getInstance(this.getActivity());
		downloadFolder = prefs.getDownloadFolder();
				
		// A desktop user agent is set only when the preference asks for it.
		if (prefs.enableDesktopView()) {
			webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 5.1; rv:31.0) Gecko/20100101 Firefox/31.0");
		}
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int progress) {
				
				// Shows the bar again when a new load reports progress below 100.
				if (progress < 100 && mWebLoading.getVisibility() == ProgressBar.GONE){
		               mWebLoading.setVisibility(ProgressBar.VISIBLE);
		        }
		 
		         mWebLoading.setProgress(progress);
		 
		        if (progress == 100) {
		        	mWebLoading.setVisibility(ProgressBar.GONE);
		        	String fullUrl = mWebView.getUrl();
		        	if (fullUrl != null && !fullUrl.equals("about:blank")) {
		        		mAct.setTitle(fullUrl.replace("http://", "").replace("https://", ""));
		        	}		           
		        }
			}
			
		});

		adView = (AdView) mLayout.findViewById(R.id.adView);
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(MY_AD_UNIT_ID);
		
		// Create Ad Request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();

		// Begin loading your ad.
		adView.loadAd(adRequest);		
		
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// When showInterstitial shows an ad, the search handlers skip loading, so the
				// query saved in the field is loaded here instead.
				LoadUrl(query);
				super.onAdClosed();
			}

		});

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// "browser" leaves videoType at 0; the two site domains preset it so keyword searches open
		// that site's search page, and any other value also leaves it at 0.
		String domain = getArguments().getString(MainActivity.DATA);

		if (domain.equals("browser")) {
			
		} else {
			if (domain.equals("dailymotion.com")) {
				videoType = VideoType.DAILYMOTION;

				showDialogMessage("Info", "Enter search keyword for DailyMotion.com videos.");	
			} else if (domain.equals("vimeo.com")) {
				videoType = VideoType.VIMEO;

				showDialogMessage("Info", "Enter search keyword for Vimeo.com videos.");	
			}
		}
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.browser_menu, menu);
	    
	    menuRefresh = menu.findItem(R.id.menu_refresh);
		menuRefresh.setIcon(new IconicsDrawable(this.getActivity(),
				FontAwesome.Icon.faw_refresh).actionBar()
				.color(Color.WHITE));
		
		menuBack = menu.findItem(R.id.menu_back);
		menuBack.setIcon(new IconicsDrawable(this.getActivity(),
				FontAwesome.Icon.faw_backward).actionBar()
				.color(Color.WHITE));
		
		menuForward = menu.findItem(R.id.menu_forward);
		menuForward.setIcon(new IconicsDrawable(this.getActivity(),
				FontAwesome.Icon.faw_forward).actionBar()
				.color(Color.WHITE));
		
		menuRemoveAds = menu.findItem(R.id.menu_remove_ads);
		menuRemoveAds.setIcon(new IconicsDrawable(this.getActivity(),
				FontAwesome.Icon.faw_remove).actionBar()
				.color(Color.WHITE));
		
	    MenuItem searchItem = menu.findItem(R.id.menu_search);
	    mSearchView = (SearchView) searchItem.getActionView();

		// Runs after mSearchView is assigned because the listeners set up there use that field.
		setupSearchView(mSearchView);	
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true; 
        
        switch (item.getItemId()) {
            case R.id.menu_refresh:
            	// Reloads the page through JavaScript inside the current document instead of
            	// calling WebView.reload.
            	mWebView.loadUrl("javascript:window.location.reload( true )");		
                break;
        
            case R.id.menu_back:		
            	if (mWebView.canGoBack()) {
            		mWebView.goBack();
				}
                break;
	            
            case R.id.menu_forward:
	            if (mWebView.canGoForward()) {
	            	mWebView.goForward();
				}

	            break;
	            
			case R.id.menu_remove_ads:
				if (adView != null) {
					adView.setVisibility(AdView.GONE);
				}
			
	            break;
        
	            default:
	            handled = super.onOptionsItemSelected(item);
            	break;
        }
        
        return handled;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Replacing the page with about:blank stops its scripts and media once the fragment stops.
		mWebView.loadUrl("about:blank");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fabDownload:
			// Lists every collected link and preselects the most recently added one.
			new MaterialDialog.Builder(mAct)
					.title("Download?")
					.items(mVideoUrls.toArray(new CharSequence[mVideoUrls.size()]))
					.itemsCallbackSingleChoice(mVideoUrls.size()-1,
							new MaterialDialog.ListCallbackSingleChoice() {
								@Override
								public boolean onSelection(
										MaterialDialog dialog, View view,
										int which, CharSequence text) {

									
									dm = (DownloadManager) mAct.getSystemService(Context.DOWNLOAD_SERVICE);

									String url = (String)text;
									
									// Links from forbidden domains are refused: nothing is
									// enqueued and false is returned.
									if (Utils.isForbiddenDomain(url)) {
										return false;
									}
									
									DownloadManager.Request request = new DownloadManager.Request(Uri
											.parse(url));
									// downloadFolder is absolute, so the storage root is stripped
									// to get the public-directory path, for example
									// "/storage/emulated/0/Videos" becomes "/Videos".
									String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();

									// The file name is the page title plus the URL's extension,
									// with slashes made safe: title "A/B" and extension "mp4" give
									// "A_B.mp4".
									String title = toFileName(mWebView.getTitle());
									String ext = toFileName(Utils.getExtension(url));
									
									
									request.setDestinationInExternalPublicDir(downloadFolder.replace(rootFolder, ""),
											title + "." + ext);

									
									enqueue = dm.enqueue(request);
									return true;
								}
							})
					.positiveText("OK")
					.negativeText("Cancel")
					.neutralText("Clear")
					.onNeutral(new MaterialDialog.SingleButtonCallback() {

						
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							// After Clear, media found by later requests shows the button again.
							mVideoUrls.clear();
							mShowDownloadButton = false;
							fabDownload.setVisibility(View.GONE);
						}
					}).show();
			break;
		}
	}

	private void setupSearchView(SearchView searchView) {
		
		searchView.setQueryHint("Search or enter address");
		
		final AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(final String q) {
				// Trimmed and stored in the field so onAdClosed can load the same text.
				query = q.trim();

				mSearchView.clearFocus();

				// Loads at once unless an interstitial is actually shown, in which case loading
				// waits for onAdClosed.
				if (!showInterstitial()) {
					LoadUrl(query);
				}
				
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				
				// Suggestions are looked up only from the second typed character on.
				if (newText.length() > 1) {
					updateSearchSuggestion(newText);	
				}
				
				return true;
			}
		});

		searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewDetachedFromWindow(View arg0) {
			}

			@Override
			public void onViewAttachedToWindow(View arg0) {
			}
			
		});
		
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			
			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}
			
			@Override
			public boolean onSuggestionClick(int position) {

				Cursor cursor = (Cursor)mSearchSuggestionAdapter.getItem(position);

				// The chosen history entry becomes the query, exactly as if it had been typed.
				query = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
				
				// The search text is updated and focus cleared only when no ad is shown.
				if (!showInterstitial()) {
					LoadUrl(query);
					
					searchText.setText(query);
					
					mSearchView.clearFocus();
				}
				
				return true;
			}
		});
	}

	private void updateSearchSuggestion(String s) {		
	         // The first call creates the adapter from the history cursor; later calls refill the
	         // same adapter with the new matches.
	         MatrixCursor cursor = db.getSearchHistory(s);
	         if(mSearchSuggestionAdapter == null){
	        	 mSearchSuggestionAdapter = new SearchSuggestionAdapter(mAct, cursor);
	        	 mSearchView.setSuggestionsAdapter(mSearchSuggestionAdapter);
	         } else {
	        	 mSearchSuggestionAdapter.refill(mAct, cursor);
	        	 mSearchView.setSuggestionsAdapter(mSearchSuggestionAdapter);		
	         }
	}
	
	private void LoadUrl(String url) {
		// Each navigation drops the links, button and processed URL of the previous page.
		mShowDownloadButton = false;
		fabDownload.setVisibility(View.GONE);
		mVideoUrls.clear();
		processingUrl = "";

		String fullUrl = url;
		
		if (!Utils.checkWebsite(url)) { //Not a website			
			// Spaces are turned into '+' and Uri.encode leaves '+' as is: "cat  video" becomes
			// "cat video" and then "cat+video".
			String keyword = Uri.encode(url.replace("  ", " ").replace(" +", "+").replace("+ ", "+").replace(" ", "+").replace("++", "+"), "+");
			
			// The search site follows the current videoType; a generic page falls back to a Google
			// search.
			if (videoType == VideoType.DAILYMOTION) {
				fullUrl = "http://www.dailymotion.com/search/" + keyword;
		    } else if (videoType == VideoType.VIMEO) {
		    	fullUrl = "https://vimeo.com/search?q=" + keyword;
		    } else {
		    	fullUrl = "https://www.google.com/#q=" + keyword;
		    }

		} else {
			if (!fullUrl.startsWith("http")) {
				fullUrl = "http://" + fullUrl;
			}
		}
		
		// The raw input is stored in history, not the expanded URL, and only once per keyword;
		// this is what the suggestions draw from.
		if (!db.isKeywordExisted(url)) {
			db.addSearchHistory(url);
		}
		
		mWebView.loadUrl(fullUrl);

		// Taken from the final URL, so a Vimeo search keeps VIMEO while a Google search sets 0.
		videoType = getVideoType(fullUrl);

		mAct.setTitle(fullUrl.replace("http://", "").replace("https://", ""));

		if (mSearchView != null) {
			mSearchView.onActionViewCollapsed();
		}		
	}
	
	/**
	 * Steps the WebView back and returns true when there is history; otherwise returns false so
	 * the back press is left to others.
	 */
	public boolean canGoBack() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		
		return false;
	}
	
	private boolean showInterstitial() {
		// The counter lives in MainActivity and grows on every call, so ads are tried at the 1st,
		// 7th and 15th search; it still grows when the ad is not loaded.
		int showedTimes = ((MainActivity)mAct).interstitialShowedTimes;
		boolean showInter = (showedTimes == 0
				|| showedTimes == 6
				|| showedTimes == 14);
		
		((MainActivity)mAct).interstitialShowedTimes++;
		if (showInter && interstitial != null
				&& interstitial.isLoaded()) {
			interstitial.show();
			return true;
		}
		
		return false;
	}
	
	private int getVideoType(String url) {
		// A case-insensitive substring test where Dailymotion is checked first; any other URL
		// gives 0.
		if (url.toLowerCase().contains("dailymotion.com")) {
			return VideoType.DAILYMOTION;
		} else if (url.toLowerCase().contains("vimeo.com")) {
			return VideoType.VIMEO;
		}
		
		return 0;
	}
	
	/**
	 * Replaces both slash kinds so a title cannot add directories to the download path; null is
	 * returned unchanged.
	 */
	private static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replace('/', '_').replace('\\', '_');
	}
	
	private void getDownloadVideoUrl(String url) {
		video = null;
		
		// Search result pages hold no single video, so they are skipped.
		if (url == null ||
			url.length() == 0 || 
			url.contains("/search")) {
			return;
		}
		
		if (videoType == VideoType.DAILYMOTION) {
			String dailymotion = url.replace("http://", "").replace("https://", "")
                    .replace("www.", "")
                    .replace("dailymotion.com/video/", "");
            StringTokenizer tokens = new StringTokenizer(dailymotion, "_");
            
            if(tokens.countTokens() <= 1) {
                return;
            }
            
            video = new VideoInfo();	    		   

            String videoid = tokens.nextToken();
            video.setId(videoid);
            video.setTitle(mWebView.getTitle());
            video.setUrl("http://www.dailymotion.com/embed/video/" + videoid);
            video.setType(VideoType.DAILYMOTION);
		} else if (videoType == VideoType.VIMEO) {
			String vimeo = url.replace("http://", "").replace("https://", "")
                    .replace("www.", "")
                    .replace("vimeo.com", "");
	        int lastSlashIndex = vimeo.lastIndexOf("/");
	        
	        if (lastSlashIndex < 0) {
	        	return;
	        }
	        
	        String videoid = vimeo.substring(lastSlashIndex);
	        
	        if (videoid.length() <= 1) {
	        	return;
			}
	        
	        video = new VideoInfo();	    		   
            video.setId(videoid);  
            video.setTitle(mWebView.getTitle());
            video.setUrl(String.format("https://player.vimeo.com/video%s", videoid));
            video.setType(VideoType.VIMEO);
		}
		
		AQUtility.cleanCacheAsync(mAct, 0L, 0L);

		AjaxCallback<String> cb = new AjaxCallback<String>();
		
		// AQuery calls the method named playCb on this fragment, so that name and its (String,
		// String, AjaxStatus) parameters must stay in step with this string.
		cb.url(video.getUrl()).type(String.class).handler(this, "playCb");
		cb.header("Referer", video.getUrl());
		cb.header("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:31.0) Gecko/20100101 Firefox/31.0");

		// Set just before sending, so later onPageFinished calls for this page do not start
		// another request.
		processingUrl= url;
		aq.ajax(cb);		
	}
	
	public void playCb(String url, String html, AjaxStatus status) {	    	
		 // An empty or missing response is reported as a licensed video; otherwise
		 // Utils.getVideoPath pulls the file link out of the player HTML.
		 if (html != null && html.length() > 0) {
            try {
    			String path = Utils.getVideoPath(video, html);              
    			
                if (path.length() > 0) {
                	// Added without a duplicate check, unlike links found by resource checking.
                	mVideoUrls.add(path);
                	fabDownload.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                    // Any failure while extracting is shown to the user as "no link found".
                    e.printStackTrace();
                    showDialogMessage("Oops! Something wrong...", "No video link was found on this page.");
            }
		 } else {
             new MaterialDialog.Builder(mAct)
			 .title("Oops! Something wrong...")
			 .positiveText("OK")
			 .content("This video is licensed. Sorry! :)")
			 .show();
		 }
    }
	
    public void showDialogMessage(String title, String text) {
    	new MaterialDialog.Builder(getActivity())
        .title(title)
        .positiveText("OK")
        .content(text)        
        .show();
    }	

	/**
	 * Checks one requested URL per instance in the background and shows the download button on the
	 * UI thread once any link has been collected.
	 */
	private class ShowDownloadButtonTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... unused) {
		}

		@Override
		protected String doInBackground(String... sUrl) {
			String url = sUrl[0];

			String ext = Utils.getExtension(url);

			// Extensions shorter than three characters are rejected early, so "ts" never matches.
			if (ext == null || ext.length() < 3) {
				return null;
			}

			// The comparison ignores case, so "MP4" matches; only mp4, webm, avi and mp3 count.
			if (ext.compareToIgnoreCase("mp4") == 0
					|| ext.compareToIgnoreCase("webm") == 0
					|| ext.compareToIgnoreCase("avi") == 0
					|| ext.compareToIgnoreCase("mp3") == 0) {
				
					// Links from forbidden domains and links already in the list are not added.
					if (!Utils.isForbiddenDomain(url) &&
						mVideoUrls.indexOf(url) < 0){
						mVideoUrls.add(url);
					}
				
				mShowDownloadButton = (mVideoUrls.size() > 0);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, which is where the button's visibility may be changed.
			if (mShowDownloadButton) {
				fabDownload.setVisibility(View.VISIBLE);
			}
		}
		

	}
}
