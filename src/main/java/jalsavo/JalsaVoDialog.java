/*
 * Shows a dialog for one NativeData item, with cover image, title, description and a
 * progress/action area, together with a grid of items bound by JalsaVoAdapter. onCreate builds the
 * views once and sizes the window. setData then fills them and either reflects an APK file that is
 * already complete or registers a NativeDataListener that tracks progress, failure and completion.
 * apkUrl and packageName are the state shared by that listener and the action click handler. An
 * empty apkUrl means the file is not ready, so a click can only retry after a failure. Once apkUrl
 * is set, a click opens or installs the package.
 */
package jalsavo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qapp.appunion.sdk.R;
import com.qapp.appunion.sdk.newapi.NativeData;
import com.qapp.appunion.sdk.newapi.NativeDownload;
import com.brilavan.core.common.utils.ApkUtil;
import com.brilavan.core.common.utils.LogUtil;

import helpers.ApkFiles;
import helpers.Dimens;
import helpers.ImageLoader;

import imaging.ImageUtils;

import java.io.File;
import java.util.List;

public class JalsaVoDialog extends Dialog {

	ImageView icon;
	ImageView coverImage;
	TextView titleText;
	TextView descriptionText;

	ProgressBar progressBar;
	TextView actionText;
	RelativeLayout actionLayout;
	GridView gridView;

	JalsaVoAdapter adapter;
	NativeData nativeData;
	List<NativeData> dataList;

	/**
	 * Makes initViews run only once per dialog.
	 */
	boolean initialized = false;

	/**
	 * Set only once the APK file is known to be complete. The action click handler uses its
	 * emptiness to choose between open/install and retry.
	 */
	String apkUrl = "";
	String packageName = "";

	public JalsaVoDialog(Activity activity, int themeResId) {
		super(activity, themeResId);
	}

	/**
	 * Assigns every view field used by setData and the listener. setData dereferences gridView and
	 * the text views, so it must be called after onCreate has run this method.
	 */
	void initViews() {
		if (initialized) {
			return;
		}
		Context context = getContext();
		initialized = true;

		context.getPackageName();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layoutView = (ViewGroup) inflater.inflate(R.layout.a, null);

		icon = layoutView.findViewById(R.id.i);
		coverImage = layoutView.findViewById(R.id.n);
		titleText = layoutView.findViewById(R.id.r);
		descriptionText = layoutView.findViewById(R.id.q);

		actionLayout = layoutView.findViewById(R.id.h);
		progressBar = layoutView.findViewById(R.id.o);
		actionText = layoutView.findViewById(R.id.p);
		gridView = layoutView.findViewById(R.id.j);
		progressBar.setProgress(0);
		// Starting state of the action area before any progress is reported.
		actionText.setText("0%");

		// In this layout the icon view closes the dialog.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JalsaVoDialog.this.dismiss();
			}
		});

		actionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionLayout.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.i("JalsaVoDialog", "apkUrl->" + apkUrl
								+ ",mNativeData:" + nativeData);
						// apkUrl is non-empty only after setData found a complete file, or after
						// onDownloaded or onInstalled ran.
						if (!TextUtils.isEmpty(apkUrl)) {
							File file = ApkFiles
									.getFile(getContext(), apkUrl);
							// If ApkFiles returns no file, the click does nothing.
							if (file != null) {
								if (ApkFiles.isInstalled(getContext(),
										packageName)) {
									ApkFiles.open(getContext(), packageName);
								} else {
									ApkUtil.installApk(getContext(),
											file);
								}
							}
						} else {
							if (nativeData != null) {
								String title = actionText.getText()
										.toString();
								if (!TextUtils.isEmpty(title)) {
									// Compares the label with the failure text that onError sets.
									// Any other label, such as a percentage, makes the click do
									// nothing.
									if (title.equals("下载失败")) {
                                        nativeData.retryDownload();
									}
								}
							}
						}
					}
				});
			}
		});

		setContentView(layoutView);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Sets the window width to a fraction of the screen width, with wrap-content height. For
	 * example, on a 1080 px wide screen a ratio of 0.9 gives (int)(1080 × 0.9) = 972 px.
	 */
	void setWidthRatio(float ratio) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		double width = getContext().getResources().getDisplayMetrics().widthPixels;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = (int) (width * ratio);
		window.setAttributes(params);
	}

	public void setData(NativeData data, List<NativeData> datas, boolean change) {
		// A new adapter is built on every call, so the grid always shows the datas list passed in,
		// whatever the value of change.
		adapter = new JalsaVoAdapter(getContext(), datas);
		gridView.setAdapter(adapter);

		// When change is true, the header keeps the item and list from the previous call, and only
		// the grid is refreshed.
		if (!change) {
			nativeData = data;
			dataList = datas;
		}

		// Clears the ready state, so clicks before the file is confirmed complete fall into the
		// retry path.
		apkUrl = null;
		packageName = "";

		adapter.notifyDataSetChanged();

		LogUtil.i("JalsaVoDialog", "dataList->" + dataList.size());
		LogUtil.i("JalsaVoDialog", "apkUrl->" + nativeData.getApkUrl());

		titleText.setText(nativeData.getTitle());
		descriptionText.setText(nativeData.getDescription());
		progressBar.setProgress(0);
		actionText.setText("0%");
		if (!TextUtils.isEmpty(nativeData.getIconUrl())) {
			new ImageLoader(getContext()).load(
					nativeData.getIconUrl(), new ImageLoader.LoadCallback() {
						@Override
						public void onLoaded(Bitmap bitmap) {
							if (bitmap != null) {
								bitmap = ImageUtils.roundCorners(
										bitmap,
										Dimens.dpToPx(
												getContext(), 6.0F));
								coverImage.setImageBitmap(bitmap);
							}
						}

						@Override
						public void onFail() {
						}
					});
		}
		File file = ApkFiles.getFile(getContext(), nativeData.getApkUrl());
		if (file != null && file.exists()
				&& ApkFiles.isComplete(getContext(), file.getPath())) {
			// When the file is already complete, the ready state is filled in at once, and
			// installation starts straight away if the package is not installed.
			packageName = ApkFiles.getPackageName(getContext(), file);
			apkUrl = nativeData.getApkUrl();
			progressBar.setProgress(100);
			if (ApkFiles.isInstalled(getContext(), packageName)) {
				actionText.setText("打开");
			} else {
				actionText.setText("安装");
				ApkUtil.installApk(
						getContext(), file);
			}
		} else {
			// The listener filters events by dialog.nativeData's URL but reads the file and URL
			// from data. With change true, these two can be different items.
			nativeData.setDownloadListener(new NativeDataListener(
					JalsaVoDialog.this, data));

		}
	}

	/**
	 * Receives download events for the header item. Each callback first drops events whose URL is
	 * empty or differs from dialog.nativeData's APK URL, so events for other items never touch the
	 * header. The UI updates are posted to actionText.
	 */
	class NativeDataListener implements NativeDownload.Listener {

		JalsaVoDialog dialog;
		NativeData data;

		public NativeDataListener(JalsaVoDialog dialog, NativeData data) {
			this.dialog = dialog;
			this.data = data;
		}

		@Override
		public void onDownloaded(String url) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			if (!url.equals(dialog.nativeData.getApkUrl())) {
				return;
			}
			dialog.actionText.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setProgress(100);
					// The package name is read from the downloaded file, so the open-or-install
					// choice reflects what was actually downloaded.
					dialog.packageName = ApkFiles.getPackageName(getContext(),
							ApkFiles.getFile(getContext(), data.getApkUrl()));
					if (ApkFiles.isInstalled(getContext(),
							dialog.packageName)) {
						dialog.actionText.setText("打开");
					} else {
						dialog.actionText.setText("安装");
					}
					// Set last. From here on, a click opens or installs instead of retrying.
					apkUrl = data.getApkUrl();
				}
			});
		}

		@Override
		public void onStart(String url) {

		}

		@Override
		public void onProgress(final int progress, String url) {

			if (TextUtils.isEmpty(url)) {
				return;
			}

			if (!url.equals(dialog.nativeData.getApkUrl())) {
				return;
			}
			LogUtil.i("JalsaVoDialog", "progress->" + progress);
			dialog.actionText.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setProgress(progress);
					// Mirrors the value as text. For example, a progress of 42 shows "42%".
					actionText.setText(progress + "%");
				}

			});
		}

		@Override
		public void onError(final String errorMsg, String url) {
			LogUtil.i("JalsaVoDialog", "errorMsg->" + errorMsg);

			if (TextUtils.isEmpty(url)) {
				return;
			}
			if (!url.equals(dialog.nativeData.getApkUrl())) {
				return;
			}
			dialog.actionText.post(new Runnable() {
				@Override
				public void run() {
					// This exact text is what the action click handler looks for before calling
					// retryDownload.
					actionText.setText("下载失败");
				}
			});
		}

		@Override
		public void onInstalled(String packageName, String url) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			if (!url.equals(dialog.nativeData.getApkUrl())) {
				return;
			}
			dialog.actionText.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setProgress(100);
					// Uses the package name supplied with the event instead of reading it from the
					// file.
					dialog.packageName = packageName;
					if (ApkFiles.isInstalled(getContext(),
							dialog.packageName)) {
						dialog.actionText.setText("打开");
					} else {
						actionText.setText("安装");
					}
					apkUrl = nativeData.getApkUrl();
				}
			});
		}
	}

	/**
	 * initViews must run before setWidthRatio and before any setData call. Touches outside the
	 * dialog do not cancel it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setWidthRatio(0.9f);
		setCanceledOnTouchOutside(false);
	}

}
