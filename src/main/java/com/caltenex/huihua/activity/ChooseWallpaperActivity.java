/*
 * Lets the user pick one or more wallpapers from the server's full list and saves the choice. init
 * pre-marks the user's stored wallpapers, fetches all wallpapers, and only then creates the grid
 * adapter. Taps toggle ids in the adapter's selection list. The Complete menu item sends that list
 * to the server and, on success, rewrites the local setting-to-wallpaper rows before closing.
 */
package com.caltenex.huihua.activity;

import android.widget.GridView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.adapter.WallpaperListAdapter;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.bll.UserSettingManager;
import com.caltenex.huihua.bll.UserSettingWallpaperRelationManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.GetAllWpCmd;
import com.caltenex.huihua.cmd.SettingCmd;
import com.caltenex.huihua.entity.UserSetting;
import com.caltenex.huihua.entity.UserSettingWallpaperRelation;
import com.caltenex.huihua.entity.Wallpaper;
import com.caltenex.huihua.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_wallpaper)
@OptionsMenu(R.menu.complete_opt_menu)
public class ChooseWallpaperActivity extends BaseActivity {

    WallpaperListAdapter mAdapter;

    @ViewById(R.id.wallpaperGv)
    GridView mWallpaperGv;

    /**
     * Replaced in init by the wallpapers stored in the user's setting; used only to seed the
     * adapter's selected ids.
     */
    List<Wallpaper> mSelectedWallpaper = new ArrayList<>();

    @AfterViews
    void init(){
        setTitle(R.string.choose_wallpaper_title, true);

        UserSetting userSetting = UserSettingManager.getInstance().loadMeSetting();

        mSelectedWallpaper = userSetting.getWallpaper();

        // The spinner is closed on both the success and the failure path.
        startProgressBar(R.string.wait_for_moment);
        GetAllWpCmd cmd = new GetAllWpCmd();
        cmd.execute(new Cmd.ExecuteResult<List<Wallpaper>>() {
            @Override
            public void onFailure(String message, Throwable error) {
                closeProgressBar();
                ToastUtils.show(ChooseWallpaperActivity.this, message);
            }

            @Override
            public void onSuccess(List<Wallpaper> wallpaperList) {
                closeProgressBar();
                List<String> selectedWpIdList = new ArrayList<>();

                for (Wallpaper wallpaper : mSelectedWallpaper) {
                    selectedWpIdList.add(wallpaper.getId());
                }

                // The adapter is created only after the fetch succeeds, so mAdapter stays null
                // until then, and also after a failure.
                mAdapter = new WallpaperListAdapter(ChooseWallpaperActivity.this, selectedWpIdList);
                mAdapter.swapDataList(wallpaperList);
                mWallpaperGv.setAdapter(mAdapter);
            }
        });
    }

    @ItemClick(R.id.wallpaperGv)
    void wallpaperItemClick(int position){
        Wallpaper wallpaper = (Wallpaper) mAdapter.getItem(position);

        // getId yields a String, so remove(Object) drops the matching id rather than an index. The
        // selection is edited in place in the list the adapter returns, then the grid is redrawn.
        if (mAdapter.getSelectImageList().contains(wallpaper.getId())){
            mAdapter.getSelectImageList().remove(wallpaper.getId());
        } else {
            mAdapter.getSelectImageList().add(wallpaper.getId());
        }

        mAdapter.notifyDataSetChanged();
    }


    @OptionsItem(R.id.complete)
    void completeMenuItemClick(){
        // Saving needs at least one wallpaper. A null adapter means the list never loaded, which
        // is treated the same as an empty selection.
        if (mAdapter == null || mAdapter.getSelectImageList().size() == 0){
            ToastUtils.show(this, R.string.less_1_wallpaper);
        } else {

            startProgressBar(R.string.wait_for_moment);
            SettingCmd cmd = new SettingCmd();
            cmd.setWps(mAdapter.getSelectImageList());
            cmd.execute(new Cmd.ExecuteResult<Void>() {
                @Override
                public void onFailure(String message, Throwable error) {
                    // On failure the screen stays open with the selection intact, so the user can
                    // try again.
                    closeProgressBar();
                    ToastUtils.show(ChooseWallpaperActivity.this, message);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    UserSettingWallpaperRelationManager userSettingWallpaperRelationManager = UserSettingWallpaperRelationManager.getInstance();
                    // Old relations for the current login id are deleted before the new ones are
                    // inserted, so wallpapers that were unticked do not remain in local storage.
                    userSettingWallpaperRelationManager.deleteByUserSettingId(ConfigManager.getInstance().load().getCurrentLoginId());
                    for (String wallpaperId : mAdapter.getSelectImageList()){
                        UserSettingWallpaperRelation userSettingWallpaperRelation = new UserSettingWallpaperRelation();
                        userSettingWallpaperRelation.setUserSettingId(ConfigManager.getInstance().load().getCurrentLoginId());
                        userSettingWallpaperRelation.setWallpaperId(wallpaperId);

                        userSettingWallpaperRelationManager.insertOrReplace(userSettingWallpaperRelation);
                    }

                    closeProgressBar();
                    finishWithAnimation();
                }
            });

        }
    }
}
