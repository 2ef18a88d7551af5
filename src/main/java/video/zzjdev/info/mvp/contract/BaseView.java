/*
 * Each screen contract here extends it, so a presenter can toggle loading, show text and route
 * intents through any view in the same way.
 */
package video.zzjdev.info.mvp.contract;

import android.content.Intent;

/**
 * What every screen offers its presenter. Activities and fragments already hold startActivity.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void handleIntent(Intent intent);

    void startActivity(Intent intent);
}
