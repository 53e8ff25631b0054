/*
 * Plain holder for one advertised app's fields, filled through setters; only the package name and
 * download URL can be read back, and these name the saved APK and give its source.
 */
package android.main.tools;

public class Soft {
	private String sid, sname, pck, sindex, download, iconUrl;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public void setPck(String pck) {
		this.pck = pck;
	}

	public void setSindex(String sindex) {
		this.sindex = sindex;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPck() {
		return pck;
	}

	public String getDownload() {
		return download;
	}
}
