/*
 * Shows an add-to-shelf prompt for a book at most once per local calendar day for each user and
 * book pair, and records when each prompt was shown. instance() creates the singleton and opens
 * the key-value store on first use. show() asks canShow(), which lazily loads the saved JSON list
 * into saveBean and compares the matching entry's timestamp with today's midnight. When the prompt
 * is built, save() rewrites the whole list under one key, replaces any entry for the same user and
 * book, and refreshes the cache. When the prompt is skipped, the listener is called directly.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.prirarel.dialog.UICDialog;
import cn.prirarel.util.UICSPTool;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.net.util.GsonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class AudioAddBookDialog {
    /**
     * Root object stored as JSON: one entry per user and book pair that has been prompted.
     */
    public static class AddTimeSaveBean {
        public ArrayList<AddTimeBean> ats = new ArrayList<>();
    }

    public static class AddTimeBean {

        /**
         * id holds the book id and st holds the prompt time in epoch milliseconds; show() always
         * passes 0 for time.
         */
        public AddTimeBean(String id, int time, long st, String userId) {
            this.id = id;
            this.time = time;
            this.st = st;
            this.userId = userId;
        }

        /**
         * Overload, not an override of Object.equals: compares only user and book, so save()
         * treats a newer prompt for the same pair as a replacement and ignores time and st.
         */
        public boolean equals(AddTimeBean ssb) {
            if (ssb == null) return false;
            return userId.equals(ssb.userId) && id.equals(ssb.id);
        }

        public String id;
        public int time;
        public long st;
        public String userId;
    }

    /**
     * In-memory copy of the saved list: null until canShow() reads the store or save() writes it;
     * once set, canShow() no longer rereads the store.
     */
    private AddTimeSaveBean saveBean;
    /**
     * volatile so the double-checked lock in instance() publishes a fully built object.
     */
    private volatile static AudioAddBookDialog instance;
    /**
     * Single preference key under which the whole list is saved as JSON.
     */
    private final String SAVE = "_SAVE_";
    private static UICSPTool sUICSPTool;

    private AudioAddBookDialog() {

    }

    /**
     * The store is opened in the same locked block that creates the first instance.
     */
    public static AudioAddBookDialog instance() {
        if (instance == null) {
            synchronized (AudioAddBookDialog.class) {
                if (instance == null) {
                    instance = new AudioAddBookDialog();
                    sUICSPTool = UICSPTool.getInstance("audio_dialog_time");
                }
            }
        }
        return instance;
    }

    /**
     * When the prompt is skipped, the listener receives a null dialog and index 0 without any UI,
     * so listeners must accept a null dialog.
     */
    public void show(Context ctx, String bookId, DialogInterface.OnClickListener listener) {
        if (canShow(bookId)) {
            new UICDialog.Builder(ctx)
                    .setClickListener(listener)
                    .setButtons(new String[]{"暂不考虑", "加入书架"})
                    .setMessage("将该书加入书架可以记录你的听书进度哦！")
                    .create();
            // Records now as the prompt time for the current user, which must be logged in.
            AddTimeBean addTimeBean = new AddTimeBean(bookId, 0, System.currentTimeMillis(), UserStore.getCurrentUser().userId);
            save(addTimeBean);
        } else {
            listener.onClick(null, 0);
        }
    }

    private void save(AddTimeBean addTimeBean) {
        AddTimeSaveBean data;
        String json = sUICSPTool.getString(SAVE, "");
        if (TextUtils.isEmpty(json)) {
            data = new AddTimeSaveBean();
            data.ats.add(addTimeBean);
        } else {
            // Rebuilds the list in its original order, swapping in the new entry where user and
            // book match; example: [A, B] saving a new B gives [A, newB], saving C gives [A, B,
            // C].
            data = GsonUtils.toObject(json, AddTimeSaveBean.class);
            ArrayList<AddTimeBean> list = new ArrayList<>();
            boolean found = false;
            for (AddTimeBean ast : data.ats) {
                if (ast.equals(addTimeBean)) {
                    list.add(addTimeBean);
                    found = true;
                } else {
                    list.add(ast);
                }
            }
            if (!found) {
                list.add(addTimeBean);
            }
            data.ats = list;
        }
        // Refreshes the cache so the next canShow() sees this prompt without reading the store.
        saveBean = data;
        sUICSPTool.put(SAVE, GsonUtils.toJson(data));
    }

    private boolean canShow(String bookId) {
        if (saveBean == null) {
            String json = sUICSPTool.getString(SAVE, "");
            // Nothing saved yet: saveBean stays null, so the next call reads the store again.
            if (TextUtils.isEmpty(json)) {
                return true;
            } else {
                saveBean = GsonUtils.toObject(json, AddTimeSaveBean.class);
            }
        }
        // The first entry matching both book id and current user decides the result.
        for (AddTimeBean bean : saveBean.ats) {
            if (bean.id.equals(bookId) && UserStore.getCurrentUser().userId.equals(bean.userId)) {
                // Builds today's local midnight in milliseconds.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                // Shown only if the last prompt came before today's midnight; example: a prompt at
                // 08:30 today is at or after midnight, so false; one at 22:00 yesterday gives
                // true.
                return !(bean.st >= c.getTimeInMillis());
            }
        }
        // No entry for this user and book, so the prompt is shown.
        return true;
    }
}
