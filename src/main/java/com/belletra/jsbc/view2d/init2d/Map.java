/*
 * Plain holder for one map's settings. setprice stores its argument times 10000, so setprice(5)
 * makes getPrice return 50000.
 */
package com.belletra.jsbc.view2d.init2d;

public class Map {
	private int id;//地图的id
	private int one;
	private int two;
	private int three;
	private int price;//解锁地图的价格

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setOne(int one) {
		this.one = one;
	}

	public void setTwo(int two) {
		this.two = two;
	}

	public void setThree(int three) {
		this.three = three;
	}

	public int getPrice() {
		return price;
	}
	public void setprice(int price) {
		this.price = price*10000;
	}
}
