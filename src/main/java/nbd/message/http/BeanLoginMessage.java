/*
 * Login response; Gson fills session_id from the JSON key of that exact name.
 */
package nbd.message.http;

import nbd.bean.BaseBean;

/**
 * 登录结果，成功时带回会话ID
 */
public class BeanLoginMessage extends BaseBean {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }
}
