package app.base;

/**
 * A presenter bound to one view at a time.
 */
public interface BasePresenter<V extends BaseView> {
    void attachView(V view);

    void detachView();
}
