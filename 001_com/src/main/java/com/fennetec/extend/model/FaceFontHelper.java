/*
 * A lazily built singleton holding the keyboard's emoji and face-font symbols. The first
 * getInstance call runs the constructor, which parses both raw files once into four collections
 * that keep file order. The getters return those same collections, not copies, so every caller
 * shares them. read is the only parser: each header line opens a new tab and map entry, and the
 * following lines become that group's items.
 */
package com.fennetec.extend.model;

import android.content.Context;

import com.fennetec.extend.R;
import com.fennetec.extend.model.bean.BottomEmotionItem;
import com.fennetec.extend.model.bean.FaceFontItem;

import common.support.base.BaseApp;
import common.support.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * The emoji and face-font sets of the keyboard's collect window, read once from res/raw (emoji.txt,
 * face_font.txt): a line "[name]" starts a group, each other non-empty line is one symbol of it.
 * The groups, in file order, are the footbar tabs; their names key the symbol maps.
 */
public class FaceFontHelper {
    private static final String TAG = "FaceFontHelper";
    private static FaceFontHelper instance;

    private final LinkedList<BottomEmotionItem> emojiBottomList = new LinkedList<>();
    private final LinkedHashMap<String, LinkedList<FaceFontItem>> emojiSymbolMap = new LinkedHashMap<>();
    private final LinkedList<BottomEmotionItem> faceFontBottomList = new LinkedList<>();
    private final LinkedHashMap<String, LinkedList<FaceFontItem>> faceFontSymbolMap = new LinkedHashMap<>();

    private FaceFontHelper(Context context) {
        read(context, R.raw.emoji, emojiBottomList, emojiSymbolMap);
        read(context, R.raw.face_font, faceFontBottomList, faceFontSymbolMap);
    }

    /**
     * Synchronized so that two first calls cannot build two instances and read the files twice.
     */
    public static synchronized FaceFontHelper getInstance() {
        if (instance == null) {
            instance = new FaceFontHelper(BaseApp.getContext());
        }
        return instance;
    }

    private static void read(Context context, int rawId, LinkedList<BottomEmotionItem> tabs,
                             LinkedHashMap<String, LinkedList<FaceFontItem>> symbols) {
        // try-with-resources closes the raw stream even on failure; UTF-8 is given explicitly
        // because the symbols are multibyte characters.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawId), StandardCharsets.UTF_8))) {
            LinkedList<FaceFontItem> group = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank and whitespace-only lines are skipped, so they never end a group or add an
                // item.
                if (line.trim().isEmpty()) {
                    continue;
                }
                // The raw, untrimmed line must start with "[" and end with "]"; "[smile]" gives
                // the name smile, while " [smile]" with a leading space would become a symbol. A
                // repeated name adds a second tab, but put replaces the map entry, so both tabs
                // lead to the later group.
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1);
                    tabs.add(new BottomEmotionItem(name));
                    group = new LinkedList<>();
                    symbols.put(name, group);
                } else if (group != null) {
                    // Symbol lines are stored untrimmed, so surrounding spaces become part of the
                    // label.
                    group.add(new FaceFontItem(line));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "read symbols: " + e.getMessage());
        }
    }

    /**
     * This is the live list; a change made by one caller is seen by every later reader.
     */
    public LinkedList<BottomEmotionItem> getEmojiBottomList() {
        return emojiBottomList;
    }

    public LinkedHashMap<String, LinkedList<FaceFontItem>> getEmojiSymbolMap() {
        return emojiSymbolMap;
    }

    public LinkedList<BottomEmotionItem> getFaceFontBottomList() {
        return faceFontBottomList;
    }

    public LinkedHashMap<String, LinkedList<FaceFontItem>> getFaceFontSymbolMap() {
        return faceFontSymbolMap;
    }
}
