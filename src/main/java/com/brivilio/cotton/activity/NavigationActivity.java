/*
 * Shows a titled page with a background image for one supplier; the title, image path and supplier
 * id come from the launching intent's extras "title", "bg_image" and "supplier_id". Tapping the
 * enter area opens StoreActivity with the same title and supplier id, and the logo toggles an
 * advertising popup. Missing extras fall back to empty strings, but the extras bundle itself must
 * be present.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.AdvertisingPopWindow;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NavigationActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {
	private TopNavigationBar topNavigationBar;
	private AdvertisingPopWindow popWindow;
	private FrameLayout frameLayout;
	private String title;
	private String bgImage;
	private String supplier_id;
	private ImageView imageView;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		initViews();
	}

	private void initViews() {
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title", "");
		bgImage = bundle.getString("bg_image", "");
		supplier_id = bundle.getString("supplier_id", "");
		imageLoader = ImageLoaderUtils.createImageLoader(context);
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		topNavigationBar.setTitle(title);
		frameLayout = (FrameLayout) findViewById(R.id.fl_enter);
		imageView = (ImageView) findViewById(R.id.iv_bg);
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the title and supplier_id unchanged on to the store screen.
				Intent intent = new Intent(context, StoreActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("supplier_id", supplier_id);
				startActivity(intent);
			}
		});

		// The extra holds a path that is appended to a fixed base address before the loader
		// fetches it.
		imageLoader.displayImage("http://www.images.example/" + bgImage, imageView, ImageLoaderUtils.getDisplayImageOptions());

		final ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
		ViewTreeObserver vto = ivLogo.getViewTreeObserver();
		// The listener is never removed, so it records the logo's measured width as its tag before
		// every draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int height = ivLogo.getMeasuredHeight();
				int width = ivLogo.getMeasuredWidth();
				MycsLog.i("info", "\n" + height + "," + width);
				ivLogo.setTag(width);
				return true;
			}
		});

		popWindow = new AdvertisingPopWindow(context);
		// Each tap shows the popup anchored to the logo when hidden, or dismisses it when showing.
		ivLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow != null) {
					if (!popWindow.isShowing()) {
						popWindow.showPop(v);
					} else {
						popWindow.dismiss();
					}
				}
			}
		});
	}

	@Override
	public void onLeftBtnClicked() {
		finish();
	}
}
