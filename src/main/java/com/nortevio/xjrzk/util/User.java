/*
 * Plain bean for one user account record: ids, login and trade codes, registration data, contact
 * fields and integer status flags. Each field is private with a setter and getter that store and
 * return it unchanged. Unset fields read back as null.
 */
package com.nortevio.xjrzk.util;

/**
 * Unlike the goods beans, User does not implement Serializable. Writing it with ObjectOutputStream
 * throws NotSerializableException.
 */
public class User {
    /**
     * All ids, times and flags are boxed, so any of them may be null and must be checked before
     * unboxing.
     */
    private Long user_id;               //用户id
    private String username;            //用户名
    private String password;            //密码
    private String safe_code;           //交易密码
    private String rec_code;            //推荐码
    private Integer reg_from;           //注册来源
    /**
     * Both time fields are Long values whose unit this class does not fix. Callers must agree on
     * it when comparing regist_time with modify_time.
     */
    private Long regist_time;           //注册时间
    private String regist_ip;           //注册ip
    private Long modify_time;           //修改时间
    private Integer group_id;           //组id
    private Integer status;             //用户状态
    private String email;               //邮箱
    private String mobile;              //手机号码
    /**
     * agent is an Integer code, not a boolean. A test such as getAgent() == 1 throws
     * NullPointerException when the field was never set.
     */
    private Integer agent;              //是否代理节点
    
    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
    public Long getUser_id() {
        return user_id;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        return username;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getPassword() {
        return password;
    }
    public void setSafe_code(String safe_code) {
        this.safe_code = safe_code;
    }
    public String getSafe_code() {
        return safe_code;
    }
    /**
     * Getter and setter order varies across fields here, and this has no effect on behavior.
     */
    public String getRec_code() {
        return rec_code;
    }
    public void setRec_code(String rec_code) {
        this.rec_code = rec_code;
    }
    public Integer getReg_from() {
        return reg_from;
    }
    public void setReg_from(Integer reg_from) {
        this.reg_from = reg_from;
    }
    public void setRegist_time(Long regist_time) {
        this.regist_time = regist_time;
    }
    public Long getRegist_time() {
        return regist_time;
    }
    public void setRegist_ip(String regist_ip) {
        this.regist_ip = regist_ip;
    }
    public String getRegist_ip() {
        return regist_ip;
    }
    public void setModify_time(Long modify_time) {
        this.modify_time = modify_time;
    }
    public Long getModify_time() {
        return modify_time;
    }
    public void setGroup_id(Integer group_id) {
        this.group_id = group_id;
    }
    public Integer getGroup_id() {
        return group_id;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public Integer getStatus() {
        return status;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public Integer getAgent() {
        return agent;
    }
    public void setAgent(Integer agent) {
        this.agent = agent;
    }
    
    
}
