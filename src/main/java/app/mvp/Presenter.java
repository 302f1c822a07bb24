/*
 * Defines the lifecycle and broadcast hooks a presenter receives, such as the Activity once it is
 * created, on top of the base presenter contract for view type V.
 */
package app.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.base.BasePresenter;

public interface Presenter<V extends PresenterView> extends BasePresenter<V> {


    void onStart();
    void onActivityCreated(Activity activity);
    void onStop();
    void onPause();
    void onResume();
    void onDetach();
    void onReceive(Context context, Intent intent);
}
