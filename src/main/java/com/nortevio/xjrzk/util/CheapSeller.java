/*
 * Serializable data bean for one discounted item offer, made of private boxed-number or String
 * fields. Each field has a setter and a getter that store and return the value directly. Nothing
 * validates, copies or derives values, so what a caller or mapper sets is returned unchanged, and
 * a field that was never set reads back as null.
 */
package com.nortevio.xjrzk.util;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and copies serialized before the change then fail to read back.
 */
public class CheapSeller implements Serializable {
    private Long num_iid;
    private String title;
    private Long category;
    /**
     * Boxed types let any field be absent. Unboxing a null result into a primitive, such as float
     * rate = getCommission_rate(), throws NullPointerException.
     */
    private Float commission_rate;
    private String coupon_click_url;
    /**
     * Coupon start and end times are raw strings. Comparing or ordering them needs parsing by the
     * caller.
     */
    private String coupon_start_time;
    private String coupon_end_time;
    private String coupon_info;
    private Long coupon_remain_count;
    private Long coupon_total_count;
    private String item_description;
    private String item_url;
    private String nick;
    private String pict_url;
    private Long seller_id;
    private String shop_title;
    /**
     * small_images is a single String, not a list, so any split into separate image entries
     * happens outside this class.
     */
    private String small_images;
    private Integer user_type;
    private Long volume;
    /**
     * The final price is a String, unlike the numeric counts above. A value such as "19.90" must
     * be parsed before any arithmetic or comparison.
     */
    private String zk_final_price;
    
    public void setNum_iid(Long num_iid) {
        this.num_iid = num_iid;
    }
    public Long getNum_iid() {
        return num_iid;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setCategory(Long category) {
        this.category = category;
    }
    public Long getCategory() {
        return category;
    }
    public void setCommission_rate(Float commission_rate) {
        this.commission_rate = commission_rate;
    }
    public Float getCommission_rate() {
        return commission_rate;
    }
    public void setCoupon_click_url(String coupon_click_url) {
        this.coupon_click_url = coupon_click_url;
    }
    public String getCoupon_click_url() {
        return coupon_click_url;
    }
    public void setCoupon_start_time(String coupon_start_time) {
        this.coupon_start_time = coupon_start_time;
    }
    public String getCoupon_start_time() {
        return coupon_start_time;
    }
    public void setCoupon_end_time(String coupon_end_time) {
        this.coupon_end_time = coupon_end_time;
    }
    public String getCoupon_end_time() {
        return coupon_end_time;
    }
    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }
    public String getCoupon_info() {
        return coupon_info;
    }
    public void setCoupon_remain_count(Long coupon_remain_count) {
        this.coupon_remain_count = coupon_remain_count;
    }
    public Long getCoupon_remain_count() {
        return coupon_remain_count;
    }
    public void setCoupon_total_count(Long coupon_total_count) {
        this.coupon_total_count = coupon_total_count;
    }
    public Long getCoupon_total_count() {
        return coupon_total_count;
    }
    public void setItem_description(String item_description) {
        this.item_description = item_description;
    }
    public String getItem_description() {
        return item_description;
    }
    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }
    public String getItem_url() {
        return item_url;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getNick() {
        return nick;
    }
    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }
    public String getPict_url() {
        return pict_url;
    }
    public void setSeller_id(Long seller_id) {
        this.seller_id = seller_id;
    }
    public Long getSeller_id() {
        return seller_id;
    }
    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }
    public String getShop_title() {
        return shop_title;
    }
    public void setSmall_images(String small_images) {
        this.small_images = small_images;
    }
    public String getSmall_images() {
        return small_images;
    }
    public void setUser_type(Integer user_type) {
        this.user_type = user_type;
    }
    public Integer getUser_type() {
        return user_type;
    }
    public void setVolume(Long volume) {
        this.volume = volume;
    }
    public Long getVolume() {
        return volume;
    }
    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }
    /**
     * This getter returns the stored String as is, with no formatting or null default applied.
     */
    public String getZk_final_price() {
        return zk_final_price;
    }

}
