/*
 * Plain bean for one novel entry, with getters and setters and no logic of its own. Every field is
 * a String, status included, so its state is handled as text such as "0" or "1", not as a number.
 */
package common.support.model;

/**
 * One novel of the entertainment page. jumpUrl opens it in the reader; status "0" is being
 * serialised, "1" paused, anything else completed.
 */
public class NovelBean {
    private String title;
    private String author;
    private String imgUrl;
    private String status;
    /**
     * Address handed to the reader to open this novel; it is null until set.
     */
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
