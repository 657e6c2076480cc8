/*
 * A DialogFragment that asks whether to update. Its arguments must carry the download URL and the
 * update text under the MyConstants keys. The positive button starts DownloadService with the URL
 * as an extra and then dismisses; the negative button only dismisses.
 */
package com.ixvetia.shuipao.widget.alertdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixvetia.shuipao.Constants.MyConstants;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.service.DownloadService;

/**
 * 版本更新提示框：立即更新启动下载服务，以后再说关闭
 */
public class UpdateDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The URL is read once here and captured by the click handler, so the request always uses
		// the URL the fragment was created with.
		final String url = getArguments().getString(MyConstants.APK_DOWNLOAD_URL);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.newUpdateAvailable)
				.setMessage(getArguments().getString(MyConstants.APK_UPDATE_CONTENT))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), DownloadService.class);
						intent.putExtra(MyConstants.APK_DOWNLOAD_URL, url);
						getActivity().startService(intent);
						dismiss();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}).create();
	}
}
