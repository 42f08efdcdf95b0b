/*
 * Generic response envelope pairing an error code and message with a typed data payload.
 */
package ad.model;

public class ApiResponse<T> {

  public int errCode;
  public String errMsg;
  public T data;

  public T getData() {
    return data;
  }

  public int getErrCode() {
    return errCode;
  }

  public String getErrMsg() {
    return errMsg;
  }
}
