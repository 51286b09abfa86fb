/*
 * Sorts a list of strings in place with a Collections.sort comparator.
 */
package com.obnorel.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UrlSign {


    /**
     * The list ends up in String.compareTo order, so ["b", "#a", "a"] becomes ["#a", "a", "b"],
     * because '#' sorts before letters.
     */
    public static void sortByLetter(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int i =0;
                if (lhs.equals(lhs)) {
                    i =  lhs.compareTo(rhs);
                } else {
                    if ("#".equals(lhs.substring(0,1))) {
                        i =  1;
                    }else if ("#".equals(rhs.substring(0,1))) {
                        i =  -1;
                    }else{
                        i = lhs.substring(0,1).compareTo(rhs.substring(0,1));
                    }
                }
                return i;
            }
        });
    }


}
