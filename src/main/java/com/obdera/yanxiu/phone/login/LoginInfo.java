/*
 * Serializable holder for a logged-in user's name, ID and password field, filled by
 * LoginDataController.onLoginSuccess before UserDao saves it.
 */
package com.obdera.yanxiu.phone.login;

import java.io.Serializable;

/**
 * 用户登录信息
 */
public class LoginInfo implements Serializable
{

    private String username;
    /**
     * LoginDataController fills this with the erweimaId value it receives.
     */
    private String password;
    private String userId;

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

}
