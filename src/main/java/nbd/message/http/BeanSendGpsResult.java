/*
 * Response type of sendGps, adding no fields to the result code.
 */
package nbd.message.http;

import nbd.bean.BaseBean;

public class BeanSendGpsResult extends BaseBean {
}
