/*
 * Binds a list of NativeData items to rows that each show an icon, a title and an action label,
 * and starts APK downloads from row clicks. getView picks one of three row states from the local
 * file and the shared ApkDownloader: a complete file ("打开"/open if installed, otherwise
 * "安装"/install), a download already running (progress bar plus a progress listener), or neither
 * ("下载"/download). A click on the icon or the label records the row position in pendingDownloads
 * and calls startDownload. The callback from startDownload restores the label and removes that
 * entry when the download ends or fails.
 */
package jalsavo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qapp.appunion.sdk.R;
import com.qapp.appunion.sdk.newapi.ApkDownloader;
import com.qapp.appunion.sdk.newapi.NativeData;
import com.brilavan.core.common.utils.LogUtil;

import helpers.ApkFiles;
import helpers.Dimens;
import helpers.ImageLoader;

import imaging.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class JalsaVoAdapter extends BaseAdapter {

	Context context;
	List<NativeData> items;
	/**
	 * Row positions, as strings, with a download started from this adapter, mapped to the APK URL.
	 * While a key is present, clicks on that row return at once. Callbacks remove the key when the
	 * download ends or fails.
	 */
	HashMap<String, String> pendingDownloads;

	public JalsaVoAdapter(Context context, List<NativeData> items) {
		this.context = context;
		this.items = items;
		pendingDownloads = new HashMap();
	}

	/**
	 * Counts characters in the CJK range U+4E00–U+9FA5 as 1 and all others as 0.5, then rounds up.
	 * For example, "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2. An empty
	 * string gives 0.
	 */
	double visualLength(String text) {
		double length = 0;
		for (int i = 0; i < text.length(); i++) {
			String input = text.substring(i, i + 1);
			String chineseRegex = "[\u4e00-\u9fa5]";
			boolean isChinese = input.matches(chineseRegex);
			length += isChinese ? 1 : 0.5;
		}
		return Math.ceil(length);
	}

	/**
	 * Reports the click, then hands the download to the shared ApkDownloader with a callback bound
	 * to this row's progress bar, label and position. Callers put the position into
	 * pendingDownloads before calling, and only the callback removes it.
	 */
	void startDownload(final NativeData data, ProgressBar progressBar,
			TextView action, final int position) {
		data.reportClick();
		data.setClickTarget(data.getClickTarget());

		// Holds the row views captured when the download started. Every UI change goes through
		// progressBar.post, so it runs on the view's thread whichever thread the downloader calls
		// back on.
		class DownloadCallback implements ApkDownloader.DownloadListener {

			ProgressBar progressBar;
			TextView action;
			int position;
			NativeData data;

			DownloadCallback(ProgressBar progressBar, TextView action,int position, NativeData data) {
				this.progressBar = progressBar;
				this.action = action;
				this.position = position;
				this.data = data;
			}

			@Override
			public void onProgress(final int progress) {
				progressBar.post(new Runnable() {
					@Override
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}

			@Override
			public void onSuccess(String packageName) {

				// If the APK file cannot be found afterwards, only visibility changes and the
				// label keeps its previous text.
				progressBar.post(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						action.setVisibility(View.VISIBLE);
						pendingDownloads.remove(String.valueOf(position));
						File file = ApkFiles.getFile(context, data.getApkUrl());
						if (file != null && file.exists()) {
							String localPackageName = ApkFiles
									.getPackageName(context, file);
							if (!TextUtils.isEmpty(localPackageName)
									&& ApkFiles.isInstalled(context,
											localPackageName)) {
								action.setText("打开");
							} else {
								action.setText("安装");
							}
						}
					}
				});
			}

			@Override
			public void onStart(String url) {
			}

			@Override
			public void onFinished(String packageName, ApkDownloader.DownloadInfo info) {
				// Same end-of-download handling as onSuccess, so the row ends in the same state
				// whichever of the two the downloader reports.
				progressBar.post(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						action.setVisibility(View.VISIBLE);
						pendingDownloads.remove(String.valueOf(position));
						File file = ApkFiles.getFile(context, data.getApkUrl());
						if (file != null && file.exists()) {
							String localPackageName = ApkFiles
									.getPackageName(context, file);
							if (!TextUtils.isEmpty(localPackageName)
									&& ApkFiles.isInstalled(context,
											localPackageName)) {
								action.setText("打开");
							} else {
								action.setText("安装");
							}
						}
					}
				});
			}

			@Override
			public void onFailed(String errorMsg) {
				LogUtil.i("JalsaVoDialog","JalsaVoDialog Adapter->" + errorMsg);
				// Clearing the key lets the next click on this row start a new download.
				pendingDownloads.remove(String.valueOf(position));
				progressBar.post(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						action.setVisibility(View.VISIBLE);
						pendingDownloads.remove(String.valueOf(position));
						// Resets the label to download so the user can start again.
						action.setText("下载");
					}
				});
			}

		}
		ApkDownloader
				.getInstance().download(context, data.getApkUrl(), 1,
						new DownloadCallback(progressBar, action, position, data));
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. getItem has no such guard, so it is only safe to call for
		// positions below getCount.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Attached by getView when the row's APK is already downloading at bind time, so a row that is
	 * bound again keeps following that download. A progress of 100 is handled as completion, the
	 * same way as DownloadCallback.onSuccess. Any other value only moves the bar.
	 */
	class DownloadProgressListener implements ApkDownloader.ProgressListener {
		ViewHolder holder;
		int position;
		NativeData data;

		DownloadProgressListener(ViewHolder holder, int position, NativeData data) {
			this.holder = holder;
			this.position = position;
			this.data = data;
		}

		@Override
		public void onProgress(final int progress) {
			LogUtil.e("JalsaVoAdapter", "progress-->" + progress);
			if (progress == 100) {
				holder.progressBar.post(new Runnable() {
					@Override
					public void run() {
						holder.progressBar.setVisibility(View.GONE);
						holder.actionText.setVisibility(View.VISIBLE);
						pendingDownloads.remove(String.valueOf(position));
						File file = ApkFiles.getFile(context, data.getApkUrl());
						if (file != null && file.exists()) {
							String localPackageName = ApkFiles.getPackageName(
									context, file);
							if (!TextUtils.isEmpty(localPackageName)
									&& ApkFiles.isInstalled(context,
											localPackageName)) {
								holder.actionText.setText("打开");
							} else {
								holder.actionText.setText("安装");
							}
						}
					}
				});
			} else {
				holder.progressBar.post(new Runnable() {
					@Override
					public void run() {
						holder.progressBar.setProgress(progress);
					}
				});
			}
		}
	}

	/**
	 * Cached row views, stored as the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView actionText;
		ProgressBar progressBar;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.b, null);
			holder = new ViewHolder();
			holder.icon = convertView.findViewById(R.id.l);
			holder.title = convertView.findViewById(R.id.m);
			holder.actionText = convertView.findViewById(R.id.k);
			holder.progressBar = convertView.findViewById(R.id.o);
			convertView.setTag(holder);
		} else {
			// A recycled row still carries the holder set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the click listeners and image callback below can capture it.
		final ViewHolder holderRef = holder;
		final NativeData data = items.get(position);
		// Called on every bind, including each time a row is rebound while scrolling.
		data.reportShow();
		File file = ApkFiles.getFile(context, data.getApkUrl());
		// The file counts as ready only if it exists and ApkFiles.isComplete accepts it. A partial
		// file falls through to the downloading or idle branch.
		if (file != null && file.exists()
				&& ApkFiles.isComplete(context, file.getPath())) {

			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.actionText.setVisibility(View.VISIBLE);
			String localPackageName = ApkFiles.getPackageName(context, file);
			if (!TextUtils.isEmpty(localPackageName)
					&& ApkFiles.isInstalled(context, localPackageName)) {
				holder.actionText.setText("打开");
			} else {
				holder.actionText.setText("安装");
			}

		} else if (ApkDownloader.getInstance()
				.isDownloading(data.getApkUrl())) {
			// A download for this URL is already running, so the row shows progress and subscribes
			// a new listener to it.
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.actionText.setVisibility(View.GONE);
            ApkDownloader
					.getInstance()
					.addProgressListener(data.getApkUrl(),
							new DownloadProgressListener(holder, position, data));
		} else {
            // INVISIBLE, not GONE, keeps the bar's layout space in the idle state.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
			holder.actionText.setText("下载");
		}

		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores repeat taps while this position has a download in flight.
				if (pendingDownloads.containsKey(String.valueOf(position))) {
					return;
				}

				// With no URL there is nothing to download, and the row keeps its current state.
				if (TextUtils.isEmpty(data.getApkUrl())) {
					return;
				}
				pendingDownloads.put(String.valueOf(position), data.getApkUrl());
				// Switches to the progress view before startDownload, so the bar is showing when
				// the first progress update arrives.
				holderRef.progressBar.post(new Runnable() {
					@Override
					public void run() {
						holderRef.progressBar.setVisibility(View.VISIBLE);
						holderRef.actionText.setVisibility(View.GONE);
					}
				});
				startDownload(data, holderRef.progressBar,
						holderRef.actionText, position);
			}
		});

		// Same behaviour as the icon click, so either view starts the download.
		holder.actionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pendingDownloads.containsKey(String.valueOf(position))) {
					return;
				}
				if (TextUtils.isEmpty(data.getApkUrl())) {
					return;
				}
				pendingDownloads.put(String.valueOf(position), data.getApkUrl());
				holderRef.progressBar.post(new Runnable() {
					@Override
					public void run() {
						holderRef.progressBar.setVisibility(View.VISIBLE);
						holderRef.actionText.setVisibility(View.GONE);
					}
				});
				startDownload(data, holderRef.progressBar,
						holderRef.actionText, position);
			}
		});

		// Short titles get 5 ems, long or empty ones get 4. For example, "abc" (visual length 2)
		// gets 5, while six CJK characters (visual length 6) get 4.
		if (!TextUtils.isEmpty(data.getTitle())
				&& visualLength(data.getTitle()) <= 5) {
			holder.title.setMaxEms(5);
		} else {
			holder.title.setMaxEms(4);
		}

		holder.title.setText(data.getTitle());

		if (!TextUtils.isEmpty(data.getIconUrl())) {
			// Loads the icon and rounds its corners by 6 dp. On failure the icon is left as it is.
			new ImageLoader(context).load(data.getIconUrl(),
					new ImageLoader.LoadCallback() {
						@Override
						public void onLoaded(Bitmap bitmap) {
							if (bitmap != null) {
								bitmap = ImageUtils.roundCorners(bitmap,
										Dimens.dpToPx(context, 6.0F));
								holderRef.icon.setImageBitmap(bitmap);
							}
						}

						@Override
						public void onFail() {
						}
					});
		}
		return convertView;
	}
}
