/*
 * Holds one snapshot of typing-reward progress and passes it between Android components as a
 * Parcelable. It keeps the current round count, the rounds already sped up and the speed-up count
 * left. It also keeps four lists of pending bubbles split by kind, per-kind round markers, today's
 * counters and a creation time. newInstance is the usual starting point. Callers then read and
 * change the public fields directly, and removeBubble routes a bubble to the list matching its
 * type code.
 */
package com.qualavel.typing;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualavel.typing.icon.BoxBubble;
import com.qualavel.typing.icon.CoinBubble;
import com.qualavel.typing.icon.ExpressionBubble;
import com.qualavel.typing.icon.InputProgressBubble;
import com.qualavel.typing.icon.RedEnvelopeBubble;

import java.util.ArrayList;
import java.util.List;

public class TypingProgressState implements Parcelable {

    //当前记录轮次
    public int typingCount;
    //当前已加速轮次
    public List<Integer> speededRoundList = new ArrayList<>();
    //剩余加速次数
    public int leftSpeedUpCount;

    /**
     * Each list holds only bubbles of its own kind; getBubblesCount sums all four, and
     * removeBubble picks one of them by the bubble's type code.
     */
    public List<CoinBubble> coinBubbles = new ArrayList<>();
    public List<RedEnvelopeBubble> redEnvelopeBubbles = new ArrayList<>();
    public List<ExpressionBubble> expressionBubbles = new ArrayList<>();
    public List<BoxBubble> boxBubbles = new ArrayList<>();

    /**
     * Per-kind round markers; newInstance starts the coin, red-envelope and expression markers at
     * the starting typingCount.
     */
    public int lastCoinTypingCount;
    public int lastRedEnvelopeTypingCount;
    public int lastExpressionTypingCount;
    public int lastBoxTypingCount;

    public int todayRedEnvelopeCount = 0;
    public int todayExpressionCount = 0;
    public int todayBoxCount = 0;

    /**
     * Set to the creation time in milliseconds by newInstance; stays 0 when the no-argument
     * constructor is used alone.
     */
    public long timestamp;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same place in the other, or every later value is read into the wrong
     * field.
     */
    protected TypingProgressState(Parcel in) {
        typingCount = in.readInt();
        speededRoundList = new ArrayList<>();
        in.readList(speededRoundList, Integer.class.getClassLoader());
        coinBubbles = in.createTypedArrayList(CoinBubble.CREATOR);
        redEnvelopeBubbles = in.createTypedArrayList(RedEnvelopeBubble.CREATOR);
        expressionBubbles = in.createTypedArrayList(ExpressionBubble.CREATOR);
        lastCoinTypingCount = in.readInt();
        lastRedEnvelopeTypingCount = in.readInt();
        lastExpressionTypingCount = in.readInt();
        todayRedEnvelopeCount = in.readInt();
        todayExpressionCount = in.readInt();
        leftSpeedUpCount = in.readInt();
        timestamp = in.readLong();
        boxBubbles = in.createTypedArrayList(BoxBubble.CREATOR);
        lastBoxTypingCount = in.readInt();
        todayBoxCount = in.readInt();
    }

    public static final Creator<TypingProgressState> CREATOR = new Creator<TypingProgressState>() {
        @Override
        public TypingProgressState createFromParcel(Parcel in) {
            return new TypingProgressState(in);
        }

        @Override
        public TypingProgressState[] newArray(int size) {
            return new TypingProgressState[size];
        }
    };

    // 0: coin, 1: red envelope, 2: box, 3: expression
    public void removeBubble(InputProgressBubble bubble) {
        // The bubble must be non-null. remove matches by the element's equals and drops only the
        // first match. A type code outside 0 to 3, or a bubble not in its list, changes nothing.
        if (bubble.type == 0) {
            coinBubbles.remove(bubble);
        } else if (bubble.type == 1) {
            redEnvelopeBubbles.remove(bubble);
        } else if (bubble.type == 3) {
            expressionBubbles.remove(bubble);
        } else if (bubble.type == 2) {
            boxBubbles.remove(bubble);
        }
    }

    /**
     * Starts a fresh state at the given round; the today counters and the speed-up count stay 0,
     * and all bubble lists start empty.
     */
    public static TypingProgressState newInstance(int typingCount) {
        TypingProgressState state = new TypingProgressState();
        state.typingCount = typingCount;
        state.lastCoinTypingCount = typingCount;
        state.lastExpressionTypingCount = typingCount;
        state.lastRedEnvelopeTypingCount = typingCount;
        state.timestamp = System.currentTimeMillis();
        return state;
    }

    public boolean hasSpeededUp(int typingCount) {
        // The int is boxed, so contains compares by Integer value, not by identity.
        return speededRoundList.contains(typingCount);
    }

    public void markSpeedUpRound(int typingCount) {
        // No duplicate check: marking the same round twice stores it twice, and hasSpeededUp still
        // reports true for it.
        speededRoundList.add(typingCount);
    }

    public boolean isSpeeding() {
        return leftSpeedUpCount > 0;
    }

    public int getBubblesCount() {
        return coinBubbles.size() + redEnvelopeBubbles.size() + expressionBubbles.size() + boxBubbles.size();
    }

    public TypingProgressState() {
    }

    @Override
    public int describeContents() {
        // Zero flags: no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typingCount);
        dest.writeList(speededRoundList);
        dest.writeTypedList(coinBubbles);
        dest.writeTypedList(redEnvelopeBubbles);
        dest.writeTypedList(expressionBubbles);
        dest.writeInt(lastCoinTypingCount);
        dest.writeInt(lastRedEnvelopeTypingCount);
        dest.writeInt(lastExpressionTypingCount);
        dest.writeInt(todayRedEnvelopeCount);
        dest.writeInt(todayExpressionCount);
        dest.writeInt(leftSpeedUpCount);
        dest.writeLong(timestamp);
        // Box fields come after timestamp; this order is the wire format that the Parcel
        // constructor mirrors.
        dest.writeTypedList(boxBubbles);
        dest.writeInt(lastBoxTypingCount);
        dest.writeInt(todayBoxCount);
    }
}
