/*
 * Holds an album's name, first image path and item count, all set once by the constructor.
 */
package com.nortevio.xjrzk.util;

public class Album {
    public String name;
    public String firstImgPath;
    public int count;
    
    public Album(String name, String firstImgPath, int count){
        this.name = name;
        this.firstImgPath = firstImgPath;
        this.count = count;
    }
}
