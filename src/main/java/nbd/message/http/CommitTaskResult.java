/*
 * Response type of commitTask with only the result code.
 */
package nbd.message.http;

import nbd.bean.BaseBean;

public class CommitTaskResult extends BaseBean {
}
