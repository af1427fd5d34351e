/*
 * Shows a ToolTip as padded black text on the tip's color and reports clicks to a single listener;
 * remove detaches it from whatever parent holds it.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Biror ko'rinish yonida chiqadigan ko'rsatma; bosilganda tinglovchiga xabar beradi.
 */
public class ToolTipView extends TextView implements View.OnClickListener {

	public interface OnToolTipViewClickedListener {
		void onToolTipViewClicked(ToolTipView toolTipView);
	}

	private OnToolTipViewClickedListener listener;

	public ToolTipView(Context context, ToolTip toolTip) {
		super(context);
		// 8 dp converted to pixels for all four sides.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setText(toolTip.getText());
		setTextColor(Color.BLACK);
		setBackgroundColor(toolTip.getColor());
		// The view listens to its own clicks and forwards them. Callers register through
		// setOnToolTipViewClickedListener, because calling setOnClickListener would replace this
		// forwarding.
		setOnClickListener(this);
	}

	public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks before any listener is set are ignored.
		if (listener != null)
			listener.onToolTipViewClicked(this);
	}

	public void remove() {
		// Does nothing when the view is already detached.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
	}
}
