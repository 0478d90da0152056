/*
 * Holds one car's catalogue entry as read from the car XML asset: stat values, drawable ids for
 * image and name, a purchase price and three upgrade prices. Both price setters scale their input
 * by 10000, so getters return stored units times 10000.
 */
package com.belletra.jsbc.view2d.init2d;

public class Car {
	private int id;//汽车的id
	private int img;//汽车的图片label
	private int name;//汽车的名字label
	private int max_speed;//汽车基础的最大速度
	private int acceleration;//汽车基础的加速度
	private int control;//汽车基础的操控性
	private int price;//汽车基础的消费货币
	private int strengprice1;//汽车强化价格
	private int strengprice2;//汽车强化价格
	private int strengprice3;//汽车强化价格
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	
	public int getName() {
		return name;
	}
	public void setName(int name) {
		this.name = name;
	}
	
	public int getMax_speed() {
		return max_speed;
	}
	public void setMax_speed(int max_speed) {
		this.max_speed = max_speed;
	}
	
	public int getAcceleration() {
		return acceleration;
	}
	public void setAcceleration(int acceleration) {
		this.acceleration = acceleration;
	}
	
	public int getControl() {
		return control;
	}
	public void setControl(int control) {
		this.control = control;
	}
	
	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		// A price of 5 is stored as 50000; inputs above 214748 overflow int.
		this.price = price*10000;
	}

	/**
	 * Only steps 1 to 3 hold a price; any other step returns -1 instead.
	 */
	public int getStrengPrice(int step) {
		if (step==1) {
			return strengprice1;
		}
		if (step==2) {
			return strengprice2;
		}
		if (step==3) {
			return strengprice3;
		}
		return -1;
	}
	
	/**
	 * A step outside 1 to 3 is ignored without changing any field.
	 */
	public void setStrengPrice(int price,int step) {
		if (step==1) {
			strengprice1 = price*10000;
		}else if (step==2) {
			strengprice2 = price*10000;
		}else if (step==3) {
			strengprice3 = price*10000;
		}

	}
}
