/*
 * Maps a Config object to and from six preference entries through PreferencesUtils, always using
 * the app-wide MyApp.context. load builds a fresh Config on each call from stored values or
 * defaults, and update writes every field back. A caller therefore loads, changes fields, then
 * calls update to persist them.
 */
package com.caltenex.huihua.dao;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.utils.PreferencesUtils;

public class ConfigDao {
	/**
	 * Preference key names; renaming one leaves the value under the old key unread.
	 */
	private static final String IS_FIRST_STARTUP = "isFirstStartup";
	private static final String IS_AUTO_LOGIN_KEY = "isAutoLogin";
	private static final String CURRENT_LOGIN_ID = "currentLoginUid";
	private static final String CURRENT_LOGIN_MOBILE = "currentLoginMobile";
	private static final String RIGHT_SLIDE_REWARD_ID = "rightRewardId";
	private static final String PREV_VERSION_CODE = "prevVersionCode";

	public Config load() {
		Config config = new Config();
		// Defaults to true when never written, so a fresh install counts as first startup, while
		// auto login defaults to false.
		config.setIsFirstStartup(PreferencesUtils.getBoolean(MyApp.context, IS_FIRST_STARTUP, true));
		config.setIsAutoLogin(PreferencesUtils.getBoolean(MyApp.context, IS_AUTO_LOGIN_KEY, false));
		config.setCurrentLoginId(PreferencesUtils.getString(MyApp.context, CURRENT_LOGIN_ID));
		config.setCurrentLoginMobile(PreferencesUtils.getString(MyApp.context, CURRENT_LOGIN_MOBILE));
		config.setRightSlideRewardId(PreferencesUtils.getString(MyApp.context, RIGHT_SLIDE_REWARD_ID));
		config.setPrevVersionCode(PreferencesUtils.getInt(MyApp.context, PREV_VERSION_CODE));
		return config;
	}

	public void update(Config config) {
		// Writes all six fields unconditionally, so any unset field in the passed Config
		// overwrites the stored value.
		PreferencesUtils.putBoolean(MyApp.context, IS_FIRST_STARTUP, config.isFirstStartup());
		PreferencesUtils.putBoolean(MyApp.context, IS_AUTO_LOGIN_KEY, config.isAutoLogin());
		PreferencesUtils.putString(MyApp.context, CURRENT_LOGIN_ID, config.getCurrentLoginId());
		PreferencesUtils.putString(MyApp.context, CURRENT_LOGIN_MOBILE, config.getCurrentLoginMobile());
		PreferencesUtils.putString(MyApp.context, RIGHT_SLIDE_REWARD_ID, config.getRightSlideRewardId());
		PreferencesUtils.putInt(MyApp.context, PREV_VERSION_CODE, config.getPrevVersionCode());
	}
}
