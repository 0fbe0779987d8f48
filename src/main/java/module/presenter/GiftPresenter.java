package module.presenter;

/**
 * Loads the games that have gifts.
 */
public interface GiftPresenter {
    void loadGifts();
}
