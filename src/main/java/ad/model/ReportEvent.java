/*
 * Flat event record with short field names. Each setter maps a descriptive parameter onto one
 * field: session id to i, time (a String) to t, url to u, event code to e, version to v, video url
 * to vu.
 */
package ad.model;

public class ReportEvent {
	public String i;
	
	public String t;
	
	public String u;
	
	public String uid;
	
	public int e;
	
	public String v;
	
	public String vu;
	
	public void setSessionId(String sessionId) {
		this.i = sessionId;
	}
	
	public void setTime(String time) {
		this.t = time;
	}
	
	public void setUrl(String url) {
		this.u = url;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setEvent(int event) {
		this.e = event;
	}
	
	public void setVersion(String version) {
		this.v = version;
	}
	
	public void setVideoUrl(String videoUrl) {
		this.vu = videoUrl;
	}
}
