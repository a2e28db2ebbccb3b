package com.milavel.wanzhongfilm.ui.music.bean;

import java.io.Serializable;

public class MusicDetail implements Serializable {

    /**
     * All fields start null, and nothing here sets a default.
     */
    private String id;
    private String nickName;
    private String userId;
    private String photoUrl;
    private String title;
    private String city;
    private String professionId;
    private String author;
    private String direct;
    /**
     * isCollect, isOriginal and isSelling are stored as text, not booleans, so tests against them
     * are string comparisons.
     */
    private String isCollect;
    private String starring;
    private String isOriginal;
    private String coverUrl;
    private String forwardUrl;
    private String copyrightType;
    private String linkPhone;
    private String productInfo;
    private String isSelling;
    /**
     * The count is kept as text, so convert it with care: a null or non-numeric value cannot be
     * parsed as an integer.
     */
    private String commentCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    /**
     * Returns the raw flag text; no value is normalized, so case and spacing are whatever was set.
     */
    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getStarring() {
        return starring;
    }

    public void setStarring(String starring) {
        this.starring = starring;
    }

    public String getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(String isOriginal) {
        this.isOriginal = isOriginal;
    }

    public String getCopyrightType() {
        return copyrightType;
    }

    public void setCopyrightType(String copyrightType) {
        this.copyrightType = copyrightType;
    }

    public String getIsSelling() {
        return isSelling;
    }

    public void setIsSelling(String isSelling) {
        this.isSelling = isSelling;
    }

    public String getCommentCount() {
        return commentCount;
    }

    /**
     * Accepts any text, so a count can be set to a non-numeric value without complaint.
     */
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * The forwardUrl, productInfo and linkPhone accessors sit after the others but behave the same
     * way.
     */
    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    /**
     * Stores the contact text unchanged, with no format check.
     */
    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }
}
