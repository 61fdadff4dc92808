/*
 * Runs a leading-number parser on one sample string and prints the result.
 */
package com.dalletra;

public class Main {

    static double parseDouble(String sVal){
        int pos=0;
        boolean point=false;
        for (pos = 0; pos < sVal.length(); pos++) {
            if (sVal.charAt(pos)=='.'){
                if (point)//第二次遇到.
                    break;
                else
                    point=true;
            }
            else if (!Character.isDigit(sVal.charAt(pos)))
                break;
        }
        // For "1.051414.2" the scan stops at the second dot and parses "1.051414". An empty
        // prefix, as from "-5" or "", throws NumberFormatException.
        return Double.parseDouble(sVal.substring(0,pos));
    }

    public static void main(String[] args)  {

        System.out.println(parseDouble("1.051414.2"));
    }

}
