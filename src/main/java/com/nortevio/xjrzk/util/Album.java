package com.nortevio.xjrzk.util;

/**
 * Plain holder; the constructor stores the name, first image path and count as given, with no
 * checks.
 */
public class Album {
    public String name;
    public String firstImgPath;
    public int count;
    
    public Album(String n, String p, int c){
        name = n;
        firstImgPath = p;
        count = c;
    }
}
