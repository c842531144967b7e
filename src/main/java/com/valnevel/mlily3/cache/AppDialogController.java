/*
 * Queues dialogs per source page so that they appear one after another. show adds a dialog to its
 * page's list, shows it at once if the list was empty, and otherwise leaves it waiting in sorted
 * order. Each dialog's dismiss callback removes it from that same list and shows the new head.
 * cancel and clear dismiss dialogs and drop them from the queue. Any lookup for an unknown page
 * creates and stores an empty list for it.
 */
package com.valnevel.mlily3.cache;

import android.text.TextUtils;

import com.valnevel.mlily3.widget.dialog.AppDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * dialog 队列控制
 */

public class AppDialogController {
    private static final AppDialogController ourInstance = new AppDialogController();

    /**
     * Keyed by source page; each list holds that page's queued dialogs.
     */
    private Map<String, List<AppDialog>> dialogMap = new HashMap<>();

    private AppDialogController() {
    }

    /**
     * Returns the stored list itself, so the list captured by a dismiss callback in show is the
     * one later calls change, until clear removes it from the map.
     */
    private List<AppDialog> createIfNull(String fromPage) {
        List<AppDialog> appDialogs = dialogMap.get(fromPage);
        if (appDialogs == null) {
            appDialogs = new ArrayList<>();
            dialogMap.put(fromPage, appDialogs);
        }
        return appDialogs;
    }

    public static AppDialogController getInstance() {
        return ourInstance;
    }


    /**
     * 取消一个要显示的dialog
     *
     * @param fromPage 来源页面
     * @param tag      取消的dialog tag
     */
    public void cancel(String fromPage, String tag) {
        AppDialog dialog = findDialogByTag(fromPage, tag);
        if (dialog != null) {
            // findDialogByTag already created the page entry, so this is the same list the dialog
            // was found in.
            List<AppDialog> appDialogs = createIfNull(fromPage);
            dialog.dismiss();
            appDialogs.remove(dialog);
        }
    }

    /**
     * 取消该页面的所有dialog
     *
     * @param tag 页面tag(等同dialog fromPage)
     */
    public void clear(String tag) {
        // The queue leaves the map and is emptied before its dialogs are dismissed, so their
        // dismiss callbacks show no next dialog and a later show() for this page starts a fresh
        // queue.
        List<AppDialog> appDialogs = dialogMap.remove(tag);
        if (appDialogs != null && !appDialogs.isEmpty()) {
            List<AppDialog> dismissed = new ArrayList<>(appDialogs);
            appDialogs.clear();
            for (AppDialog appDialog : dismissed) {
                appDialog.dismiss();
            }
        }
    }

    public AppDialog findDialogByTag(String fromPage, String tag) {
        List<AppDialog> appDialogs = createIfNull(fromPage);
        for (AppDialog appDialog : appDialogs) {
            // TextUtils.equals treats two nulls as equal, so a null tag matches the first dialog
            // whose tag is null.
            if (TextUtils.equals(appDialog.getTag(), tag)) {
                return appDialog;
            }
        }
        return null;
    }

    /**
     * 显示dialog 按队列顺序显示
     */
    public void show(String fromPage, AppDialog appDialog) {
        List<AppDialog> appDialogs = createIfNull(fromPage);

        // A dialog already in the page's queue is not added twice or shown again.
        if (appDialogs.contains(appDialog)) {
            // 已经存在就算了
            return;
        }

        appDialogs.add(appDialog);

        // dismiss 回调
        appDialog.setDismissCall(d -> {
            appDialogs.remove(appDialog);
            if (!appDialogs.isEmpty()) {
                appDialogs.get(0).show();
            }
        });

        // Only a dialog entering an empty queue is shown here; later ones wait, ordered by
        // AppDialog's natural ordering, until a dismiss callback reaches them at index 0.
        if (appDialogs.size() > 1) {
            Collections.sort(appDialogs);
        } else {
            appDialog.show();
        }


    }
}
