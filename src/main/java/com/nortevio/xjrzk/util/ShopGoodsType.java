/*
 * Plain holder for a goods type's cid, name, parent and icon, each set through its own setter. The
 * fields are boxed Long and String, so a parent that was never set reads back as null, not 0.
 */
package com.nortevio.xjrzk.util;

/**
 * A goods type; parent is 0 for a top type.
 */
public class ShopGoodsType {
    private Long cid;
    private String name;
    private Long parent;
    private String icon;

    public void setCid(Long cid) {
        this.cid = cid;
    }
    public Long getCid() {
        return cid;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setParent(Long parent) {
        this.parent = parent;
    }
    public Long getParent() {
        return parent;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }
}
