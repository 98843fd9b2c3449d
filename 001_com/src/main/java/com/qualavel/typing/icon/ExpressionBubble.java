/*
 * Implements the type-3 bubble, which shows one of two expression icons picked at random when it
 * is constructed. A click removes the bubble and navigates through the router to
 * "/express/emotion/single". It passes iconType as ALBUM_GROUP_ID and 0 as FROM_KEY. iconType is
 * parcelled with the base fields, so a restored bubble keeps the same icon.
 */
package com.qualavel.typing.icon;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.typing.R;

import java.util.Random;

public class ExpressionBubble extends InputProgressBubble implements Parcelable {

	public static final int ICON_TYPE_GOUTOU = 0;
	public static final int ICON_TYPE_JINGUANZHANG = 1;

	public int iconType;

    public ExpressionBubble(int index, int id) {
        this.index = index;
        this.id = id;
        this.type = 3;
        // nextInt(100) % 2 yields 0 or 1 with equal odds; for example, 42 gives 0 (GOUTOU) and 37
        // gives 1.
        iconType = new Random().nextInt(100) % 2;
    }

	public int getIconType() {
    	return iconType;
	}

    @Override
    public int getIconRes() {
        // Any value other than GOUTOU maps to the second icon.
        if (getIconType() == ICON_TYPE_GOUTOU) {
        	return R.mipmap.typing_ic_bubble_expression_1;
		}else {
        	return R.mipmap.typing_ic_bubble_expression_2;
		}
    }

	@Override
	public void invokeClick(Context context) {
		// The bubble is removed before navigation.
		remove();
		ARouter.getInstance()
				.build("/express/emotion/single")
				.withInt("ALBUM_GROUP_ID", getIconType())
				.withInt("FROM_KEY", 0)
				.navigation(context);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must mirror the Parcel constructor: iconType, id, index, type.
		dest.writeInt(this.iconType);
    	dest.writeInt(this.id);
		dest.writeInt(this.index);
		dest.writeInt(this.type);
	}

	protected ExpressionBubble(Parcel in) {
    	this.iconType = in.readInt();
		this.id = in.readInt();
		this.index = in.readInt();
		this.type = in.readInt();
	}

	public static final Creator<ExpressionBubble> CREATOR = new Creator<ExpressionBubble>() {
		@Override
		public ExpressionBubble createFromParcel(Parcel source) {
			return new ExpressionBubble(source);
		}

		@Override
		public ExpressionBubble[] newArray(int size) {
			return new ExpressionBubble[size];
		}
	};
}
