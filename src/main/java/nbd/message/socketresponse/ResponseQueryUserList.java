/*
 * Wraps a user list that starts empty; getList returns that same list, not a copy.
 */
package nbd.message.socketresponse;

import java.util.ArrayList;
import java.util.List;

import nbd.bean.BeanUser;

/**
 * 在线用户状态列表
 */
public class ResponseQueryUserList {
    private List<BeanUser> list = new ArrayList<>();

    public List<BeanUser> getList() {
        return list;
    }
}
