/*
 * Serializable bean describing one goods listing: ids, title, images, prices, seller and location
 * data, and numeric flags. Every field is private with a plain setter and getter that store and
 * return it unchanged, and unset fields read back as null.
 */
package com.nortevio.xjrzk.util;

import java.io.Serializable;

public class ShopGoods implements Serializable {
    /**
     * id and type are Long objects, so two equal values should be compared with equals; == on
     * boxed Longs is not reliable outside the small cached range.
     */
    private Long id;
    private Long type;
    private String title;
    private String img;
    private String small_img;
    /**
     * Prices are strings here, as in ShopCoupon, so numeric use needs parsing.
     */
    private String reserve_price;
    private String zk_final_price;
    /**
     * user_type is a String in this bean but an Integer in ShopCoupon and CheapSeller. Copying it
     * across needs conversion, for example Integer.valueOf("1") gives 1.
     */
    private String user_type;
    private Long volume;
    private Long seller_id;
    private String provcity;
    private String item_url;
    private String nick;
    private String itemloc;
    /**
     * is_overseas and status are boxed Integers. Null means unset and is distinct from 0, so
     * checks such as getStatus() == 0 throw when the field was never filled.
     */
    private Integer is_overseas;
    private Integer status;
    
    public void setId(Long id) {
        this.id = id;
    }
    public Long getId() {
        return id;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getImg() {
        return img;
    }
    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }
    public String getSmall_img() {
        return small_img;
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
    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
    public String getUser_type() {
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
    public void setSeller_id(Long seller_id) {
        this.seller_id = seller_id;
    }
    public Long getSeller_id() {
        return seller_id;
    }
    public void setVolume(Long volume) {
        this.volume = volume;
    }
    public Long getVolume() {
        return volume;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getNick() {
        return nick;
    }
    public void setItemloc(String itemloc) {
        this.itemloc = itemloc;
    }
    public String getItemloc() {
        return itemloc;
    }
    public void setType(Long type) {
        this.type = type;
    }
    public Long getType() {
        return type;
    }
    
    /**
     * These accessors, like all the others here, do no range checks, so any integer code is
     * accepted.
     */
    public void setIs_overseas(Integer is_overseas) {
        this.is_overseas = is_overseas;
    }
    public Integer getIs_overseas() {
        return is_overseas;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public Integer getStatus() {
        return status;
    }
    
}
