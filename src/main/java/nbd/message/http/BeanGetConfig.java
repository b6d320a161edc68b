/*
 * Response bean for configuration whose body reads only the result field.
 */
package nbd.message.http;

import nbd.bean.BaseBean;

public class BeanGetConfig extends BaseBean {
}
