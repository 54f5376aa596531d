/*
 * Shows a web page under a title bar with a back button, taking the title and URL from intent
 * extras that start puts in. initData reads the extras and looks up the title, back button and web
 * view, so it has to run before initViews and initListeners, which dereference those views.
 * initViews sets the title and loads the URL with JavaScript and DOM storage on and caching off,
 * and keeps every link inside the same view. The back button finishes the activity.
 */
package com.meltenix.vectormm.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.LogUtil;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.NoPermissionActivity;

public class WebActivity extends NoPermissionActivity {

     private static final String TAG = "WebActivity";
     private ImageView backButton;
     /**
      * Default title, kept only when there is no launching intent; otherwise initData replaces it
      * with the "title" extra.
      */
     private String title = "隐私政策";
     private TextView titleView;
     private String webUrl;
     private WebView webView;

     private void setupTitle() {
          titleView.setText(title);
     }

     /**
      * HTML webView
      */
     private void setupWebView() {

          // An https page may load http resources. The setting only exists from Lollipop on.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
          }

          webView.loadUrl(webUrl);

          WebSettings settings = webView.getSettings();

          settings.setJavaScriptEnabled(true);
          // Wide viewport together with overview mode lays the page out at its declared width and
          // then zooms out to fit the screen width.
          settings.setUseWideViewPort(true);
          settings.setLoadWithOverviewMode(true);
          settings.setSupportZoom(false);
          settings.setBuiltInZoomControls(false);
          settings.setDisplayZoomControls(false);
          // LOAD_NO_CACHE fetches each resource from the network, so the page reflects its current
          // content but cannot be shown offline.
          settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
          settings.setAllowFileAccess(true);
          settings.setJavaScriptCanOpenWindowsAutomatically(true);
          settings.setLoadsImagesAutomatically(true);
          settings.setDefaultTextEncodingName("utf-8");
          settings.setDomStorageEnabled(true);
          settings.setBlockNetworkImage(false);

          webView.setWebViewClient(new WebViewClient() {

               @Override
               public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    LogUtil.logDebug("onPageFinished :---" + url);
               }

               @Override
               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    LogUtil.logDebug("onPageStarted :---" + url);
               }

               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);// 在当前浏览器打开url

                    return true;
               }

          });

          webView.setWebChromeClient(new WebChromeClient() {

               // These chrome-client overrides only defer to the default handling of dialogs,
               // progress and page title.
               @Override
               public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                    return super.onJsAlert(view, url, message, result);
               }

               @Override
               public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
               }

               @Override
               public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                       JsPromptResult result) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
               }

               @Override
               public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

               }

               @Override
               public void onReceivedTitle(WebView view, String tit) {
                    super.onReceivedTitle(view, tit);

               }
          });

          webView.setDownloadListener(new DownloadListener() {
               // Downloads are only logged; the file is not fetched and nothing is shown to the
               // user.
               @Override
               public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                       long contentLength) {
                    LogUtil.log("download ,url :" + url);
                    LogUtil.log("download ,mimetype :" + mimetype);
                    LogUtil.log("download ,contentDisposition :" + contentDisposition);

               }
          });

     }

     /**
      * Back Button Clicked ,Finish current activity.
      */
     private void onBackClicked(View view) {
          finish();
     }

     /**
      * Packs the title and URL under the keys "title" and "webUrl", the same keys initData reads,
      * and launches from the given activity; renaming a key on one side alone would leave the
      * field null.
      */
     public static void start(Activity activity, String title,String privacyUrl) {
          Bundle bundle = new Bundle();
          bundle.putString("title", title);
          bundle.putString("webUrl", privacyUrl);
          Intent intent = new Intent(activity, WebActivity.class);
          intent.putExtras(bundle);
          activity.startActivity(intent);
     }

     @Override
     public void initViews() {
          setupTitle();
          setupWebView();
     }

     @Override
     public void initListeners() {
          backButton.setOnClickListener(view -> onBackClicked(view));
     }

     @Override
     public void initData(Bundle savedInstanceState) {
          setupStatusBar();
          Intent intent = getIntent();
          if (intent != null) {
               // Extras are read with get and cast to String, so a non-string value under either
               // key throws ClassCastException.
               title = (String) intent.getExtras().get("title");
               webUrl = (String) intent.getExtras().get("webUrl");
               LogUtil.log("title :" + title + " , webUrl :" + webUrl);
          }
          titleView = findViewById(R.id.tv_title);
          backButton = findViewById(R.id.iv_back);
          webView = findViewById(R.id.it_webview);
     }

     @Override
     public int getLayoutId() {
          return R.layout.web_activity_privacy;
     }

}
