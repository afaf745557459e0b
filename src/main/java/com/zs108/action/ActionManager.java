/*
 * record builds the parameters for one action: its name, the game id, SPID and game version. It
 * picks the debug or release recorder URL from GAME_Mode_DEBUG and hands both to a new
 * RecordThread, so the caller does not wait on the network.
 */
package com.zs108.action;

import com.zs108.Interface.GameAPIConst;

import java.util.HashMap;
import java.util.Map;

/**
 * Records player actions at the game's action recorder, each on a background thread.
 */
public final class ActionManager {
	private static final ActionManager instance = new ActionManager();

	public static ActionManager getInstance() {
		return instance;
	}

	public final void record(final String action) {
		// A fresh map is made per call because each RecordThread keeps its own map while it runs.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("game", String.valueOf(GameAPIConst.GAME_ID));
		params.put("spid", GameAPIConst.SPID);
		params.put("version", GameAPIConst.GAME_VERSION);
		final String url = GameAPIConst.GAME_Mode_DEBUG ? GameAPIConst.ACTION_RECORDER_URL_DEBUG
				: GameAPIConst.ACTION_RECORDER_URL;
		new RecordThread(url, params, action).start();
	}
}
