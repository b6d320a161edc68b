/*
 * Response bean with only the inherited result code, parsed by Gson.
 */
package nbd.message.http;

import nbd.bean.BaseBean;

public class BeanGetAllCommand extends BaseBean {
}
