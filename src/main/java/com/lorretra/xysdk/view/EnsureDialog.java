/*
 * Shows a confirmation dialog with a transparent window background that can't be cancelled by the
 * user; each of its two buttons reports DIALOG_OK or DIALOG_CANCEL to an optional
 * EnsureClickListener and then dismisses it.
 */
package com.lorretra.xysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorretra.xysdk.tools.MResource;

public class EnsureDialog extends AlertDialog {

	public static final int DIALOG_OK = 0;
	public static final int DIALOG_CANCEL = 1;
	private EnsureClickListener listener;

	public EnsureDialog(Context context, EnsureClickListener listener) {
		super(context);
		// With cancelling disabled, back presses and outside taps do nothing, so the dialog closes
		// through one of its two buttons unless code dismisses it directly.
		this.setCancelable(false);
		this.listener = listener;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getLayId(getContext(),
				"xysdk_ensure_dialog"));

		findViewById(
				MResource.getWidgetId(getContext(), "xysdk_ensure"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							// The listener runs before dismiss, while the dialog is still showing;
							// with a null listener the button only closes the dialog.
							listener.ensureRes(DIALOG_OK);
						}
						dismiss();

					}
				});
		findViewById(
				MResource.getWidgetId(getContext(), "xysdk_cancel"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.ensureRes(DIALOG_CANCEL);
						}
						dismiss();
					}
				});

	}

	public interface EnsureClickListener {

		public void ensureRes(int res);

	}
}
