/*
 * Empty class with no members or behavior.
 */
package com.dalrotia.antilost.mp;

public class MpIntf {
}
