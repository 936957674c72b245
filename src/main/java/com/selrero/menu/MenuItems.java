package com.selrero.menu;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class MenuItems {

    /**
     * Fields start as empty strings and an empty list, so readers get non-null values unless
     * something sets null.
     */
    public String status = "";
    public String message = "";
    public ArrayList<Menu> menu = new ArrayList<Menu>();

    public class Menu {

        /*
              * title of the category
              * */
        public String name;

        /*
              * type of the category
              * */
        public String menu;

        /*
              * icon for the category
              * */
        public String icon;

        /*
              * color for the category
              * */
        public String color;
    }
}
