/*
 * Holds only string constants that name server operations, such as login, registration and product
 * lists, each written as a dotted group and action.
 */
package com.nortevio.framework.var;

/**
 * Groups used here: member for account actions from sign-up to profile, sms for codes, goods, top
 * and keywords for products and search, favorite for saved items, and share and setting for
 * sharing. The values are compile-time constants, so callers inline the text and must be rebuilt
 * if a value changes.
 */
public class Url {
    /** banner列表 */
    public static final String site_banner = "site.banner";
    /** 最新版本信息 */
    public static final String version = "version.newVersion";
    /** 频道页面 */
    public static final String net_page = "content.page";
    /** 频道 */
    public static final String cheapList = "cheap.list";
    /** 发送验证码 */
    public static final String send_sms = "sms.send";
    /** 注册 */
    public static final String register = "member.register";
    /** 找回密码 */
    public static final String findPassword = "member.findPasswd";
    /** 登录 */
    public static final String login = "member.login";
    /** 登出 */
    public static final String logout = "member.logout";
    /** 获取用户的个人信息 */
    public static final String userInfo = "member.info";
    /** 商品关键词热搜词 */
    public static final String keywordsHot = "keywords.hot";

    /** 商品列表 */
    public static final String goods_list = "goods.list";
    /** 商品详情 */
    public static final String goods_detail = "goods.detail";
    /** 商品分享功能生成唯一分享片段 */
    public static final String create_share_page = "share.create";
    /** 获取商品分享到各个平台的token */
    public static final String get_token = "setting.getToken";

    /** 热销详情 */
    public static final String goods_top = "goods.top";
    /** 得热销的所有商品 */
    public static final String goods_top_detail = "top.detail";
    /** 收藏列表 */
    public static final String favorite_list = "favorite.lists";
    /** 收藏或取消收藏 */
    public static final String toFavorite = "favorite.to";
    /** 获取商品收藏状态 */
    public static final String favorite_status = "favorite.status";
    /** 获取商品所有分类及品牌 */
    public static final String goods_types = "goods.types";
}
