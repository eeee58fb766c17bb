/*
 * Forwards roster presence changes to the app as sticky broadcasts, and the three entries
 * callbacks do nothing. Each presence becomes a MyRoster holding the sender JID, the presence type
 * as a string for on/offline, and the status text as the mood. The MyRoster is sent as a
 * Parcelable extra, keyed by the same action string it is broadcast under.
 */
package com.cyvizo.runstar.merchants.im;

import android.content.Intent;
import android.os.Bundle;

import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

class RosterPresenceListener implements RosterListener {
    final XmppManager manager;

    RosterPresenceListener(XmppManager xmppManager) {
        this.manager = xmppManager;
    }

    @Override
    public void entriesAdded(Collection<String> addresses) {
    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {
    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {
    }

    @Override
    public void presenceChanged(Presence presence) {
        String status = presence.getStatus();

        // A presence without status text gets an empty mood rather than null, so receivers never
        // see a null mood from this path.
        if (status == null) {
            status = "";
        }
        MyRoster myRoster = new MyRoster();

        myRoster.setJid(presence.getFrom());
        myRoster.setOnoffline(presence.getType().toString());
        myRoster.setMood(status);

        Intent rosterPresenceChangeIntent = new Intent();
        Bundle rosterPresenceBundle = new Bundle();
        rosterPresenceBundle.putParcelable(ServiceIntents.ROSTER_PRESENCE_CHANGE_ACTION, myRoster);
        rosterPresenceChangeIntent.putExtras(rosterPresenceBundle);
        rosterPresenceChangeIntent.setAction(ServiceIntents.ROSTER_PRESENCE_CHANGE_ACTION);
        manager.coreService.sendStickyBroadcast(rosterPresenceChangeIntent);
    }
}
