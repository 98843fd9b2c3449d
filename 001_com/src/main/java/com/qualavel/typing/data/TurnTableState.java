/*
 * Pairs the current round number with the list of turntable rounds and answers lookups against
 * that pair. getCurrentRewardRound matches by roundNum, getCurrentTypingRound matches by an
 * inclusive count range, and isTypingReachMax checks a count against every endNum. No lookup
 * changes the state, which parcels as an int followed by a typed list.
 */
package com.qualavel.typing.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.List;

public class TurnTableState implements Parcelable {
    public int currentRoundNum; //当前进行的轮数
    public List<TurnTableConfig> turntableConfigList; //奖励公告

    public TurnTableState() {
    }

    public TurnTableState(int currentRoundNum, List<TurnTableConfig> turntableConfigList) {
        this.currentRoundNum = currentRoundNum;
        this.turntableConfigList = turntableConfigList;
    }

    /**
     * Returns the first round whose roundNum equals currentRoundNum, or null when the list is null
     * or nothing matches; a duplicate roundNum resolves to the earlier entry.
     */
    @Nullable
    public TurnTableConfig getCurrentRewardRound() {
        if (turntableConfigList != null) {
            for (TurnTableConfig turnTableConfig : turntableConfigList) {
                if (turnTableConfig.roundNum == currentRoundNum) {
                    return turnTableConfig;
                }
            }
        }
        return null;
    }

    @Nullable
    public TurnTableConfig getCurrentTypingRound(int peopleNum) {
        if (turntableConfigList != null && turntableConfigList.size() > 0) {
            for (TurnTableConfig turnTableConfig : turntableConfigList) {
                if (peopleNum >= turnTableConfig.startNum
                        && peopleNum <= turnTableConfig.endNum) {
                    return turnTableConfig;
                }
            }
            // No range matched, so the last round is used, e.g. ranges 1-10 and 11-20 give the
            // 11-20 round for 25 and also for 0.
            return turntableConfigList.get(turntableConfigList.size() - 1);
        }
        return null;
    }

    /**
     * True only when peep is at least every endNum, e.g. endNums 10 and 20 give false for 15 and
     * true for 20; a null or empty list also gives true.
     */
    public boolean isTypingReachMax(int peep) {
        if (turntableConfigList != null) {
            for (TurnTableConfig turnTableConfig : turntableConfigList) {
                if (peep < turnTableConfig.endNum) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentRoundNum);
        dest.writeTypedList(this.turntableConfigList);
    }

    protected TurnTableState(Parcel in) {
        this.currentRoundNum = in.readInt();
        this.turntableConfigList = in.createTypedArrayList(TurnTableConfig.CREATOR);
    }

    public static final Creator<TurnTableState> CREATOR = new Creator<TurnTableState>() {
        @Override
        public TurnTableState createFromParcel(Parcel source) {
            return new TurnTableState(source);
        }

        @Override
        public TurnTableState[] newArray(int size) {
            return new TurnTableState[size];
        }
    };
}
