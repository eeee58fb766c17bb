/*
 * Stateless singleton that walks every entry of a Smack Roster, pairs it with the roster's current
 * presence for that user, and copies both into a MyRoster.
 */
package com.cyvizo.runstar.merchants.im.util;

import android.content.Context;

import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.im.entity.MyRostersAll;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;

/**
 * 把 Smack 的花名册转为可在广播中传递的 MyRostersAll：双向订阅的进 childList，其余进 todoList。
 */
public class RosterHelper {
	private static RosterHelper instance;

	private RosterHelper() {
	}

	public static synchronized RosterHelper getInstance() {
		if (instance == null) {
			instance = new RosterHelper();
		}
		return instance;
	}

	public MyRostersAll parseRoster(Context context, Roster roster) {
		MyRostersAll rostersAll = new MyRostersAll();
		for (RosterEntry entry : roster.getEntries()) {
			Presence presence = roster.getPresence(entry.getUser());
			MyRoster myRoster = new MyRoster();
			myRoster.setJid(entry.getUser());
			myRoster.setName(entry.getName());
			myRoster.setMood(presence.getStatus());
			// The subscription type is kept as the enum's text, which is what the "both" check
			// below compares against.
			myRoster.setRosterType(entry.getType().toString());
			myRoster.setOnoffline(presence.getType().toString());
			if ("both".equals(myRoster.getRosterType())) {
				rostersAll.getChildList().add(myRoster);
			} else {
				rostersAll.getTodoList().add(myRoster);
			}
		}
		return rostersAll;
	}
}
