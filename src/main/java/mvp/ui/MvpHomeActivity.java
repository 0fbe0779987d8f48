/*
 * Home screen of the mvp variant. onCreate builds the five tab fragments and the five matching tab
 * labels in the same order, then shows the first. A click on a label finds its index, marks only
 * that label selected and swaps the container's fragment through FragUtils. The head, search and
 * download handlers open the XYSDK account or login view, SearchActivity or ManagerActivity.
 */
package mvp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.ManagerActivity;
import com.lorretra.xymarket.activities.SearchActivity;
import com.lorretra.xymarket.fragments.XYRecomFragment;
import com.lorretra.xymarket.fragments.XYSubjectFragment;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.FragUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKConfig;

import mvp.base.BaseActivity;

/**
 * The mvp variant's home: a search bar, the account and download buttons, and five tabs
 * (recommend, games, apps, topics, gifts) whose fragment FragUtils puts into the container.
 */
public class MvpHomeActivity extends BaseActivity {

    SimpleDraweeView userAvator;
    FrameLayout fragmentContainer;
    LinearLayout headIcon;
    TextView tvSearch;
    ImageView ivSearch;
    Button fragmentSearchDel;
    RelativeLayout searchRl;
    LinearLayout downloadIcon;
    TextView tvRecom;
    TextView tvGame;
    TextView tvApp;
    TextView tvSubject;
    TextView tvGift;

    /**
     * tabs and tabViews are parallel arrays, where index i of one belongs to index i of the other,
     * so adding a tab means changing both.
     */
    private Fragment[] tabs;
    private TextView[] tabViews;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mvp_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = new Fragment[]{new XYRecomFragment(), new MVPGameFragment(), new MVPAppFragment(), new XYSubjectFragment(), new MVPGiftFragment()};
        tabViews = new TextView[]{tvRecom, tvGame, tvApp, tvSubject, tvGift};
        CommonVars.MAIN_CURRENT_PAGE = "";
        show(0);
    }

    /**
     * For index 2, labels 0, 1, 3 and 4 are deselected, tvApp is selected and the MVPAppFragment
     * instance goes into fragment_container; an index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private void show(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        FragUtils.changeFragment(this, R.id.fragment_container, tabs[index]);
    }

    /** The account centre, or sign-in first. */
    public void onHeadViewClicked() {
        if (XYSDKConfig.isLogin) {
            XYSDK.showUserView(this);
        } else {
            XYSDK.showLoginView(this);
        }
    }

    public void onSearchViewClicked(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("parent", "home");
        startActivity(intent);
    }

    public void onDownloadViewClicked() {
        Intent intent = new Intent(this, ManagerActivity.class);
        intent.putExtra("parent", "home");
        startActivity(intent);
    }

    /**
     * The loop compares by identity, so only a view that is one of the five label fields switches
     * tabs; any other view does nothing.
     */
    public void onViewClicked(View view) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == view) {
                show(i);
            }
        }
    }
}
