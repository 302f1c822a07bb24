/*
 * Adds loading, error and empty-state display calls to the base view contract.
 */
package app.mvp;

import app.base.BaseView;

public interface PresenterView extends BaseView {
    void showLoading();

    void showError(String message);

    void hideLoading();


    void showEmpty();

    void hideEmpty();

}
