/*
 * Stand-in for the maker's native pdz/pdzx page library, which no registry serves. Not filled
 * yet: every member throws until the format issue writes its plain format.
 */
package com.elnoren.util;

public class pdzParser {
	private static UnsupportedOperationException todo() {
		return new UnsupportedOperationException("pdzParser stand-in not written yet");
	}

	public String getInFileName(int pageType, int pageNo) {
		throw todo();
	}

	public int getNumberInFile(int pageType, int pageNo) {
		throw todo();
	}

	public int StartPdf(String file, String auth, String user, int[] outWidth, int[] outHeight, String outDir) {
		throw todo();
	}

	public int preparePage(int pageType, int pageNo) {
		throw todo();
	}

	public String getPdgFileName(String bookFile, int pageType, int pageNo) {
		throw todo();
	}

	public void SetBookAuth(String auth) {
		throw todo();
	}

	public void setOutputWidth(int width) {
		throw todo();
	}

	public void setOutputHeight(int height) {
		throw todo();
	}

	public void setZoomType(int zoomType) {
		throw todo();
	}

	public String getBindingInfo() {
		throw todo();
	}

	public void setBindingInfo(String bindingInfo) {
		throw todo();
	}

	public String getUserName() {
		throw todo();
	}

	public void setUserName(String userName) {
		throw todo();
	}

	public String getDid() {
		throw todo();
	}

	public void setDid(String did) {
		throw todo();
	}
}
