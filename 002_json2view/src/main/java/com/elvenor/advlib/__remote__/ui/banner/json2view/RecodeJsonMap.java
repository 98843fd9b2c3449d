/*
 * Holds two static lookup tables, filled once when the class loads through double-brace
 * initializers, that map short numeric string codes to strings. keyEncodeMap turns a code into one
 * of three kinds of name: an Android attribute name, a short widget name such as TextView, or a
 * fully qualified view class name under this library. valueEncodeMap has no entries. Both maps are
 * public, static and mutable, and they share no state with each other.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view;

import java.util.HashMap;

public class RecodeJsonMap {

    /**
     * Anonymous HashMap subclass whose initializer block is empty, so this map starts with no
     * entries and get on any code returns null until something puts into it.
     */
    public static final HashMap<String,String> valueEncodeMap = new HashMap<String,String> (1){
        {

        }
    };

    /**
     * Code-to-name table: keys are decimal strings and values are the names they stand for, so
     * get("3") yields "layout_width", while get("03") or an Integer key finds nothing. The
     * capacity 194 is at least the 145 entries divided by the default 0.75 load factor. HashMap
     * rounds it up to 256, whose threshold of 192 lets every entry go in without a resize.
     */
    public static final HashMap<String,String> keyEncodeMap = new HashMap<String,String> (194){
        {
            // Attribute names like this one come back exactly as written, with no namespace prefix
            // attached.
            put("135","oppositeUrl");
            put("63","layout_toLeftOf");
            put("15","paddingRight");
            put("24","listenVideoPlaying");
            put("68","topRightRadius");
            put("43","layout_gravity");
            put("36","showWithParams");
            put("66","topLeftRadius");
            put("136","normalUrl");
            // Class-name values are fully qualified, unlike the short widget names under codes
            // "0", "12", "25", "28", "52", "82" and "89", such as "TextView" for "28".
            put("64","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CountDownView2");
            put("40","layout_alignParentTop");
            put("69","forceBold");
            put("27","defaultUrl");
            put("60","maxWidth");
            put("89","EditText");
            put("54","withoutControl");
            put("38","ellipsize");
            put("126","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.HorizontalListView");
            put("81","com.elvenor.advlib.__remote__.ui.incite.video.RatingLayout");
            put("131","layout_alignBottom");
            put("20","lineSpacingExtra");
            put("129","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CountdownView");
            put("93","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ArrowView");
            put("78","singleLine");
            put("137","endviewStyle");
            put("73","progressColor");
            put("30","layout_below");
            put("44","configMarginRight");
            put("48","layout_weight");
            put("124","configMarginTop");
            put("11","autoPlay");
            put("140","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.SectorShade");
            put("29","paddingLeft");
            put("32","clickType");
            put("80","subffixTextColor");
            put("122","highLightColor");
            put("141","sectorOri");
            put("75","backgroundUrl");
            put("55","supportLandPage");
            put("86","gradientOrientation");
            put("101","popupwindowType");
            put("125","com.elvenor.advlib.__remote__.ui.elements.FullScrRightThumb");
            put("143","pendingStyle");
            put("51","layout_alignParentLeft");
            put("70","autoTextSize");
            put("105","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CloseView");
            put("112","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.PurchaseView");
            // Relative-position, margin, padding and alignment names all share one flat code space
            // with no grouping by kind.
            put("1","decorHeight");
            put("3","layout_width");
            put("117","layout_alignParentEnd");
            put("118","layout_marginEnd");
            put("33","defaultData");
            put("79","subffixBgColor");
            put("127","childCount");
            put("84","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.MRadioButton");
            put("115","clipChildren");
            put("61","bottomRightRadius");
            put("139","com.elvenor.advlib.__remote__.ui.incite.AutoPlayViewPager");
            put("128","com.elvenor.advlib.__remote__.ui.incite.GoldMoveView");
            put("41","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.RoundRectShadow");
            put("103","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CoinLandPageView");
            put("123","weightSum");
            put("97","report");
            put("138","com.elvenor.advlib.__remote__.ui.incite.ViewPagerIndicator");
            put("53","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2");
            put("99","bindMusic");
            put("47","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ExImageView2");
            put("96","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CoinLandPageNewView");
            put("9","layout_centerInParent");
            put("120","endType");
            put("46","configTextSize");
            put("2","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.AddWXView2");
            put("6","layout_marginLeft");
            put("45","configMarginLeft");
            put("62","bottomLeftRadius");
            // Code "133" names the same property that IInflateView stores, and code "132" names
            // the InflateView class that carries it.
            put("133","inflateManager");
            put("16","layout_above");
            put("56","paddingBottom");
            put("59","layout_toRightOf");
            put("71","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CountdownCloseView");
            put("119","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadTextView");
            put("28","TextView");
            put("25","ImageView");
            put("95","pressedTextColor");
            put("26","radius");
            put("67","strokeColor");
            put("134","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.VolumeControlView");
            put("100","showWithFeatureCode");
            put("121","highLightText");
            put("114","deductionNumber");
            put("4","layout_height");
            put("132","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.InflateView");
            put("72","visibility");
            put("77","priorityData");
            put("83","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.MRadioGroup");
            put("22","textColor");
            put("110","colorList");
            put("111","backgroundAnimation");
            put("106","layout_margin");
            put("90","textColorHint");
            put("5","layout_marginBottom");
            put("37","scaleType");
            put("8","background");
            // Code "0" decodes to RelativeLayout. Codes are not in order here, and HashMap
            // iteration does not follow insertion order, so a code is found by lookup, not by
            // position.
            put("0","RelativeLayout");
            put("21","maxLines");
            put("76","layout_alignTop");
            put("31","layout_marginRight");
            put("91","maxLength");
            put("65","strokeWidth");
            put("142","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ClickTransmitLayout");
            put("130","showWithoutParams");
            put("87","gradientColors");
            put("50","excludeCorner");
            put("102","showWithOutFeatureCode");
            put("42","previewStyle");
            put("23","layout_alignParentBottom");
            put("88","gradientType");
            put("94","pressedBackground");
            put("57","paddingTop");
            put("144","com.elvenor.advlib.__remote__.ui.elements.RoundRectButton");
            put("34","layout_alignParentRight");
            put("35","layout_centerVertical");
            put("85","childLayout");
            put("58","padding");
            put("13","orientation");
            put("14","viewAnimation");
            put("92","layout_centerHorizontal");
            put("18","textSize");
            put("17","com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.SuffixTextView");
            // A repeated key would silently replace the earlier value, since put overwrites the
            // value for an equal key.
            put("82","View");
            put("109","downloadingText");
            put("7","layout_marginTop");
            put("74","progressBgColor");
            put("19","gravity");
            put("49","configH");
            put("116","com.elvenor.advlib.__remote__.ui.incite.VerticalGoldMoveView");
            put("52","FrameLayout");
            put("10","autoFitHeight");
            put("108","com.elvenor.advlib.__remote__.ui.elements.qukan.MistBlurBgImageView");
            put("107","disableClipCanvas");
            put("113","showOrder");
            put("98","delayTime");
            put("104","defaultText");
            put("39","textStyle");
            // Codes here run from "0" to "144"; get on any other string returns null, so callers
            // must handle a missing name.
            put("12","LinearLayout");


        }
    };

}
