package mvp;

import app.base.BasePresenter;
import app.base.BaseView;

/**
 * Keeps the attached view for the presenter; getView() is null once the view is detached.
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {
    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
