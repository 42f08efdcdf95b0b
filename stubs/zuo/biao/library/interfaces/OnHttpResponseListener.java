// Stand-in for the zuo.biao.library (ZBLibrary) HTTP callback: receives the raw response body of one request.
package zuo.biao.library.interfaces;

public interface OnHttpResponseListener {

    /**
     * @param requestCode the code the request was sent with
     * @param resultJson the response body, null when no response arrived
     * @param e null on success, else the failure
     */
    void onHttpResponse(int requestCode, String resultJson, Exception e);
}
