package module.view;

import com.lorretra.xymarket.entity.GiftGameData;

import java.util.List;

/**
 * The gift tab (MVPGiftFragment) as its presenter sees it.
 */
public interface GiftView {
    void showGifts(List<GiftGameData.GameNameBean> data);

    void showLoading();

    void hideLoading();

    void hideNoNetwork();
}
