/*
 * Holder for the hardware price response; price, sale, rate and notiUrl stay raw strings that are
 * never parsed as numbers, and status is the only field with a getter.
 */
package com.torrelia.location.process;

/**
 * 查询硬件价格的应答
 */
public class ResponseSearchHardWarePriceApp {
	private String status;
	private String describe;
	private String price;
	private String sale;
	private String rate;
	private String notiUrl;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setNotiUrl(String notiUrl) {
		this.notiUrl = notiUrl;
	}
}
