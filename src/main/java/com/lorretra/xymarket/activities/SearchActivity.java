/*
 * Runs a keyword search screen that swaps between a body fragment and a results fragment in the
 * same container. Each text change restarts a short countdown, and only when it finishes are live
 * suggestions fetched and listed under the box. A search starts from the search or download icon,
 * the keyboard's search key, a suggestion tap or a body-fragment grid tap. Each path sets type
 * first, and type picks the source tag and statistics code before being reset to 2. Every search
 * also moves the keyword to the front of a comma-separated history kept in shared preferences.
 * canBack records which fragment is showing, so back returns to the body before it closes the
 * activity.
 */
package com.lorretra.xymarket.activities;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.fragments.XYSearchBodyFragment;
import com.lorretra.xymarket.fragments.XYSearchResult;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xysdk.view.common.CountDownTimer;
import com.lorretra.xymarket.utils.SpUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends XYBaseActivity implements View.OnClickListener {

	private ImageView iv_back, iv_search, iv_download;
	private Button btn_search_del;
	private EditText et_search;
	private XYSearchBodyFragment searchBody;
	private RelativeLayout rl_guess_result;
	private ListView lv_guess_result;
	private GuessAdapter guessAdapter;
	private List<String> guessResult;
	private String searchStr = "";
	/**
	 * Codes used by onClick: 1 is a suggestion tap, 2 is a typed search, 3 is a grid tap at a
	 * non-zero position, and any other value (7 from grid position 0) is tagged as a history
	 * search.
	 */
	private int type = 2;// 默认为直接输入搜索
	private String parent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getIntent().getStringExtra("parent");
		XYStatistics.detailStatistics(this, "detail", parent + "-search");
		setContentView(R.layout.activity_search);
		initView();
		initData();
		changeFragment(mContext, R.id.fl_search_body, searchBody);
	}

	private void initData() {

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_download = (ImageView) findViewById(R.id.iv_download);
		iv_download.setOnClickListener(this);

		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);

		btn_search_del = (Button) findViewById(R.id.btn_search_del);
		btn_search_del.setOnClickListener(this);
		rl_guess_result = (RelativeLayout) findViewById(R.id.rl_guess_result);
		lv_guess_result = (ListView) findViewById(R.id.lv_guess_result);
		guessResult = new ArrayList<>();
		guessAdapter = new GuessAdapter(mContext, guessResult);
		lv_guess_result.setAdapter(guessAdapter);

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					// The keyboard's search action takes the same path as tapping the search icon.
					iv_search.callOnClick();
					return true;
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cancelling and restarting the countdown on every change means the suggestion
				// lookup in onFinish only runs after typing pauses.
				searchStr = s.toString();
				if (!timer.getIsCanceled()) {
					timer.cancel();
				}
				timer.start();

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_search.getText().length() > 0) {
					btn_search_del.setVisibility(View.VISIBLE);
				} else {
					btn_search_del.setVisibility(View.GONE);
					// Clearing the box returns the container to the body fragment.
					changeFragment(mContext, R.id.fl_search_body, searchBody);
				}
			}
		});

		searchBody = new XYSearchBodyFragment();
		searchBody.setOnGridViewClickListner(new XYSearchBodyFragment.OnGridViewClickListner() {
			@Override
			public void OnGridViewClick(String keyword, int pos) {
				et_search.setText(keyword);
				// setText above fires onTextChanged, which restarts the countdown; cancelling here
				// stops a suggestion lookup from reopening the list over the results.
				timer.cancel();
				// Grid position 0 maps to 7, which onClick reports under the history tag; other
				// positions map to 3 (icon).
				type = pos == 0 ? 7 : 3;
				iv_search.callOnClick();
			}
		});
		lv_guess_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et_search.setText(guessResult.get(position));
				timer.cancel();
				type = 1;
				iv_search.callOnClick();
			}
		});
	}

	/**
	 * 转换Fragment
	 */
	private void changeFragment(FragmentActivity activity, int resId, XYBaseFragment cls) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(resId, cls);
		transaction.commit();
		// Back should close the activity only while the body fragment is showing; after results
		// are shown, finish swaps back instead.
		canBack = cls instanceof XYSearchBodyFragment;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.iv_back == id) {
			finish();
		} else if (R.id.iv_search == id || R.id.iv_download == id) {
			// Removes spaces, newlines, double quotes and backslashes before searching, so " a b"
			// becomes "ab". A query that becomes empty stops with a prompt.
			searchStr = et_search.getText().toString().replace(" ", "").replace("\n", "").replace("\"", "").replace("\\", "");
			if (searchStr.length() == 0) {
				Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			timer.cancel();
			rl_guess_result.setVisibility(View.GONE);
			hideSoftInput();
			String source = "";
			if (type == 1) {
				source = parent + "-" + "search_associate";
			} else if (type == 2) {
				source = parent + "-" + "search_direct";
			} else if (type == 3) {
				source = parent + "-" + "search_icon";
			} else {
				source = parent + "-" + "search_history";
			}
			changeFragment(mContext, R.id.fl_search_body, XYSearchResult.newInstance(searchStr, source));
			XYStatistics.searchStatistics(mContext, searchStr, type + "");
			saveSearchRecord(searchStr);
			// Resetting type means the next search counts as typed unless a tap path sets it
			// again.
			type = 2;
		} else if (R.id.btn_search_del == id) {
			et_search.setText("");
			changeFragment(mContext, R.id.fl_search_body, searchBody);
		}

	}

	/**
	 * 保存搜索记录到SP中
	 */
	private void saveSearchRecord(String keyword) {
		// History is stored most recent first. For example, with "b,a" stored, searching "c" gives
		// "c,b,a", and searching "a" moves it to the front to give "a,b". With no history the
		// keyword alone is stored.
		String history = SpUtils.getValue(mContext, "User", "history", "");
		if (!history.equals("")) {
			List<String> list = new ArrayList<>();
			list.clear();
			list.addAll(Arrays.asList(history.split(",")));
			int pos = inList(keyword, list);
			if (pos < 0) {
				keyword = keyword + "," + history;
			} else {
				String str = list.remove(pos);
				list.add(0, str);
				keyword = "";
				for (int i = 0; i < list.size(); i++) {
					keyword = i == 0 ? keyword + list.get(i) :
							keyword + "," + list.get(i);
				}
			}
		}
		SpUtils.putValue(mContext, "User", "history", keyword);
		// The body fragment's history view is refreshed only while it is attached.
		if (searchBody != null && searchBody.isAdded()) {
			searchBody.getHistory();
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
		((InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}

	/**
	 * 去除空格后比较字符串
	 */
	private int inList(String key, List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			// Both sides are trimmed, so entries that differ only in outer whitespace match.
			if (list.get(i).trim().equals(key.trim())) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Fires onFinish after the countdown following the last restart; onTick does nothing.
	 */
	private CountDownTimer timer = new CountDownTimer(200, 100) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			String stringStr = searchStr.toString();
			// Text containing a backslash or space skips the lookup and leaves the suggestion
			// panel as it was.
			if (stringStr.indexOf("\\") != -1 || stringStr.indexOf(" ") != -1) {
				return;
			}
			// 特殊字符
			String match = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(match);
			Matcher m = p.matcher(stringStr);//得到一个 matcher对象
			// The panel is hidden when the box is empty or the text contains any listed ASCII or
			// full-width punctuation; otherwise it is shown and filled when the server replies.
			// Failures are ignored.
			if(et_search.getText().length()==0 || stringStr.equals("") || m.find()){
				rl_guess_result.setVisibility(View.GONE);
			} else {
				rl_guess_result.setVisibility(View.VISIBLE);
				RequestUtil.getGuessSearch(stringStr, new RequestCallback<List<String>>() {
					@Override
					public void onFailure(int errorCode, String errorMsg) {
					}

					@Override
					public void onSuccess(List<String> list) {
						guessResult.clear();
						guessResult.addAll(list);
						guessAdapter.notifyDataSetChanged();
					}
				});
			}

		}
	};

	@Override
	public void finish() {
		if (canBack) {
			super.finish();
		} else {
			changeFragment(mContext, R.id.fl_search_body, searchBody);
		}

	}

	/**
	 * Starts true because the body fragment is the first one shown.
	 */
	private boolean canBack = true;


	private class GuessAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> list;

		public GuessAdapter(Context mContext, List<String> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and the recycled convertView is not
			// reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_guess_search, null);
			TextView itemTextView = (TextView) view.findViewById(R.id.tv_item_guess);
			itemTextView.setText(list.get(position));
			return view;
		}
	}

}
