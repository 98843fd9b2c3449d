/*
 * Hosts a ViewPager that swipes between two keyboard views inflated from the same layout, with key
 * 0 set up for T29 input and key 1 for T9. Setup runs in a fixed order: the constructor fills the
 * view array, onFinishInflate attaches it to the pager, and then the owner must call
 * setInputModeSwitcher and setService. Most calls are forwarded only to the keyboard of the
 * selected page, tracked in currentSkbContainer. Reset, service and input-mode setup go to both
 * keyboards.
 */
package com.qualavel.client.pinyin.keyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.InputModeSwitcher;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.SoftKey;
import com.qualavel.client.pinyin.t9.T9InputHelper;

import java.util.List;

public class KeyboardSwitcherContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private SkbContainer keyboardView_T9;
    private SkbContainer keyboardView_T29;
    /**
     * Set only by onPageSelected, so it stays null until a page change is reported. Until then
     * every forwarding method does nothing or returns 0, null or false.
     */
    public SkbContainer currentSkbContainer;
    private InputModeSwitcher mInputModeSwitcher;
    private ViewPager keyboard_switch;
    private KeyboardSwitchAdapter switchAdapter;
    /**
     * Shared with KeyboardSwitchAdapter; its keys are the pager positions.
     */
    private SparseArray<SkbContainer> mActiveKeyboardViews = new SparseArray<>();

    public KeyboardSwitcherContainer(@NonNull Context context) {
        super(context);
        initSkbcontainer();
    }

    public KeyboardSwitcherContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSkbcontainer();
    }

    public KeyboardSwitcherContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSkbcontainer();
    }

    private void initSkbcontainer() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent so the adapter can add each view to the pager itself.
        keyboardView_T29 = (SkbContainer) inflater.inflate(R.layout.skb_container, null);
        mActiveKeyboardViews.put(0, keyboardView_T29);
        keyboardView_T9 = (SkbContainer) inflater.inflate(R.layout.skb_container, null);
        mActiveKeyboardViews.put(1, keyboardView_T9);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Environment env = Environment.getInstance();
            int width = env.getScreenWidth();
            // mInputModeSwitcher is read here, so setInputModeSwitcher must run before the first
            // measure. The size ignores the parent's specs: screen width by keyboard height plus
            // top padding, e.g. a 600 px keyboard with 20 px padding measures 620 px tall.
            int height = env.getSkbHeight(mInputModeSwitcher.getSkbLayout());
            height += getPaddingTop();

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager is a child from this view's layout XML and can be found only after inflation
        // finishes. The view array is already full because the constructor ran first.
        keyboard_switch = findViewById(R.id.keyboard_switch);
        switchAdapter = new KeyboardSwitchAdapter(mActiveKeyboardViews);
        keyboard_switch.setAdapter(switchAdapter);
        keyboard_switch.addOnPageChangeListener(this);
        // ViewPager raises limits below 1 to 1, so with two pages both keyboards stay attached.
        keyboard_switch.setOffscreenPageLimit(0);
        keyboard_switch.setPersistentDrawingCache(ViewPager.PERSISTENT_NO_CACHE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is the array key, so the tracked keyboard matches the page the adapter
        // shows.
        currentSkbContainer = mActiveKeyboardViews.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Applied to both keyboards, not only the current one, so the page that is not shown is reset
     * too.
     */
    public void resetSoftkeybordView() {
        if (keyboardView_T29 != null) {
            keyboardView_T29.resetSoftkeybordView();
        }
        if (keyboardView_T9 != null) {
            keyboardView_T9.resetSoftkeybordView();
        }
    }

    public void dismissPopups() {
        if (currentSkbContainer != null) {
            currentSkbContainer.dismissPopups();
        }
    }

    /**
     * Returns 0 before any page is selected.
     */
    public int getSkbLayout() {
        if (currentSkbContainer == null) {
            return 0;
        }
        return currentSkbContainer.mSkbLayout;
    }

    public void changeKeyboardHeight(int heightLevel) {
        if (currentSkbContainer != null) {
            currentSkbContainer.changeKeyboardHeight(heightLevel);
        }
    }

    public void changeHeightToDefault() {
        if (currentSkbContainer != null) {
            currentSkbContainer.changeHeightToDefault();
        }
    }

    public void updateInputMode(boolean resetSkb) {
        if (currentSkbContainer != null) {
            currentSkbContainer.updateInputMode(resetSkb);
        }
    }

    public SoftKey getSoftKeyDown() {
        if (currentSkbContainer == null) {
            return null;
        }
        return currentSkbContainer.mSoftKeyDown;
    }

    public void updateInputMode() {
        if (currentSkbContainer != null) {
            currentSkbContainer.updateInputMode();
        }
    }

    public boolean isCurrentSkbSticky() {
        if (currentSkbContainer == null) {
            return false;
        }
        return currentSkbContainer.isCurrentSkbSticky();
    }

    public void setLeftSkbDatas(List<String> leftSkbDatas) {
        if (currentSkbContainer != null) {
            currentSkbContainer.setLeftSkbDatas(leftSkbDatas);
        }
    }

    public void clearLeftDatas() {
        if (currentSkbContainer != null) {
            currentSkbContainer.clearLeftDatas();
        }
    }

    public boolean handleBack(boolean resetSkb) {
        if (currentSkbContainer == null) {
            return false;
        }
        return currentSkbContainer.handleBack(resetSkb);
    }

    public void toggleCandidateMode(boolean candidateMode) {
        if (currentSkbContainer != null) {
            currentSkbContainer.toggleCandidateMode(candidateMode);
        }
    }

    public void baiduVoiceRelease(){
        if (currentSkbContainer != null) {
            currentSkbContainer.baiduVoiceRelease();
        }
    }

    /**
     * Both keyboards get the same service, notifier and T9 helper, whichever page is shown.
     */
    public void setService(PinyinIME service, ChoiceNotifier choiceNotifier,T9InputHelper t9InputHelper) {
        if (keyboardView_T29 != null) {
            keyboardView_T29.setService(service, choiceNotifier, t9InputHelper);
        }
        if (keyboardView_T9 != null) {
            keyboardView_T9.setService(service, choiceNotifier, t9InputHelper);
        }
    }

    public void setInputModeSwitcher(InputModeSwitcher inputModeSwitcher) {
        // Each keyboard gets the shared switcher and then its own mode setup. Storing the switcher
        // here is also what onMeasure relies on.
        this.mInputModeSwitcher = inputModeSwitcher;
        if (keyboardView_T29 != null) {
            keyboardView_T29.setInputModeSwitcher(mInputModeSwitcher);
            keyboardView_T29.initT29InputMode();
        }
        if (keyboardView_T9 != null) {
            keyboardView_T9.setInputModeSwitcher(mInputModeSwitcher);
            keyboardView_T9.initT9InputMode();
        }
    }
}
