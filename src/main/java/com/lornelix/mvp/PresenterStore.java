/*
 * Shares one map of presenters per tag between a screen and its later recreations. The map lives
 * in a headless fragment that the FragmentManager keeps across configuration changes.
 */
package com.lornelix.mvp;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.HashMap;

/**
 * Keeps a screen's presenters by name in a retained fragment, so that they outlive the screen's
 * recreation. isFirstTime() must be called first: it finds the fragment or adds a new one.
 */
public class PresenterStore {
    private final FragmentManager fragmentManager;
    private final String tag;
    private Holder holder;

    public PresenterStore(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }

    public boolean isFirstTime() {
        // A hit means the screen was recreated, so the earlier Holder and its presenters are
        // reused.
        holder = (Holder) fragmentManager.findFragmentByTag(tag);
        if (holder != null) {
            return false;
        }
        holder = new Holder();
        // commit() schedules the add rather than running it, but the new Holder can be used at
        // once because put and get go through the field, not the manager.
        fragmentManager.beginTransaction().add(holder, tag).commit();
        return true;
    }

    public void put(String name, Object presenter) {
        holder.presenters.put(name, presenter);
    }

    public Object get(String name) {
        return holder.presenters.get(name);
    }

    public static class Holder extends Fragment {
        final HashMap<String, Object> presenters = new HashMap<String, Object>();

        public Holder() {
            setRetainInstance(true);
        }
    }
}
