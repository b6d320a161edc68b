/*
 * Task list response that exposes only the inherited result code.
 */
package nbd.message.http;

import nbd.bean.BaseBean;

public class BeanTaskList extends BaseBean {
}
