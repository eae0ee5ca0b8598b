/*
 * Serializable bean for one coupon-bearing goods entry. SearchListLoader builds lists of it with
 * Json2Bean.parseJsonList from each goods.list page and hands them to the list adapter, so these
 * fields are what every search row carries. Each field is private and reached through a setter and
 * getter pair that assigns or returns it directly, with no checks or conversion. Fields never
 * filled stay null.
 */
package com.nortevio.xjrzk.util;

import java.io.Serializable;

/**
 * Like the other beans here, it declares no serialVersionUID, so changing the field set changes
 * the derived serial identity.
 */
public class ShopCoupon implements Serializable {
    /**
     * type and add_time are declared among the first and last fields, but their accessors sit
     * together at the end. Member order has no effect on behavior.
     */
    private Long type;
    /**
     * coupon_id is a String while num_iid is a Long. Code that matches rows by id must use the
     * matching type for each.
     */
    private String coupon_id;
    private String coupon_start_time;
    private String coupon_end_time;
    private String title;
    private String pict_url;
    private String small_images;
    /**
     * Both prices are strings, so comparing reserve_price with zk_final_price means parsing both
     * first.
     */
    private String reserve_price;
    private String zk_final_price;
    private Integer user_type;
    private String provcity;
    private String item_url;
    /**
     * These three fields are kept as raw strings with no interpretation in this class.
     */
    private String include_mkt;
    private String include_dxjh;
    private String info_dxjh;
    private String tk_total_sales;
    private String tk_total_commi;
    private Long num_iid;
    /**
     * commission_rate is a Double here but a Float in CheapSeller. Moving a value between the two
     * beans needs an explicit conversion and may lose precision.
     */
    private Double commission_rate;
    private Long volume;
    private Long seller_id;
    private Long coupon_total_count;
    private Long coupon_remain_count;
    private String coupon_info;
    private String commission_type;
    private String shop_title;
    /**
     * shop_dsr is a boxed Integer, so a missing value is null rather than 0, and callers must
     * check before unboxing.
     */
    private Integer shop_dsr;
    private String coupon_share_url;
    private String url;
    /**
     * add_time is a Long whose unit this class does not fix. Callers decide how to read it.
     */
    private Long add_time;
    
    /**
     * Setters assign without null checks, so passing null clears a field that was set earlier.
     */
    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
    public String getCoupon_id() {
        return coupon_id;
    }
    public void setNum_iid(Long num_iid) {
        this.num_iid = num_iid;
    }
    public Long getNum_iid() {
        return num_iid;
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
    public void setInfo_dxjh(String info_dxjh) {
        this.info_dxjh = info_dxjh;
    }
    public String getInfo_dxjh() {
        return info_dxjh;
    }
    public void setTk_total_sales(String tk_total_sales) {
        this.tk_total_sales = tk_total_sales;
    }
    public String getTk_total_sales() {
        return tk_total_sales;
    }
    public void setTk_total_commi(String tk_total_commi) {
        this.tk_total_commi = tk_total_commi;
    }
    public String getTk_total_commi() {
        return tk_total_commi;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }
    public String getPict_url() {
        return pict_url;
    }
    public void setSmall_images(String small_images) {
        this.small_images = small_images;
    }
    public String getSmall_images() {
        return small_images;
    }
    public void setReserve_price(String reserve_price) {
        this.reserve_price = reserve_price;
    }
    public String getReserve_price() {
        return reserve_price;
    }
    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }
    public String getZk_final_price() {
        return zk_final_price;
    }
    public void setUser_type(Integer user_type) {
        this.user_type = user_type;
    }
    public Integer getUser_type() {
        return user_type;
    }
    public void setProvcity(String provcity) {
        this.provcity = provcity;
    }
    public String getProvcity() {
        return provcity;
    }
    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }
    public String getItem_url() {
        return item_url;
    }
    public void setInclude_mkt(String include_mkt) {
        this.include_mkt = include_mkt;
    }
    public String getInclude_mkt() {
        return include_mkt;
    }
    public void setInclude_dxjh(String include_dxjh) {
        this.include_dxjh = include_dxjh;
    }
    public String getInclude_dxjh() {
        return include_dxjh;
    }
    public void setCommission_rate(Double commission_rate) {
        this.commission_rate = commission_rate;
    }
    public Double getCommission_rate() {
        return commission_rate;
    }
    public void setVolume(Long volume) {
        this.volume = volume;
    }
    public Long getVolume() {
        return volume;
    }
    public void setSeller_id(Long seller_id) {
        this.seller_id = seller_id;
    }
    public Long getSeller_id() {
        return seller_id;
    }
    public void setCoupon_total_count(Long coupon_total_count) {
        this.coupon_total_count = coupon_total_count;
    }
    public Long getCoupon_total_count() {
        return coupon_total_count;
    }
    public void setCoupon_remain_count(Long coupon_remain_count) {
        this.coupon_remain_count = coupon_remain_count;
    }
    public Long getCoupon_remain_count() {
        return coupon_remain_count;
    }
    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }
    public String getCoupon_info() {
        return coupon_info;
    }
    public void setCommission_type(String commission_type) {
        this.commission_type = commission_type;
    }
    public String getCommission_type() {
        return commission_type;
    }
    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }
    public String getShop_title() {
        return shop_title;
    }
    public void setShop_dsr(Integer shop_dsr) {
        this.shop_dsr = shop_dsr;
    }
    public Integer getShop_dsr() {
        return shop_dsr;
    }
    public void setCoupon_share_url(String coupon_share_url) {
        this.coupon_share_url = coupon_share_url;
    }
    public String getCoupon_share_url() {
        return coupon_share_url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }
    /**
     * Returns null when no type was set, so comparing with == against a long literal would throw
     * on unboxing.
     */
    public Long getType() {
        return type;
    }
    public void setType(Long type) {
        this.type = type;
    }
    public Long getAdd_time() {
        return add_time;
    }
    public void setAdd_time(Long add_time) {
        // Stores the value as given; nothing reads add_time inside this class.
        this.add_time = add_time;
    }
    
}
