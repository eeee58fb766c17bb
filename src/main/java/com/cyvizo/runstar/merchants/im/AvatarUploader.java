/*
 * Publishes the logged-in user's avatar in their vCard: the current vCard is loaded from the
 * server, its photo is replaced or cleared, and it is saved back over the connection held by
 * XmppManager. Nothing happens when the user is not logged in, and XMPP and file-reading errors
 * are printed and swallowed.
 */
package com.cyvizo.runstar.merchants.im;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import com.cyvizo.runstar.merchants.im.util.AvatarCache;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;

/**
 * 头像上传
 */
public class AvatarUploader {

    public XmppManager xmpp;
    private Context context;

    public AvatarUploader(XmppManager xmpp) {
        this.xmpp = xmpp;
        this.context = this.xmpp.getCoreService();
    }

    public void uploadAvatar(String path) {
        try {
            VCard vcard = new VCard();
            if (xmpp.isLoggedIn()) {
                vcard.load(xmpp.getConnection());
                File file = null;
                // A null or empty path clears the avatar: the vCard is saved with a null image and
                // no file is read.
                if (path != null && !path.equals("")) {
                    file = new File(path);
                }
                if (file == null) {
                    vcard.setAvatar((byte[]) null);
                    vcard.save(xmpp.getConnection());
                } else {
                    byte[] bytes = ChatUtil.readBytes(file);
                    String encodedImage = StringUtils.encodeBase64(bytes);
                    vcard.setAvatar(bytes, encodedImage);
                    vcard.setEncodedImage(encodedImage);
                    // The PHOTO field always gets a fixed image/png type whatever the file's
                    // format, with the same Base64 text that was set as the avatar.
                    vcard.setField("PHOTO",
                            "<TYPE>image/png</TYPE><BINVAL>" + encodedImage + "</BINVAL>",
                            true);

                    //updates or adds to the cache.Since this is a new avatar
                    ByteArrayInputStream bais = new ByteArrayInputStream(vcard.getAvatar());
                    // The cache is updated from the new bytes before the save, so it already holds
                    // the new avatar even if the save below throws.
                    AvatarCache.getInstance().update(bais);

                    vcard.save(xmpp.getConnection());
                }
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
