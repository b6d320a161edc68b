/*
 * Response type of getUserList; only the result code is mapped.
 */
package nbd.message.http;

import nbd.bean.BaseBean;

public class BeanGetContract extends BaseBean {
}
