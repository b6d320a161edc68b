/*
 * Response type of checkVersion, holding nothing beyond the result code.
 */
package nbd.message.http;

import nbd.bean.BaseBean;

public class BeanGetVersion extends BaseBean {
}
