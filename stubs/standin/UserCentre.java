/*
 * Stand-in for the vendor cloud's user-centre command (part of the Cloud stand-in, not rebuilt): cmd 226,
 * the avatar upload. The app posts the image as multipart/form-data with the session cookie; the file is
 * kept in Cloud.files (served at /files/<name>) and becomes the account's avatar, which the reply and the
 * next login (cmd 103) give back as its URL.
 */
package standin;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public final class UserCentre {

    private static final AtomicInteger uploads = new AtomicInteger();

    private UserCentre() {
    }

    static void register() {
        Cloud.on(226, c -> {
            if (c.file == null || c.file.length == 0) {
                return Cloud.reply(400);
            }
            // uploaded files get a temporary-file name, as the app expects of avatar URLs (".tmp")
            String name = c.account.regid + "-" + uploads.incrementAndGet() + ".tmp";
            Cloud.files.put(name, c.file);
            c.account.avatar = "http://" + c.host + "/files/" + name;
            return Cloud.ok(new JSONObject().put("avatar", c.account.avatar));
        });
    }
}
