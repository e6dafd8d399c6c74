/*
 * Console demo that fills a list with five Pen objects, prints it, sorts it with an anonymous
 * Comparator on getCost and prints it again; main calls addData before printing or sorting.
 */
package com.evronia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TestSort {

	public List<Pen> data = new ArrayList<Pen>();

	void addData() {

		Pen p = new Pen("black", "ballpoint", 1.2F, 230);
		data.add(p);

		p = new Pen("red", "ballpoint", 2.5F, 200);
		data.add(p);

		p = new Pen("blue", "ink", 2.8F, 300);
		data.add(p);

		p = new Pen("yellow", "ballpoint", 1.2F, 100);
		data.add(p);

		p = new Pen("green", "ink", 2.8F, 330);
		data.add(p);
	}

	void printData() {

		for (Pen i : data) {
			System.out.println(i.getColor() + " , " + i.getType() + " , "
					+ i.getSize() + " , " + i.getCost());
		}
	}

	public static void main(String[] args) {

		TestSort obj1 = new TestSort();
		obj1.addData();
		System.out.println("Initial data......");
		obj1.printData();

		Collections.sort(obj1.data, new Comparator<Pen>() {

			@Override
			public int compare(Pen o1, Pen o2) {

				Pen p1 = o1;
				Pen p2 = o2;
				// Costs are compared as decimal text with case ignored, so the order follows
				// characters: 1000 would sort before 230, while costs of equal digit count keep
				// their numeric order.
				return Integer.valueOf(p1.getCost()).toString().compareToIgnoreCase(Integer.valueOf(p2.getCost()).toString());
			}
		});

		System.out.println("After sorting.....");
		obj1.printData();
	}

}
