/*
 * Holds the typing page's bubble icon settings as one Parcelable tree: a list of coin configs, a
 * red envelope config, an expression config, a list of turntable rounds, a box config and two
 * counters. Each nested type writes its fields to a Parcel in a fixed order. It rebuilds itself
 * through its protected Parcel constructor, which its CREATOR calls and which reads the fields
 * back in that same order. The outer writeToParcel delegates to the nested types, so changing a
 * type's field list means editing its write method and its Parcel constructor together.
 */
package com.qualavel.typing.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BubbleIconConfig implements Parcelable {
    /**
     * Coin bubble rules, one entry per config; parceled as a typed list, so a null list is
     * restored as null rather than as an empty list.
     */
    public List<DigitalCoinConfig> digitalCoinConfigList;
    public RedEnvelopeConfig redEnvelopeConfig;
    public ExpressionConfig bqConfig;
    public List<TurnTableConfig> turntableConfigList;
    public BoxConfig boxConfig;
    public int guideCoin;
    public int exchangedNum;// 已兑换次数

    /**
     * Coin bubble rule with min and max bounds for the coin amount and for the typing count; all
     * seven ints are parceled in declaration order.
     */
    public static class DigitalCoinConfig implements Parcelable {

        public int id;
        public int intervalNum;
        public int maxShowNum;
        public int minCoin;
        public int maxCoin;
        public int minTypingNum;
        public int maxTypingNum;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor below,
            // field for field.
            dest.writeInt(this.id);
            dest.writeInt(this.intervalNum);
            dest.writeInt(this.maxShowNum);
            dest.writeInt(this.minCoin);
            dest.writeInt(this.maxCoin);
            dest.writeInt(this.minTypingNum);
            dest.writeInt(this.maxTypingNum);
        }

        public DigitalCoinConfig() {
        }

        /**
         * Reads the seven ints back in the order writeToParcel wrote them; a mismatch would
         * silently move values, e.g. minCoin landing in maxShowNum.
         */
        protected DigitalCoinConfig(Parcel in) {
            this.id = in.readInt();
            this.intervalNum = in.readInt();
            this.maxShowNum = in.readInt();
            this.minCoin = in.readInt();
            this.maxCoin = in.readInt();
            this.minTypingNum = in.readInt();
            this.maxTypingNum = in.readInt();
        }

        public static final Creator<DigitalCoinConfig> CREATOR = new Creator<DigitalCoinConfig>() {
            @Override
            public DigitalCoinConfig createFromParcel(Parcel source) {
                return new DigitalCoinConfig(source);
            }

            @Override
            public DigitalCoinConfig[] newArray(int size) {
                return new DigitalCoinConfig[size];
            }
        };
    }

    /**
     * Red envelope bubble rule; iconType selects the coin kind, and the seven ints parcel in
     * declaration order.
     */
    public static class RedEnvelopeConfig implements Parcelable {

        public int id;
        public int iconType;// 1,银币 2.金币
        public int firstShowTypingNum;
        public int maxShowNum;
        public int intervalNum;
        public int minCoin;
        public int maxCoin;

        public RedEnvelopeConfig() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same sequence the Parcel constructor reads: id, iconType, firstShowTypingNum,
            // maxShowNum, intervalNum, minCoin, maxCoin.
            dest.writeInt(this.id);
            dest.writeInt(this.iconType);
            dest.writeInt(this.firstShowTypingNum);
            dest.writeInt(this.maxShowNum);
            dest.writeInt(this.intervalNum);
            dest.writeInt(this.minCoin);
            dest.writeInt(this.maxCoin);
        }

        protected RedEnvelopeConfig(Parcel in) {
            this.id = in.readInt();
            this.iconType = in.readInt();
            this.firstShowTypingNum = in.readInt();
            this.maxShowNum = in.readInt();
            this.intervalNum = in.readInt();
            this.minCoin = in.readInt();
            this.maxCoin = in.readInt();
        }

        public static final Creator<RedEnvelopeConfig> CREATOR = new Creator<RedEnvelopeConfig>() {
            @Override
            public RedEnvelopeConfig createFromParcel(Parcel source) {
                return new RedEnvelopeConfig(source);
            }

            @Override
            public RedEnvelopeConfig[] newArray(int size) {
                return new RedEnvelopeConfig[size];
            }
        };
    }

    /**
     * Expression bubble rule that carries a jump target besides the show counters; jumpValue is
     * the only String and may be null, which Parcel.writeString and readString carry through.
     */
    public static class ExpressionConfig implements Parcelable {
        /**
         * config : {"id":1,"firstShowTypingNum":1,"intervalNum":1,"maxShowNum":11,
         * "jumpType":1,"jumpValue":"https","fullScreen":1}
         */

        public int id;
        public int firstShowTypingNum;
        public int intervalNum;
        public int maxShowNum;
        public int jumpType; //跳转类型 1.链接 2.appId(任务相关)
        public String jumpValue; //跳转地址 url 或者appId
        public int fullScreen;//是否全屏显示页面 0不是 1是

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.firstShowTypingNum);
            dest.writeInt(this.intervalNum);
            dest.writeInt(this.maxShowNum);
            dest.writeInt(this.jumpType);
            // The String sits between jumpType and fullScreen in the stream, so the reader must
            // call readString at the same position.
            dest.writeString(this.jumpValue);
            dest.writeInt(this.fullScreen);
        }

        public ExpressionConfig() {
        }

        protected ExpressionConfig(Parcel in) {
            this.id = in.readInt();
            this.firstShowTypingNum = in.readInt();
            this.intervalNum = in.readInt();
            this.maxShowNum = in.readInt();
            this.jumpType = in.readInt();
            this.jumpValue = in.readString();
            this.fullScreen = in.readInt();
        }

        public static final Creator<ExpressionConfig> CREATOR = new Creator<ExpressionConfig>() {
            @Override
            public ExpressionConfig createFromParcel(Parcel source) {
                return new ExpressionConfig(source);
            }

            @Override
            public ExpressionConfig[] newArray(int size) {
                return new ExpressionConfig[size];
            }
        };
    }

    /**
     * Box bubble rule; only four ints are parceled, because the display cap comes from
     * getMaxShowNum rather than from a field.
     */
    public static class BoxConfig implements Parcelable {
        public int id;
        public int iconType;
        public int firstShowTypingNum;
        public int intervalNum;

        /**
         * Fixed at 1 for every instance; having no field, it is neither stored nor parceled.
         */
        public int getMaxShowNum() {
            return 1;//限制最多显示1个
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.iconType);
            dest.writeInt(this.firstShowTypingNum);
            dest.writeInt(this.intervalNum);
        }

        public BoxConfig() {
        }

        protected BoxConfig(Parcel in) {
            this.id = in.readInt();
            this.iconType = in.readInt();
            this.firstShowTypingNum = in.readInt();
            this.intervalNum = in.readInt();
        }

        public static final Creator<BoxConfig> CREATOR = new Creator<BoxConfig>() {
            @Override
            public BoxConfig createFromParcel(Parcel source) {
                return new BoxConfig(source);
            }

            @Override
            public BoxConfig[] newArray(int size) {
                return new BoxConfig[size];
            }
        };
    }

    public BubbleIconConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these seven writes is the contract with the Parcel constructor. Lists go
        // through writeTypedList, and single nested objects go through writeParcelable, which also
        // records their class so they can be read back; a null one comes back null.
        dest.writeTypedList(this.digitalCoinConfigList);
        dest.writeParcelable(this.redEnvelopeConfig, flags);
        dest.writeParcelable(this.bqConfig, flags);
        dest.writeTypedList(this.turntableConfigList);
        dest.writeParcelable(this.boxConfig, flags);
        dest.writeInt(this.guideCoin);
        dest.writeInt(this.exchangedNum);
    }

    protected BubbleIconConfig(Parcel in) {
        // Both lists are rebuilt as ArrayList instances from their element CREATORs.
        this.digitalCoinConfigList = in.createTypedArrayList(DigitalCoinConfig.CREATOR);
        // Each readParcelable passes the nested type's class loader so the recorded class can be
        // resolved; the reads follow the write order above exactly.
        this.redEnvelopeConfig = in.readParcelable(RedEnvelopeConfig.class.getClassLoader());
        this.bqConfig = in.readParcelable(ExpressionConfig.class.getClassLoader());
        this.turntableConfigList = in.createTypedArrayList(TurnTableConfig.CREATOR);
        this.boxConfig = in.readParcelable(BoxConfig.class.getClassLoader());
        this.guideCoin = in.readInt();
        this.exchangedNum = in.readInt();
    }

    /**
     * Entry point Android uses to rebuild a BubbleIconConfig from a Parcel, e.g. when it is passed
     * in a Bundle.
     */
    public static final Creator<BubbleIconConfig> CREATOR = new Creator<BubbleIconConfig>() {
        @Override
        public BubbleIconConfig createFromParcel(Parcel source) {
            return new BubbleIconConfig(source);
        }

        @Override
        public BubbleIconConfig[] newArray(int size) {
            return new BubbleIconConfig[size];
        }
    };
}
