/*
 * Serializable row model for music recommendation lists. Besides the track fields it shares by
 * name with MusicDetail, it carries album fields and a set of user fields such as headPhoto,
 * realName and ucity, all as Strings with plain accessors. A single boolean, isAlbum, set through
 * a constructor or setAlbum, marks an item as an album and defaults to false.
 */
package com.milavel.wanzhongfilm.ui.music.bean;

import java.io.Serializable;

/**
 * 音乐推荐列表条目
 */
public class MusicItem implements Serializable {

    private String id;
    private String coverUrl;
    private String title;
    /**
     * The field name starts with a capital letter, but by JavaBeans naming its accessors still
     * expose it as the albumTitle property.
     */
    private String AlbumTitle;
    private String isSelling;
    private String author;
    private String isOriginal;
    private String isCollect;
    private String uuUrl;
    private String forwardUrl;
    private String starring;
    private String direct;
    private String copyrightType;
    private String productInfo;
    private String commentCount;
    private String nickName;
    private String photoUrl;
    private String city;
    private String linkPhone;
    private String professionId;
    /**
     * The fields from headPhoto through sex are declared together and accessed first below; like
     * the rest, they are null until set.
     */
    private String headPhoto;
    private String regId;
    private String regUserId;
    private String realName;
    private String ucity;
    private String industry;
    private String sex;
    /**
     * albumId is independent of isAlbum, so setting one does not change the other.
     */
    private String albumId;

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getRegUserId() {
        return regUserId;
    }

    public void setRegUserId(String regUserId) {
        this.regUserId = regUserId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUcity() {
        return ucity;
    }

    public void setUcity(String ucity) {
        this.ucity = ucity;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return AlbumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        // Assigns without this because the parameter, albumTitle, differs in case from the field.
        AlbumTitle = albumTitle;
    }

    /**
     * Leaves every String null and isAlbum false.
     */
    public MusicItem() {
    }

    /**
     * Sets only the album marker and leaves all other fields null. For example, new
     * MusicItem(true) gives isAlbum() true and getTitle() null.
     */
    public MusicItem(boolean isAlbum) {
        this.isAlbum = isAlbum;
    }

    /**
     * The boolean getter isAlbum and the setter setAlbum form the JavaBeans property album, not
     * isAlbum.
     */
    public boolean isAlbum() {
        return isAlbum;
    }

    public void setAlbum(boolean album) {
        isAlbum = album;
    }

    /**
     * Declared after the accessors that use it, which does not matter in Java; with no initializer
     * it starts false. It is not transient, so it is written with the rest of the object during
     * serialization.
     */
    private boolean isAlbum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * isSelling, isOriginal and isCollect are text flags, not booleans; only isAlbum is a real
     * boolean.
     */
    public String getIsSelling() {
        return isSelling;
    }

    public void setIsSelling(String isSelling) {
        this.isSelling = isSelling;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(String isOriginal) {
        this.isOriginal = isOriginal;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getUuUrl() {
        return uuUrl;
    }

    public void setUuUrl(String uuUrl) {
        this.uuUrl = uuUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getStarring() {
        return starring;
    }

    public void setStarring(String starring) {
        this.starring = starring;
    }

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public String getCopyrightType() {
        return copyrightType;
    }

    public void setCopyrightType(String copyrightType) {
        this.copyrightType = copyrightType;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * The comment count is stored as text and must be parsed by callers, who must allow for null.
     */
    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Last accessor pair; like all the others, it stores the value without checks.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


}
