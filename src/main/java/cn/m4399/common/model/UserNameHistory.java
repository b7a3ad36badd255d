/*
 * Keeps a history of user names in the private "m4399LoginSDK" preferences as one comma-joined
 * string, newest name first. saveUserName adds a name unless it is already stored, and getUserName
 * returns the whole stored string, or null if nothing was ever saved.
 */
package cn.m4399.common.model;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.m4399.operate.auth.LoginCenter;

public class UserNameHistory {

    private final String historyKey = "local_username_history";

    public void saveUserName(String username) {
        SharedPreferences sp = LoginCenter.getInstance().getContext()
                .getSharedPreferences("m4399LoginSDK", Activity.MODE_PRIVATE);
        String nameHistory = "";
        if (sp.contains(historyKey)) {
            nameHistory = sp.getString(historyKey, "");
            String[] names = nameHistory.split(",");
            for (String name : names) {
                // A name that is already stored leaves the history as it is, so logging in again
                // does not move it to the front.
                if (name.equals(username)) return;
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        // Prepends the new name with a trailing comma: saving "a" to an empty history stores "a,",
        // then saving "b" stores "b,a,". String.split drops the trailing empty piece, so the
        // duplicate check still sees only "b" and "a".
        editor.putString(historyKey, username + "," + nameHistory);
        editor.apply();
    }

    public String getUserName() {
        SharedPreferences sp = LoginCenter.getInstance().getContext()
                .getSharedPreferences("m4399LoginSDK", Activity.MODE_PRIVATE);
        if (sp.contains(historyKey)) {
            // Returns the raw comma-joined string, not a single name, so callers must split it
            // themselves.
            return sp.getString(historyKey, "");
        }
        return null;
    }

}
