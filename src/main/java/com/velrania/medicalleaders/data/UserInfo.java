/*
 * Holds the user fields a login response carries (id, name, password, token, session id and mobile
 * phone). It has only getters and nothing in the class assigns the fields, so they stay null
 * unless filled by reflection, e.g. by a JSON parser.
 */
package com.velrania.medicalleaders.data;

/**
 * Description: 登录返回的用户信息
 */
public class UserInfo {
    /**
     * 用户id(数字或字符串都可解析)
     */
    private String id;
    /**
     * 用户名
     */
    private String username;
    /**
     * 密码(服务器返回的形式)
     */
    private String password;
    /**
     * 令牌
     */
    private String token;
    /**
     * 会话id
     */
    private String sessionId;
    /**
     * 手机号
     */
    private String mobilePhone;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }
}
