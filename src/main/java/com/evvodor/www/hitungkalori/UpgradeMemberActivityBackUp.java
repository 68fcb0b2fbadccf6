/*
 * Declares an empty public class with no fields or methods.
 */
package com.evvodor.www.hitungkalori;

public class UpgradeMemberActivityBackUp {}
