package com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syvitia.castleclash_pt.CastleClash;
import com.syvitia.castleclash_pt.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebViewHelper
{
	/**
	 * Static state shared by every method: Init fills the layout and button, and OpenWebView and
	 * CloseWebView create and destroy the WebView.
	 */
	private static CastleClash GameInstance;
	private static WebView m_webView = null;
	private static RelativeLayout m_webLayout = null;
	private static Button m_btnExit = null;

	/**
	 * Must run before the other methods, since OpenWebView does nothing while the layout is null
	 * and CloseWebView reads it without a check. The context is cast to CastleClash, so any other
	 * context throws ClassCastException.
	 */
	public static void Init(Context context)
	{
		GameInstance = (CastleClash) context;

		m_webLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lpWebMain = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lpWebMain.setMargins(dip2px(context, 5), 0, dip2px(context, 5), 0);
		lpWebMain.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		m_webLayout.setLayoutParams(lpWebMain);
		m_webLayout.setBackgroundResource(R.drawable.webview_bg);

		// A 46 dp square exit button pinned to the top right, 8 dp down from the top and 10 dp in
		// from the right edge.
		int btnW = dip2px(context, 46);
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
				btnW, btnW);
		mp.setMargins(0, dip2px(context, 8), dip2px(context, 10), 0);
		RelativeLayout.LayoutParams lpBtn = new RelativeLayout.LayoutParams(mp);
		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		m_btnExit = new Button(context);
		m_btnExit.setLayoutParams(lpBtn);
		m_btnExit.setBackgroundResource(R.drawable.exit_btn);

		m_webLayout.addView(m_btnExit, lpBtn);
		m_btnExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CloseWebView();
			}
		});

		// Added hidden; OpenWebView makes it visible.
		GameInstance.addContentView(m_webLayout, lpWebMain);
		m_webLayout.setVisibility(View.GONE);
	}

	public static void OpenWebView(final String urlPath)
	{
		if (m_webLayout != null)
		{
			// Views may only be built and changed on the UI thread, so the work is posted there.
			GameInstance.runOnUiThread(new Runnable()
			{
				@SuppressLint("SetJavaScriptEnabled")
				public void run()
				{
					// Store links never reach the WebView; they close the overlay and open the
					// store app instead.
					if (urlPath != null
							&& urlPath.startsWith("market://details"))
					{
						try
						{
							onRecommendAppClicked(urlPath);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					} else
					{
						// Built once and reused until CloseWebView destroys it.
						if (m_webView == null)
						{
							m_webView = new WebView(GameInstance);
							m_webView.getSettings().setJavaScriptEnabled(true);
							m_webView.requestFocus();
							m_webView.setWebViewClient(new WebViewClient()
							{
								public boolean shouldOverrideUrlLoading(
										WebView view, String url)
								{
									// Returning false lets the WebView load this URL itself.
									if ("about:blank;"
											.equalsIgnoreCase(url))
										return false;
									if (url != null
											&& url.startsWith("market://details"))
									{
										try
										{
											 onRecommendAppClicked(url);
										} catch (Exception e)
										{
											e.printStackTrace();
										}
										return true;
									}
									// Other links load in the same WebView rather than leaving the
									// game; returning true marks the URL as handled here.
									view.loadUrl(url);
									return true;
								}

								public void onReceivedSslError(WebView view,
															   SslErrorHandler handler, SslError error)
								{
									// The default WebViewClient handling cancels the load, so
									// pages with certificate errors are not shown.
									super.onReceivedSslError(view, handler,
											error);
								}

								public void onPageStarted(WebView view,
														  String url, Bitmap favicon)
								{
									// A store link that starts loading is handed to the store
									// here, and super is skipped for it.
									if (url != null
											&& url.startsWith("market://details"))
									{
										try
										{
											 onRecommendAppClicked(url);
										} catch (Exception e)
										{
											e.printStackTrace();
										}
									} else
										super.onPageStarted(view, url, favicon);
								}

								public void onPageFinished(WebView view,
														   String url)
								{
									super.onPageFinished(view, url);
								}
							});

							RelativeLayout.LayoutParams lpWeb = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							// The 62 dp top margin clears the exit button, whose bottom edge sits
							// at 8 + 46 = 54 dp.
							lpWeb.setMargins(dip2px(GameInstance, 22),
									dip2px(GameInstance, 62),
									dip2px(GameInstance, 22),
									dip2px(GameInstance, 26));
							m_webView.setLayoutParams(lpWeb);

							m_webLayout.addView(m_webView);
						}

						m_webView.loadUrl(urlPath);

						m_webLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Sends a blocking HEAD request and returns its status code, or -1 when the request throws.
	 */
	private static int getRespStatus(String url)
	{
		int status = -1;
		try
		{
			HttpHead head = new HttpHead(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(head);
			status = resp.getStatusLine().getStatusCode();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Closes the overlay first, which also tells InvokeHelper it closed. It then opens the link
	 * with the package set to the Play Store app; if that app is missing, startActivity throws and
	 * the exception is only printed.
	 */
	private static void onRecommendAppClicked(String url)
	{
		try
		{
			CloseWebView();
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage("com.android.vending");
			GameInstance.startActivity(intent);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Destroying and nulling the view makes the next OpenWebView build a fresh one. InvokeHelper
	 * is notified even when no view was open.
	 */
	public static void CloseWebView()
	{
		if (m_webView != null)
		{
			m_webLayout.removeView(m_webView);
			m_webView.destroy();
			m_webView = null;
		}

		m_webLayout.setVisibility(View.GONE);

		InvokeHelper.WebColosed();
	}

	/**
	 * Calls goBack and returns true whenever a WebView exists, without checking its history;
	 * returns false only when none is open.
	 */
	public static boolean CanGoBack()
	{
		if (m_webView != null)
		{
			m_webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5
	 * = 8.0, stored as 8.
	 */
	public static int dip2px(Context context, float dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 8 px at density 1.5 gives 5.33 + 0.5, stored as 5.
	 */
	public static int px2dip(Context context, float pxValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
