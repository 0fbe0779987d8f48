package core.presenter;

/**
 * Starts the app once the agreement is accepted.
 */
public interface MainPresenter {
    void start();
}
