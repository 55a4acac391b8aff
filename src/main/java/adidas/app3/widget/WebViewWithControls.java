/*
 * A WebView that drives optional back, forward and reload image buttons, swapping each button
 * between an active and an inactive drawable to show whether it can act. init installs a
 * WebViewClient whose onPageFinished marks the page as loaded and refreshes the buttons. Each
 * setter stores its button and two images, shows the inactive image, and attaches a click listener
 * that navigates and then refreshes. Buttons may be attached in any order or not at all, because
 * the refresh skips any that are null.
 */
package adidas.app3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * Standardowy komponent WebView, stworzono
 * metody do sterowania WebView, obsluga przyciskow
 * 
 * @category widget
 */
public class WebViewWithControls extends WebView{
	private int mBackActiveRes;
	private int mBackDeactiveRes;
	private int mNextActiveRes;
	private int mNextDeactiveRes;
	private int mReloadActiveRes;
	private int mReloadDeactiveRes;
	
	private ImageView mBackBtn;
	private ImageView mNextBtn;
	private ImageView mReload;
	/**
	 * Starts false and is set only in onPageFinished, never back to false, so after the first
	 * finished page every refresh reads the navigation history.
	 */
	private boolean   mIsLoadFinish = false;
	private WebViewClient mWebViewClient;
	
	public WebViewWithControls(Context context) {
		super(context);
		init();
	}

	public WebViewWithControls(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public WebViewWithControls(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// Setting another WebViewClient on this view from outside replaces this one, and the
		// buttons then stop refreshing when pages finish.
		mWebViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mIsLoadFinish = true;				
				enableControllerButton();
			}
		};
		
		setWebViewClient(mWebViewClient);
	}
	
	public void setReloadButton(ImageView v, int pressRes, int unPressRes){
		mReload = v;
		mReloadActiveRes = pressRes;
		mReloadDeactiveRes = unPressRes;		
		mReload.setImageResource(mReloadDeactiveRes);
		
		mReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshing straight after the call reads the history as it is at click time;
				// onPageFinished refreshes again once the new load completes.
				reload();
				
				enableControllerButton();
			}
		});
	}
	
	public void setBackButton(ImageView v, int pressRes, int unPressRes) {
		mBackBtn = v;
		mBackActiveRes = pressRes;
		mBackDeactiveRes = unPressRes;		
		mBackBtn.setImageResource(mBackDeactiveRes);
		
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
				
				enableControllerButton();
			}
		});
	}
	
	public void setNextButton(ImageView v, int pressRes, int unPressRes) {
		mNextBtn = v;
		mNextActiveRes = pressRes;
		mNextDeactiveRes = unPressRes;		
		mNextBtn.setImageResource(mNextDeactiveRes);
	
		mNextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goForward();
				
				enableControllerButton();
			}
		});
	}
	
	/**
	 * Before the first page finishes, back and next show inactive images and reload keeps its
	 * current image; after that, reload is always active and back and next follow canGoBack and
	 * canGoForward.
	 */
	private void enableControllerButton() {
		if(mIsLoadFinish){
			if(mReload != null)
				mReload.setImageResource(mReloadActiveRes);
			
			if(mBackBtn != null) {
				if(canGoBack())
					mBackBtn.setImageResource(mBackActiveRes);
				else
					mBackBtn.setImageResource(mBackDeactiveRes);
			}
			
			if(mNextBtn != null) {
				if(canGoForward())
					mNextBtn.setImageResource(mNextActiveRes);
				else
					mNextBtn.setImageResource(mNextDeactiveRes);
			}
		}else{
			if(mBackBtn != null)
				mBackBtn.setImageResource(mBackDeactiveRes);
			
			if(mNextBtn != null)
				mNextBtn.setImageResource(mNextDeactiveRes);
		}
	}
}
