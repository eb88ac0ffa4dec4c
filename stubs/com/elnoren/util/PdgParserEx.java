/*
 * Stand-in for the maker's native pdg page library, which no registry serves. Not filled yet:
 * every member throws until the format issue writes its plain format.
 */
package com.elnoren.util;

public class PdgParserEx {
	private static UnsupportedOperationException todo() {
		return new UnsupportedOperationException("PdgParserEx stand-in not written yet");
	}

	public String getSSAuth(String urlPath, String ssAuthKey, int hddInfo) {
		throw todo();
	}

	public byte[] parsePdg1BufferEx(byte[] pdg, int pageType, int pageNo, String key) {
		throw todo();
	}

	public byte[] parsePdzBuffer(String bookPath, String bookAuth, int pageType, int pageNo, int a, int b) {
		throw todo();
	}

	public byte[] parsePdg1Buffer(String pdgFile, int pageType, int pageNo, int[] outWidth, int[] outHeight) {
		throw todo();
	}

	public void setReadMode(int mode) {
		throw todo();
	}

	public int getReadBk() {
		throw todo();
	}

	public void setReadBk(int readBk) {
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

	public String getImgInfo(int pageType, int pageNo) {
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
