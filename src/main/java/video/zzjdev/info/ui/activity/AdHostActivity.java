package video.zzjdev.info.ui.activity;

import video.zzjdev.info.init.BaseActivity;
import video.zzjdev.info.util.AdManager;

/**
 * A screen that hears the ads shown by its fragments (HomeFragment's banner ads, AdDialogFragment):
 * they hand their events to the host when it is one of these.
 */
public abstract class AdHostActivity extends BaseActivity implements AdManager.AdListener {
}
