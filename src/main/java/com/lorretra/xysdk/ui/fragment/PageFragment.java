/*
 * Serves as the base for paged fragments that can carry a fast-track list of page names under the
 * nextPage argument. checkNextPage removes the first name and offers it to showNextPage. If that
 * declines, the name goes back to the front for a later try. Success stops further attempts until
 * updateNextPage supplies a new list.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;

import com.lorretra.xysdk.listener.IFragmentChangeListener;

import java.util.ArrayList;

public abstract class PageFragment extends BaseFragment {

	protected int index = 0;
	private boolean needShowNextPage;
	protected ArrayList<String> lstFastTrack;
	protected IFragmentChangeListener fragmentListener;

	public abstract void updateData();

	/**
	 * 得到传递到本页面的参数
	 */
	@Override
	protected void getParameter(Bundle args) {
		lstFastTrack = args.getStringArrayList("nextPage");
		needShowNextPage = lstFastTrack != null && !lstFastTrack.isEmpty();
	}

	protected void updateNextPage(ArrayList<String> lstFastTracks) {
		lstFastTrack = lstFastTracks;
		needShowNextPage = lstFastTrack != null && !lstFastTrack.isEmpty();
		checkNextPage();
	}

	protected void checkNextPage() {
		// 检查是否需要显示下一个页面
		if (needShowNextPage && lstFastTrack != null
				&& !lstFastTrack.isEmpty()) {
			String pageName = lstFastTrack.remove(0);
			if (showNextPage(pageName, lstFastTrack)) {
				needShowNextPage = false;
			} else {
				lstFastTrack.add(0, pageName);
			}
		}
	}

	protected boolean showNextPage(String pageName,
			ArrayList<String> lstFastTracks) {
		// The default declines every page, so without an override checkNextPage always puts the
		// name back.
		return false;
	}

	public IFragmentChangeListener getFragmentChangeListener() {
		return fragmentListener;
	}

	public void setFragmentChangeListener(IFragmentChangeListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
