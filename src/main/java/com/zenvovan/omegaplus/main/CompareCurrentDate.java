package com.zenvovan.omegaplus.main;

/**
 * Has no fields or methods, so it holds no state or behaviour.
 */
public class CompareCurrentDate {
}
