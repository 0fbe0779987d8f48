/*
 * Shows one topic's app list: onCreate reads the index, name and url extras, reports a detail view
 * to XYStatistics, builds a ListView with a poster header, then asks SubjectDetailsPresenter to
 * load the topic. The presenter answers through the SubjectDetailsView callbacks: showData fills
 * the shared apkList, and onNetworkError and retry toggle the no-network layout. apkList is the
 * one list object the AppGameAdapter was built with, so it is always changed in place and followed
 * by notifyDataSetChanged. The activity observes PackageBroadcaster from onCreate until onDestroy,
 * and redraws rows when a package changes or the screen resumes.
 */
package mvp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.activities.ManagerActivity;
import com.lorretra.xymarket.adapters.AppGameAdapter;
import com.lorretra.xymarket.callbacks.AppChangeListener;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.XYStatistics;

import core.presenter.SubjectDetailsPresenter;
import core.view.SubjectDetailsView;

import java.util.ArrayList;

import mvp.base.BaseActivity;

public class MvpSubjectDetailsActivity extends BaseActivity implements AppChangeListener, SubjectDetailsView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.lv_subject_details)
    ListView lvSubjectDetails;
    @BindView(R.id.ll_retry)
    LinearLayout llRetry;
    @BindView(R.id.rl_no_network)
    RelativeLayout rlNoNetwork;

    /**
     * Created in onCreate before initData runs, since initData calls loadTopic on it at once.
     */
    private SubjectDetailsPresenter presenter;

    private String subjectName;
    private String posterUrl;
    private View headerView;
    private SimpleDraweeView headerPoster;
    private TextView posterDescr;
    /**
     * Shared with the adapter by reference; replacing the field instead of mutating it would leave
     * the adapter showing the old list.
     */
    private ArrayList<HotGamesData.ApkBean> apkList;
    private AppGameAdapter adapter;
    /**
     * Prefix for every statistics tag and extra; combined with the "-topic_detail" suffix, e.g.
     * "topic-topic_detail".
     */
    private String moduleType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xysubject_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        PackageBroadcaster.getReceiver().registerObserver(this);
        presenter = new SubjectDetailsPresenter(this);
        Intent it = getIntent();
        int moduleIndex = it.getIntExtra("index", 1);
        subjectName = it.getStringExtra("name");
        posterUrl = it.getStringExtra("url");

        // The index extra picks the tag: -1 gives "recommend_banner", -2 gives "recommend", and
        // any other value, including the default 1, gives "topic".
        moduleType = moduleIndex == -1 ? "recommend_banner" : (moduleIndex == -2 ? "recommend" : "topic");
        XYStatistics.detailStatistics(activity,moduleType+"-topic_detail","detail","","","","","");
        // initView must run before initData so the adapter and list exist when showData is called
        // back.
        initView();
        initData();
    }

    private void initData() {
        if (subjectName.isEmpty()) {
            return;
        }
        // the topic id follows a two-character prefix in the name extra
        String name = subjectName.substring(2);
        // With a name extra of "xy42" the request key becomes "GetSpecialTopic42" and the second
        // argument is 0.
        presenter.loadTopic("GetSpecialTopic"+name,0);
    }

    @Override
    public void onDestroy() {
        PackageBroadcaster.getReceiver().unRegisterObserver(this);
        super.onDestroy();
    }

    private void initHeader() {

        headerView = LayoutInflater.from(activity).inflate(R.layout.header_subject_details, null);
        headerPoster = (SimpleDraweeView) headerView.findViewById(R.id.sdv_details_poster);
        // Width over height, so a 1080 px wide poster is drawn 225 px tall.
        headerPoster.setAspectRatio(4.8f);
        headerPoster.setImageURI(Uri.parse(posterUrl));

        posterDescr = (TextView) headerView.findViewById(R.id.tv_descr_poster);
        posterDescr.setVisibility(View.GONE);
    }

    private void initView() {
        initHeader();
        // The header occupies list position 0, which shifts item positions; onItemClick subtracts
        // it.
        lvSubjectDetails.addHeaderView(headerView);

        apkList = new ArrayList<>();
        adapter = new AppGameAdapter(activity, apkList);
        adapter.setButtonClick(new AppGameAdapter.ButtonClick() {
            @Override
            public void click(int which, int index, boolean isDownload) {
                String type = "1";
                if (which == 0) {
                    if (isDownload) {
                        XYStatistics.downloadStatistics(activity,moduleType+"-topic_detail",index+"",apkList.get(index).getName(),apkList.get(index).getPackageName(),apkList.get(index).getId(),apkList.get(index).getFrom(),"1","1","", apkList.get(index).getDownloadUrl());
                    }
                    type = "1";
                } else if (which == 1) {
                    if (isDownload) {
                        XYStatistics.downloadStatistics(activity,moduleType+"-topic_detail",index+"",apkList.get(index).getName(),apkList.get(index).getPackageName(),apkList.get(index).getId(),apkList.get(index).getFrom(),"5","","", apkList.get(index).getDownloadUrl());
                    }
                    type = "1";
                } else if (which == 2) {
                    if (isDownload) {
                        XYStatistics.downloadStatistics(activity,moduleType+"-topic_detail",index+"",apkList.get(index).getName(),apkList.get(index).getPackageName(),apkList.get(index).getId(),apkList.get(index).getFrom(),"6","","", apkList.get(index).getDownloadUrl());
                    }
                    type = "1";
                } else if (which == 3) {
                    // The only case that changes the click type: 3 with a download reports "5",
                    // all others report "1".
                    type = isDownload ? "5" : "1";
                } else if (which == 4) {
                    if (isDownload) {
                        XYStatistics.downloadStatistics(activity,moduleType+"-topic_detail",index+"",apkList.get(index).getName(),apkList.get(index).getPackageName(),apkList.get(index).getId(),apkList.get(index).getFrom(),"6","2","", apkList.get(index).getDownloadUrl());
                    }
                    type = "1";
                }

                XYStatistics.clickStatistics(activity, moduleType+"-topic_detail", type, apkList.get(index).getName(), apkList.get(index).getPackageName(), apkList.get(index).getId(), apkList.get(index).getFrom(), index+"");
            }
        });
        lvSubjectDetails.setAdapter(adapter);
        lvSubjectDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header, tapping list position 3 gives apkList index 2; tapping the
                // header gives -1 and is ignored.
                position = position - lvSubjectDetails.getHeaderViewsCount();
                if (position < 0) {
                    return;
                }

                XYStatistics.clickStatistics(activity,moduleType+"-topic_detail", "1", apkList.get(position).getName(), apkList.get(position).getPackageName(), apkList.get(position).getId(), apkList.get(position).getFrom(), position + "");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // AppDetailsActivity gets the app's name, id and source plus the module tag, so
                // its statistics stay tied to this topic.
                bundle.putString("come", "0");
                bundle.putString("name", apkList.get(position).getName());
                bundle.putString("id", apkList.get(position).getId());
                bundle.putString("from", apkList.get(position).getFrom());
                bundle.putString("module", moduleType+"-topic_detail");
                intent.putExtras(bundle);
                intent.setClass(activity, AppDetailsActivity.class);
                startActivity(intent);

            }
        });
    }

    // drops this app itself from the listed entries
    private void removeMySelf() {
        for (int i = 0; i < apkList.size(); i++) {
            // Only the first entry with this app's package name is removed; the loop returns right
            // after it.
            if (apkList.get(i).getPackageName().equals(activity.getPackageName())) {
                apkList.remove(i);
                return;
            }
        }
    }


    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows on return so install or download state shown per app is current.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appChanged(String pkg) {
        // pkg is not checked; any package change redraws every visible row.
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_back, R.id.iv_download, R.id.ll_retry})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_download) {
            Intent it = new Intent(activity, ManagerActivity.class);
            it.putExtra("parent", moduleType+"-topic_detail");
            this.startActivity(it);
        } else if (id == R.id.ll_retry) {
            // The retry button goes through presenter.reload, while the retry callback reruns
            // initData directly.
            presenter.reload();
        }
    }

    @Override
    public void showData(HotGamesData data) {
        // Clearing first means a repeated load replaces the rows rather than appending to them.
        apkList.clear();
        apkList.addAll(data.getApk());
        removeMySelf();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNetworkError(int code, String message) {
        // code and message are not shown; only the no-network layout appears.
        rlNoNetwork.setVisibility(View.VISIBLE);
    }

    @Override
    public void retry() {
        // Hidden with INVISIBLE, so the layout keeps its space in the parent.
        rlNoNetwork.setVisibility(View.INVISIBLE);
        initData();
    }
}
