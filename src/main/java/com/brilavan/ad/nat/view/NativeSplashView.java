/*
 * Builds a full-screen native splash ad from an inflated portrait or landscape layout, binds the
 * ad's text, media and call-to-action views through a ViewBinder, and closes itself after a
 * four-second countdown or when the skip label is tapped. The countdown is created in init but
 * only starts once the view is added to an ad container, and closeAd cancels it before handing off
 * to the base class. Media is filled by either setImageViewParams, for a plain bitmap, or
 * setMediaViewParams, for a ready media view; both overlay the ad-flag logo row in the
 * bottom-right corner.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.DYButtonView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class NativeSplashView extends BaseNativeView {
	
	private ViewGroup rootView;
	
	private TextView skipView;
	private RatioFrameLayout mediaContainer;
	private LinearLayout logoContainer;
	private CountDownTimer countDownTimer;
	
	public NativeSplashView(Context context, NativeAdData nativeData) {
		super(context, nativeData);
	}

	@Override
	protected String getPosition() {
		return "natSplash";
	}

	@Override
	protected void init() {
		int orientation = ConfigVigame.getInstance().getScreenOrientation();
		int layoutRes = R.layout.native_splash_portrait;
		// Orientation value 0 picks the landscape layout; any other value keeps the portrait
		// layout.
		if (orientation == 0){
			layoutRes = R.layout.native_splash_landscape;
		}
		rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(layoutRes, null);
		TextView titleView = rootView.findViewById(R.id.tv_title);
		skipView = rootView.findViewById(R.id.tv_skip);
		mediaContainer = rootView.findViewById(R.id.media_container);
		TextView descView = rootView.findViewById(R.id.tv_desc);
		DYButtonView ctaButton = rootView.findViewById(R.id.btn_action);
		// The inner text view takes the tv_action id so that the binder's callToActionId below
		// resolves to it.
		ctaButton.getButtonView().setId(R.id.tv_action);
		logoContainer = new LinearLayout(getContext());
		logoContainer.setOrientation(LinearLayout.HORIZONTAL);
		// This row gets the ad_flag_container id so the binder can find it once it is placed
		// inside mediaContainer.
		logoContainer.setId(R.id.ad_flag_container);
		
		binderBuilder = new ViewBinder
		.Builder(rootView)
		.callToActionId(R.id.tv_action)
		.titleId(R.id.tv_title)
		.descId(R.id.tv_desc)
		.mediaViewId(R.id.media_container)
		.adFlagViewId(R.id.ad_flag_container);
		if (orientation == 0){
			mediaContainer.setScreenOrientation(0);
		}else{
			mediaContainer.setScreenOrientation(1);
		}
		
		// Four seconds in 100 ms ticks; for example, at 2500 ms left, time is 2 and the label
		// reads 2+1 = 3 seconds, so the label counts down from 4 to 1.
		countDownTimer = new CountDownTimer(4000, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				long time = millisUntilFinished / 1000;
				if(skipView != null && time < 4){
					skipView.setVisibility(VISIBLE);
					skipView.setText("跳过" + (time + 1) + "s");
				}
			}

			@Override
			public void onFinish() {
				// When the timer runs out, the ad closes through the same path as the skip label.
				closeAd();
			}
		};
		
		View bg = rootView.findViewById(R.id.splash_panel);
		bg.setBackgroundColor(Color.WHITE);
		bg.setPadding(0, 0, 0, 0);
		// The cast requires the panel's parent in both layouts to be a FrameLayout.
		FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)bg.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		// The panel is registered before the null-data check, so it is registered even when
		// nothing else is bound.
		registeredViews.add(bg);
		bg.setLayoutParams(lp);
		
		if (nativeData == null) {
			// Without ad data the root view is never attached to this view.
			return;
		}

		TextView ctaTextView = ctaButton.getButtonView();
		ctaButton.setButtonColor(Color.parseColor("#0099FF"));
		ctaButton.setRipplesColor(Color.parseColor("#800099FF"));

		String desc = null;
		String title = null;
		String buttonTxt = null;
		// Title and button text fall back to fixed strings, so title is never empty here and the
		// description check below always passes.
		if(!TextUtils.isEmpty(nativeData.getDesc())) {
			desc = nativeData.getDesc();
		}else {
			desc = "";
		}
		if(!TextUtils.isEmpty(nativeData.getTitle())) {
			title = nativeData.getTitle();
		}else {
			title = "猜你喜欢";
		}
		if(!TextUtils.isEmpty(nativeData.getButtonText())) {
			buttonTxt = nativeData.getButtonText();
		}else {
			buttonTxt = "点击查看";
		}

		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if(!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
			// With no description, the title is shown in both views, e.g. title only gives the
			// same text twice.
			if(TextUtils.isEmpty(desc)) {
				desc = title;
			}
			descView.setVisibility(VISIBLE);
			descView.setText(desc);
		}

		registeredViews.add(mediaContainer);
		registeredViews.add(ctaButton);
		ctaTextView.setText(buttonTxt);

		fillAppInfo();
		setListener(ctaButton);
		FrameLayout.LayoutParams lpm = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Attaching the root view last means every view is filled and wired before it joins the
		// hierarchy.
		addView(rootView, lpm);
	}
	
	@Override
	public void closeAd(){
		// Cancelling first stops a pending onFinish from calling closeAd again after the ad is
		// gone.
		if(countDownTimer != null)countDownTimer.cancel();
		super.closeAd();
	}
	
	@Override
	protected void addToContainer(ADContainer container, String position) {
		super.addToContainer(container, position);
		// The countdown starts only after the view is placed in its container, so the four seconds
		// count from when it is shown.
		if(countDownTimer != null)countDownTimer.start();
	}
	
	@Override
	protected void setImageViewParams(Bitmap bitmap) {
		// A missing bitmap reports failure through openFail with code -13 for ads with a real id,
		// or through the splash tracker when the id is -1, and marks resources as not ready.
		if(bitmap == null) {
			LogUtil.i("NativeSplashView", "load img failed: bitmap is null");
			if(adParam.getId() != -1) {
				adParam.openFail("-13", "");
			}else {
				ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
			}
			resourcesReady = false;
			return;
		}
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		imageView.setId(R.id.iv_ad_image);
		int vWidth = bitmap.getWidth();
		int vHeight = bitmap.getHeight();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		// Images under 150 px on either side keep their own pixel size instead of stretching to
		// fill the container.
		if(vWidth < 150 || vHeight < 150) {
			lp.width = vWidth;
			lp.height = vHeight;
		}
		// Only wider-than-tall images set the container ratio, e.g. 1200x600 gives 2.0; portrait
		// images leave the ratio as it was.
		if (vWidth > vHeight){
			float ratio = (vWidth * 1.0f) / vHeight;
			mediaContainer.setRatio(ratio);
		}
		mediaContainer.addView(imageView, lp);
		
		FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// Added after the image so the logo row draws on top of it.
		mediaContainer.addView(logoContainer, logoLp);
		setGGLogo(logoContainer);
	}

	@Override
	protected void setMediaViewParams(View mediaView) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// The media view gets a fixed 1.6 ratio, and the blurred backdrop from setMediaBG is added
		// first so the media view sits above it.
		mediaContainer.setRatio(1.6f);
		LogUtil.i("NativeSplashView", "createView has mediaView, ratio=" + 1.6f);
		setMediaBG(mediaContainer, null);
		mediaContainer.addView(mediaView, lp);
		
		FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		mediaContainer.addView(logoContainer, logoLp);
		setGGLogo(logoContainer);
	}
	
	@Override
	protected boolean canShow() {
		// Always allowed to show; it first sizes this view to fill its parent, centered.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
		return true;
	}

	private void fillAppInfo() {
		TextView app_name =  rootView.findViewById(R.id.tv_app_name);
		TextView app_version =  rootView.findViewById(R.id.tv_app_version);
		ImageView app_logo = rootView.findViewById(R.id.iv_app_icon);
		try{
			PackageManager pm = getContext().getPackageManager();
			// Reads the host app's own label, version name and icon; if the package lookup throws,
			// the stack trace is printed and the views stay as inflated.
			PackageInfo packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
			app_name.setText(packageInfo.applicationInfo.loadLabel(pm));
			app_version.setText(packageInfo.versionName);
			app_logo.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setListener(DYButtonView ctaButton){
		// Consume clicks on the splash itself
		setOnClickListener(new OnClickListener() {
			// The empty handler keeps taps on empty areas of the splash from reaching views behind
			// it.
			@Override
			public void onClick(View view) {
			}
		});

		skipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				closeAd();
			}
		});
		
		setDownloadListener(ctaButton.getButtonView());
	}
	
	private void setMediaBG(RatioFrameLayout container, Bitmap bitmap) {

		// Backdrop first, then the mask on top, since later children of a FrameLayout draw above
		// earlier ones.
		if(bitmap != null) {
			ImageView backImg = createBackgroundView(getContext(), bitmap);
			container.addView(backImg, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			ImageView maskImg = new ImageView(getContext());
			maskImg.setScaleType(ImageView.ScaleType.FIT_XY);
			maskImg.setImageResource(R.drawable.native_splash_mask);
			container.addView(maskImg, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}else {
			String imgUrl = getImageUrl();
			// With no bitmap, an empty backdrop and the mask are added at once and the backdrop is
			// filled later when the image URL finishes loading; an empty URL adds nothing.
			if(!TextUtils.isEmpty(imgUrl)) {
				ImageView backImg = createBackgroundView(getContext(), null);
				container.addView(backImg, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				
				ImageView maskImg = new ImageView(getContext());
				maskImg.setScaleType(ImageView.ScaleType.FIT_XY);
				maskImg.setImageResource(R.drawable.native_splash_mask);
				container.addView(maskImg, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

				loadImage(imgUrl, new NewPictureLoader.PictureBitmapListener() {
					@Override
					public void onLoadFail(String url, String msg) {
						LogUtil.i("NativeSplashView", "load bgimg failed: "+msg);
					}

					@Override
					public void onLoadSuccess(String url, Bitmap source) {
						// The callback runs after loading, so it checks adParam and the bitmap
						// again before touching the backdrop.
						if(adParam == null){
							LogUtil.e("ad-manager","loadImage error adParam is null");
							return;
						}
						if(source==null){
							LogUtil.i("NativeSplashView", "load bgimg failed: bitmap is null");
							return;
						}
						LogUtil.i("NativeSplashView", "load bgimg Success");
						backImg.setImageBitmap(source);
					}
				});
			}
		}
		LogUtil.i("NativeSplashView", "setMediaBG end");
	}

}
