/*
 * Fills a shared list with five pens, prints it, sorts it by cost through a comparator that
 * delegates to ABSUtil.compareIntegers, and prints it again. addData must run first, because
 * printing and sorting only read what it adds.
 */
package com.evronia.util;

import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TestSort {

    /**
     * Both prints and the sort work on this one list; Collections.sort reorders it in place, so
     * the second printData call shows the sorted order.
     */
    public List<Pen> data= new ArrayList<Pen>();
    
    void addData(){
        
        Pen p = new Pen("black","ballpoint",1.2f,230);
        data.add(p);
        p = new Pen("red","ballpoint",2.5f,200);
        data.add(p);
        p = new Pen("blue","ink",2.8f,300);
        data.add(p);
        p = new Pen("yellow","ballpoint",1.2f,100);
        data.add(p);
        p = new Pen("green","ink",2.8f,330);
        data.add(p);
        
        
    }
    
    void printData(){
       
        for(Pen i : data){
            System.out.println(i.getColor()+" , "+i.getType()+" , "+i.getSize()+" , "+i.getCost());
        }
    }
        
    public static void main(String[] args) {
        
        
        TestSort obj1 = new TestSort();
        obj1.addData();
        
        System.out.println("Initial data......");
        obj1.printData();
        
        // Sort by cost, ascending
        Collections.sort(obj1.data, new Comparator<Pen>() {
            
          @Override
          public int compare(Pen o1, Pen o2) {
            return  ABSUtil.compareIntegers(o1.getCost(), o2.getCost()); 
          }
        });
        
        
        System.out.println("After sorting.....");
        obj1.printData();
        
        
    }

}
