/*
 * Keeps the signed-in user, that user's max USN and the server book sync object in static fields
 * shared across the app. The user is also saved as JSON in shared preferences under the key user.
 * It is loaded lazily on first read. The USN and sync objects are created lazily from a user id.
 * clearUserInfo resets all three fields and stores an empty string, which getCurrentUser treats as
 * no saved user when it reads one back.
 */
package com.lornebex.sxreader.student.consts;

import com.system.util.SharedPreferencesUtil;
import com.lornebex.sxreader.student.data.db.DBLocalUsn;
import com.lornebex.sxreader.student.data.db.DBUser;
import com.lornebex.sxreader.student.net.util.GsonUtils;

import org.geometerplus.fbreader.book.SyncBook;

public class UserStore {
    /**
     * Declared volatile so the double-checked load in getCurrentUser hands a fully built user to
     * other threads.
     */
    private static volatile DBUser currentUser;

    private static volatile DBLocalUsn maxUsn;

    private static SyncBook booksFromServer;

    public static boolean sRefreshBookShelf = false;//是否需要刷新书架图书

    public static boolean supdateBookShelfOrder = false;//是否需要刷新书架图书排序

    public static void clearUserInfo() {
        currentUser = null;
        booksFromServer = null;
        maxUsn = null;
        SharedPreferencesUtil.edit().putString("user", "").commit();
    }

    public static void setCurrentUser(DBUser currentUser) {
        UserStore.currentUser = currentUser;
        String str = GsonUtils.toJson(currentUser);
        SharedPreferencesUtil.edit().putString("user", str).commit();
    }

    public static DBUser getCurrentUser() {
        if (currentUser == null) {
            synchronized (UserStore.class) {
                // Checked again inside the lock, so two threads that both saw null load the user
                // only once.
                if (currentUser == null) {
                    String userJson = SharedPreferencesUtil.userJson();
                    // An empty saved string gives a new blank DBUser rather than null, so callers
                    // such as getMaxUsn can read userId without a null check.
                    if ("".equals(userJson)) {
                        currentUser = new DBUser();
                    } else {
                        currentUser = GsonUtils.toObject(userJson, DBUser.class);
                    }
                }
            }
        }
        return currentUser;
    }

    /**
     * Returns the cached USN, or builds one from the current user's id when the field is null, as
     * it is after clearUserInfo.
     */
    public static DBLocalUsn getMaxUsn() {
        if (maxUsn == null) {
            // This reads the user through getCurrentUser, which loads the saved user if needed.
            maxUsn = new DBLocalUsn(getCurrentUser().userId);
        }
        return maxUsn;
    }

    public static void setMaxUsn(DBLocalUsn maxUsn) {
        UserStore.maxUsn = maxUsn;
    }

    /**
     * The userId argument is used only when the cache is empty. Later calls return the cached
     * object whatever id they pass, until clearUserInfo or setBooksFromServer replaces it.
     */
    public static SyncBook getBooksFromServer(String userId) {
        if (booksFromServer == null) {
            booksFromServer = new SyncBook(userId);
        }
        return booksFromServer;
    }

    public static void setBooksFromServer(SyncBook booksFromServerL) {
        booksFromServer = booksFromServerL;
    }
}
