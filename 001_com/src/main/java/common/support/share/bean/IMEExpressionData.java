/*
 * Serializable holder of public fields with no logic. Every measurement, including isGif, width,
 * height and aspectRatio, is kept as a String, so readers must parse these values themselves.
 * start and end are ExpressionXY points.
 */
package common.support.share.bean;

import java.io.Serializable;

/**
 * An expression image the keyboard sends into a chat: where to load it (url, gifUrl, firstUrl
 * frame, weakUrl), its name and id, gif flag, size and aspect ratio, the text area (start/end)
 * and the watermark to put on it.
 */
public class IMEExpressionData implements Serializable {
    public String imgName;
    public String urlPrefix;
    public String imgId;
    public String isGif;
    public String url;
    public String weakUrl;
    public String gifUrl;
    public String firstUrl;
    public String aspectRatio;
    public String watermarkUrl;
    public String watermarkText;
    public String width;
    public String height;
    public ExpressionXY start;
    public ExpressionXY end;
}
