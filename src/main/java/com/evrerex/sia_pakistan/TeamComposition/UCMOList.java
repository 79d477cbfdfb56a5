/*
 * An empty class with no fields or methods.
 */
package com.evrerex.sia_pakistan.TeamComposition;

public class UCMOList {

}
