package com.evronia.util;

/**
 * A pen with its colour, type, size and cost: the rows TestSort sorts.
 */
public class Pen {

	private String color;
	private String type;
	private float size;
	private int cost;

	/**
	 * Keeps the four values as given, with no checks, so a null colour or type stays null.
	 */
	public Pen(String color, String type, float size, int cost) {
		this.color = color;
		this.type = type;
		this.size = size;
		this.cost = cost;
	}

	public String getColor() {
		return color;
	}

	public String getType() {
		return type;
	}

	public float getSize() {
		return size;
	}

	public int getCost() {
		return cost;
	}
}
